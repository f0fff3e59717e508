// Stand-in for Jira's ComponentAccessor: the host's components, put here by the stand-in host.
package com.atlassian.jira.component;

import com.atlassian.jira.workflow.WorkflowManager;

import java.util.HashMap;
import java.util.Map;

public final class ComponentAccessor {
    /** The host's components by their type; the stand-in host fills it. */
    public static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    /** @return the host's component of that type, or null. */
    public static <T> T getComponentOfType(final Class<T> _type) {
        return _type.cast(COMPONENTS.get(_type));
    }

    /** @return the host's workflow manager. */
    public static WorkflowManager getWorkflowManager() {
        return getComponentOfType(WorkflowManager.class);
    }
}
