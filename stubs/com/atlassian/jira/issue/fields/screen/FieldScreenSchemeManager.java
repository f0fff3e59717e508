// Stand-in for Jira's FieldScreenSchemeManager.
package com.atlassian.jira.issue.fields.screen;

import java.util.Collection;

public interface FieldScreenSchemeManager {
    /** @return the names of the screen schemes that use that screen. */
    Collection<String> getFieldScreenSchemes(FieldScreen _fieldScreen);
}
