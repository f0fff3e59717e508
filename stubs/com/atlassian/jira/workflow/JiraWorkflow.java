// Stand-in for Jira's JiraWorkflow.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.Collection;

public interface JiraWorkflow extends Comparable<JiraWorkflow> {
    /** @return the actions of this workflow that show that screen. */
    Collection<ActionDescriptor> getActionsForScreen(FieldScreen _fieldScreen);
}
