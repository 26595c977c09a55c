/*
 * The data-item operations the optimizer uses on business models and data selections. Some methods
 * change a model or selection: they add business items, result items with a role, references and
 * map items built from an expression, or apply functions and copied properties, and they report
 * failure as OptimizationException. The others classify a data item (calculated, reference,
 * additive, fraction of total, information map item) or a function ID (average, count, additive),
 * or return a base data item.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

/**
 * Helpers on the data items of data selections: references, functions, aggregations and calculated items.
 */
public interface DataItemHelper
{
    /**
     * Returns a BusinessItem, so callers should use the returned item and not assume it is the one
     * passed in.
     */
    BusinessItem addBusinessItem(BusinessModel businessModel, BusinessItem businessItem) throws OptimizationException;

    void addResultItem(DataSelection dataSelection, DataItem dataItem, Role role) throws OptimizationException;

    DataItemReference newDataItemReference(DataSelection dataSelection, DataItem dataItem) throws OptimizationException;

    boolean isCalculatedItem(DataItem dataItem);

    boolean isAdditiveExpression(DataItem dataItem);

    boolean isCalculatedMeasure(DataItem dataItem);

    boolean isReference(DataItem dataItem);

    /**
     * The argument order is the new item first and the old item second, followed by the optimized
     * selection and the mapper.
     */
    void applyProperties(DataItem newDataItem, DataItem oldDataItem, DataSelection optimizedDataSelection, DataItemMapper dataItemMapper) throws OptimizationException;

    boolean isValidAggregationType(DataItem newDataItem, Function aggregationType);

    DataItem getBaseDataItem(DataItem dataItem);

    boolean isInformationMapItem(DataItem dataItem);

    DataItem returnBaseDataItem(DataItem resultItem);

    Function getFunction(BusinessModel model, FunctionNameID functionNameID) throws OptimizationException;

    void applyFunction(DataSelection dataSelection, DataItem dataItem, FunctionNameID functionId) throws OptimizationException;

    DataItem addDataItemToMap(ExpressionInterface newExpression, DataSelection dataSelection) throws OptimizationException;

    boolean isFractionOfTotal(DataItem dataItem);

    boolean isAvgFunction(FunctionNameID functionNameID);

    boolean isAggregationInternalAggregationAdditiveFunction(FunctionNameID functionNameID);

    boolean isCountFunction(FunctionNameID functionNameID);

    /**
     * The only classifier here that declares OptimizationException; the other is… checks such as
     * isAdditiveExpression cannot throw.
     */
    boolean isDataItemTreeOfAdditiveAggregations(DataItem dataItem) throws OptimizationException;
}
