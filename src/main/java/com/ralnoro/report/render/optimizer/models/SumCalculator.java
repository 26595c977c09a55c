package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * This class applies the SUM aggregation to the optimized counterpart of a data item.
 */
public class SumCalculator implements DataItemCalculator {

    /**
     * Not final so that setDataItemHelper can replace the default DataItemUtil helper.
     */
    private DataItemHelper _dataItemHelper;

    private final DataItem _originalAdditiveDataItem;

    public SumCalculator(DataItem originalAdditiveDataItem) {
        _dataItemHelper = new DataItemUtil();
        _originalAdditiveDataItem = originalAdditiveDataItem;
    }

    /**
     * Looks up the optimized counterpart of the original additive item, then applies SUM to it
     * within the given data selection.
     */
    public void calculate(DataSelection dataSelection,DataItemMapper dataItemMapper) throws OptimizationException {

        // The mapper's result can be null when no mapping exists; that value is passed to
        // applyFunction as is.
        DataItem optimizedAdditiveDataItem = dataItemMapper.getOptimizedDataItem(_originalAdditiveDataItem);
        _dataItemHelper.applyFunction(dataSelection, optimizedAdditiveDataItem, FunctionNameID.SUM);
    }

    /**
     * <p>Sets the DataItemHelper to use in order to apply the function.
     * @param dataItemHelper   the DataItemHelper.
     */
    public void setDataItemHelper(DataItemHelper dataItemHelper) {
        _dataItemHelper = dataItemHelper;
    }
 
}
