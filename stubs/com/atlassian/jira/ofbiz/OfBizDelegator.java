// Stand-in for Jira's OfBizDelegator.
package com.atlassian.jira.ofbiz;

import org.ofbiz.core.entity.GenericValue;

import java.util.Collection;
import java.util.List;

public interface OfBizDelegator {
    /** @return the rows of the entity that meet the condition (null: all rows), with those fields. */
    List<GenericValue> findByCondition(String _entityName, Object _condition, Collection<String> _fieldsToSelect);
}
