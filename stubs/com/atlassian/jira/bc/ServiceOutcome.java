// Stand-in for Jira's ServiceOutcome.
package com.atlassian.jira.bc;

public interface ServiceOutcome<T> {
    /** @return true when the service met no error. */
    boolean isValid();

    /** @return the value of the outcome. */
    T get();
}
