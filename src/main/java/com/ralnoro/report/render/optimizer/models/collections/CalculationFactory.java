/*
 * Builds a Calculation from the three values that the Calculation interface returns: the data item
 * ID, its expression and the items it references directly.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

/**
 * Creates the calculations of data items.
 */
public interface CalculationFactory
{
    Calculation newInstance(String dataItemId, ResourceAwareStringExpression expression, List directlyReferencedItems);
}
