/*
 * One section's IQData as the optimizer sees it. The model exposes its business query and data
 * selection and records which data items to keep, each with an index and a result-item flag. It
 * also carries by-group and linked-container flags and builds its keep list from a parent
 * optimized model. refreshQueryModel works against a ParentQueryModel and a business query.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemInfo;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;

/**
 * The query model of a section as seen through the data items it keeps for the optimizer.
 */
public interface LookThroughQueryModelInterface
{
    void initialize() throws OptimizationException;

    IQData getIQData();

    /**
     * Both this getter and getDataSelection may throw OptimizationException, unlike getIQData.
     */
    BusinessQuery getBusinessQuery() throws OptimizationException;

    DataSelection getDataSelection() throws OptimizationException;

    /**
     * Each kept item is stored with the caller's index and its result-item flag, and
     * getDataItemsToKeep returns them as DataItemInfo entries.
     */
    void keepDataItem(DataItem item, int index, boolean isResultItem);

    DataItemInfo[] getDataItemsToKeep();

    void setIsByGroupModel(boolean isByGroupModel);

    boolean isByGroupModel();

    void setIsLinkedContainerModel(boolean isLinkedContainerModel);

    boolean isLinkedContainerModel();

    void buildKeepList(OptimizedQueryModelInterface parentQueryModel);

    /**
     * Only this overload, which also takes a BusinessQuery, declares OptimizationException.
     */
    void buildKeepList(OptimizedQueryModelInterface parentQueryModel, BusinessQuery businessQuery) throws OptimizationException;

    DataItemModelMapping getDataItemModelMapping();

    void refreshQueryModel(ParentQueryModel parentQueryModel, BusinessQuery businessQuery) throws OptimizationException;
}
