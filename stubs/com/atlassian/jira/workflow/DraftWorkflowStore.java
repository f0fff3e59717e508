// Stand-in for Jira's DraftWorkflowStore.
package com.atlassian.jira.workflow;

public interface DraftWorkflowStore {
    /** @return the draft of the workflow of that name, or null. */
    JiraWorkflow getDraftWorkflow(String _parentWorkflowName);
}
