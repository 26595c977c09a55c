/*
 * Holds a calculation as a data item ID, its expression and the list of items that the expression
 * references directly. All three are stored once at construction and returned as given, so the
 * caller's list object is shared, not copied.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

public class DefaultCalculation implements Calculation {
    private final String _dataItemId;
    private final ResourceAwareStringExpression _expression;
    private final List _directlyReferencedItems;

    public DefaultCalculation(String dataItemId, ResourceAwareStringExpression expression, List directlyReferencedItems) {
        _dataItemId = dataItemId;
        _expression = expression;
        _directlyReferencedItems = directlyReferencedItems;
    }

    public List getDirectlyReferencedItems() {
        return _directlyReferencedItems;
    }

    public String getId() {
        return _dataItemId;
    }

    public ResourceAwareStringExpression getExpression() {
        return _expression;
    }
}
