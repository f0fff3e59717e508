/*
 * Lists Jira draft workflows by reading every draft's parent name from
 * FixedOfBizDraftWorkflowStore, then loading each draft through Jira's DraftWorkflowStore. Before
 * each load it checks through the WorkflowManager that the parent workflow exists.
 * getWorkflowsIncludingDrafts joins the live workflows and the sorted drafts into one list. The
 * draft store is fetched once in the constructor, while the workflow manager is fetched lazily on
 * first use.
 */
package fr.zalnolia.jira.fixscreens.bc;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.workflow.DraftWorkflowStore;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class FixedDraftWorkflowManager {
    private Logger log = Logger.getLogger(FixedDraftWorkflowManager.class);
    private final FixedOfBizDraftWorkflowStore fixedOfBizDraftWorkflowStore;
    private final DraftWorkflowStore draftWorkflowStore;
    private WorkflowManager workflowManager;

    public FixedDraftWorkflowManager(FixedOfBizDraftWorkflowStore _fixedOfBizDraftWorkflowStore) {
        this.fixedOfBizDraftWorkflowStore = _fixedOfBizDraftWorkflowStore;
        this.draftWorkflowStore = ComponentAccessor.getComponentOfType(DraftWorkflowStore.class);
    }

    /**
     * Retrieves a Draft Workflow given its parent name.
     *
     * @param parentWorkflowName the parent workflow name
     * @return the associated draft workflow
     * @throws IllegalArgumentException if the DraftWorkflow cannot be retrieved, since the parent workflow does not exist
     */
    public JiraWorkflow getDraftWorkflow(String parentWorkflowName) throws IllegalArgumentException {
        // Checking the parent first turns an unknown name into an IllegalArgumentException. Inside
        // getDraftWorkflows, one orphaned parent name therefore aborts the whole listing.
        JiraWorkflow parentWorkflow = getWorkflowManager().getWorkflow(parentWorkflowName);

        if (parentWorkflow == null) {
            throw new IllegalArgumentException("Draft workflow could not be retrieved, since the parent workflow with name '" + parentWorkflowName + "' does not exist.");
        }

        // Drafts are keyed by their parent's name, so the same name used for the parent lookup
        // also selects the draft.
        return this.draftWorkflowStore.getDraftWorkflow(parentWorkflowName);
    }

    /**
     * Resolved on first call and cached afterwards, so later calls reuse the same manager
     * instance.
     */
    protected WorkflowManager getWorkflowManager() {
        if (this.workflowManager == null) {
            this.workflowManager = ComponentAccessor.getWorkflowManager();
        }
        return workflowManager;
    }

    public Collection<JiraWorkflow> getDraftWorkflows() {
        String[] draftWorkflowNames = this.fixedOfBizDraftWorkflowStore.getDraftWorkflowNames();
        List<JiraWorkflow> workflows = Lists.newArrayListWithCapacity(draftWorkflowNames.length);
        for (String draftWorkflowName : draftWorkflowNames) {
            workflows.add(this.getDraftWorkflow(draftWorkflowName));
        }
        // Sorts by JiraWorkflow's natural ordering, after all drafts have been added.
        Collections.sort(workflows);

        return workflows;
    }

    // Retourne en unisant les workflow et leur draft ...
    public List<JiraWorkflow> getWorkflowsIncludingDrafts() {
        final List<JiraWorkflow> allJiraWorkflowsIncludingDrafts = new ArrayList<>();

        // Live workflows come first and drafts after them, with no de-duplication. A workflow that
        // has a draft therefore appears twice, once live and once as its draft.
        allJiraWorkflowsIncludingDrafts.addAll(this.getWorkflowManager().getWorkflows());
        allJiraWorkflowsIncludingDrafts.addAll(this.getDraftWorkflows());

        return allJiraWorkflowsIncludingDrafts;
    }
}
