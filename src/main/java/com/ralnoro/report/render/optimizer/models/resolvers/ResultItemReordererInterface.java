package com.ralnoro.report.render.optimizer.models.resolvers;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Reorders the result items of an optimized query like those of the original query.
 */
public interface ResultItemReordererInterface
{
    /**
     * businessQuery gives the order to follow; optimizedBusinessQuery is the one whose result
     * items are reordered.
     */
    void reorderResultItems(BusinessQuery businessQuery, BusinessQuery optimizedBusinessQuery) throws OptimizationException;
}
