package com.ralnoro.report.render.optimizer.models.resolvers;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * DESC
 */
public interface ResultItemReordererInterface
{
    void reorderResultItems(BusinessQuery businessQuery, BusinessQuery optimizedBusinessQuery) throws OptimizationException;
}
