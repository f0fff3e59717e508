// Stand-in for Jira's FieldScreenManager.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreenManager {
    /** @return the screen of that id, or null. */
    FieldScreen getFieldScreen(Long _id);
}
