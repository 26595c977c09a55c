package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Computations;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

/**
 * The look-through model of the master section of an optimization: it works on a clone of the
 * section's query and resolves the computations of its data items.
 */
public interface MasterQueryModel extends LookThroughQueryModelInterface
{
    /**
     * Replaces the query of the model with a clone of the original query.
     */
    void cloneBusinessQuery() throws OptimizationException;

    /**
     * The data selection of the original query, as distinct from the clone this model works on
     * after cloneBusinessQuery.
     */
    DataSelection getOriginalDataSelection() throws OptimizationException;

    /**
     * aggregateOnParent selects whether the computations are resolved for aggregation on the
     * parent query or not.
     */
    void resolveComputations(boolean aggregateOnParent) throws OptimizationException;

    /**
     * The computations found by resolveComputations.
     */
    Computations getComputations();

    void setDataItemMapper(DataItemMapper dataItemMapper);

    DataItemMapper getDataItemMapper();
}
