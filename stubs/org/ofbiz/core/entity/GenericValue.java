// Stand-in for OfBiz's GenericValue: one row of an entity.
package org.ofbiz.core.entity;

import java.util.Map;

public class GenericValue {
    private final Map<String, String> fields;

    public GenericValue(final Map<String, String> _fields) {
        this.fields = _fields;
    }

    /** @return the value of that field, or null. */
    public String getString(final String _name) {
        return this.fields.get(_name);
    }
}
