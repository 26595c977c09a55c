/*
 * Builds the optimized query model of a child from its parent model and business query. The
 * overload with a map also receives by-group values, and both overloads fail with
 * OptimizationException.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Map;

/**
 * Builds the child queries that read from a parent query.
 */
public interface ChildQueryBuilderInterface
{
    OptimizedQueryModelInterface createQuery(ParentQueryModel parentQuery, BusinessQuery businessQuery) throws OptimizationException;

    OptimizedQueryModelInterface createQuery(ParentQueryModel parentQuery, BusinessQuery businessQuery, Map byGroupValues) throws OptimizationException;
}
