package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * DESC
 */
public interface ChildQueryBuilderInterface
{
    OptimizedQueryModelInterface createQuery(ParentQueryModel parentQuery, BusinessQuery businessQuery) throws OptimizationException;
}
