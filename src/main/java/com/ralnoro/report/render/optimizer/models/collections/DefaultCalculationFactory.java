/*
 * Implements CalculationFactory by passing the three arguments unchanged to a new
 * DefaultCalculation.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

public class DefaultCalculationFactory implements CalculationFactory {
    public Calculation newInstance(String dataItemId, ResourceAwareStringExpression expression, List directlyReferencedItems) {
        return new DefaultCalculation(dataItemId,expression,directlyReferencedItems);
    }
}
