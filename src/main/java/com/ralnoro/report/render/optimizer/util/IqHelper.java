package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

/**
 * Helpers on intelligent queries and their business models.
 */
public interface IqHelper
{
    /**
     * The items the expression names directly, as stored in a Calculation.
     */
    List getDirectlyReferencedItems(ResourceAwareStringExpression expression);
}
