// Stand-in for Jira's WorkflowManager.
package com.atlassian.jira.workflow;

import java.util.Collection;

public interface WorkflowManager {
    /** @return the active workflow of that name, or null. */
    JiraWorkflow getWorkflow(String _name);

    /** @return all active workflows. */
    Collection<JiraWorkflow> getWorkflows();
}
