// Stand-in for Jira's ServiceOutcomeImpl.
package com.atlassian.jira.bc;

public class ServiceOutcomeImpl<T> implements ServiceOutcome<T> {
    private final T value;

    private ServiceOutcomeImpl(final T _value) {
        this.value = _value;
    }

    /** @return a valid outcome holding that value. */
    public static <T> ServiceOutcomeImpl<T> ok(final T _value) {
        return new ServiceOutcomeImpl<>(_value);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public T get() {
        return this.value;
    }
}
