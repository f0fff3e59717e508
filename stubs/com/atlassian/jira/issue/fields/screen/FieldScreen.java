// Stand-in for Jira's FieldScreen.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreen {
}
