/*
 * Reads the parentname column of every DraftWorkflow row through the OfBiz delegator and returns
 * those names as an array, one entry per row in the delegator's order.
 */
package fr.zalnolia.jira.fixscreens.bc;

import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericValue;

public class FixedOfBizDraftWorkflowStore {
    private Logger log = Logger.getLogger(FixedOfBizDraftWorkflowStore.class);
    private final OfBizDelegator ofBizDelegator;

    public FixedOfBizDraftWorkflowStore(final OfBizDelegator _ofBizDelegator) {
        this.ofBizDelegator = _ofBizDelegator;
    }

    public String[] getDraftWorkflowNames() {
        // A null condition applies no filter, so all draft rows are returned, and only the
        // parentname field is selected.
        List<GenericValue> workflowGVs = this.ofBizDelegator.findByCondition("DraftWorkflow", null, ImmutableList.of("parentname"));
        // Null and empty results both give an empty array, so callers can always iterate without a
        // null check.
        if (workflowGVs != null && workflowGVs.size() != 0) {
            String[] ret = new String[workflowGVs.size()];
            int i = 0;

            for (GenericValue workflowGV : workflowGVs) {
                ret[i++] = workflowGV.getString("parentname");
            }

            return ret;
        }
        return new String[0];
    }
}
