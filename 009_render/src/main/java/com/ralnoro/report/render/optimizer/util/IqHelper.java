package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

/**
 * DESC
 */
public interface IqHelper
{
    List getDirectlyReferencedItems(ResourceAwareStringExpression expression);
}
