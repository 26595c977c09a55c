package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * This class is used to store details for a data item, including its index
 * and whether it is a result item.
 */
public final class DataItemInfo {

    /**
     * Immutable holder; index and result-item flag are fixed when the item is recorded.
     */
    private final DataItem _dataItem;
    private final int _index;
    private final boolean _isResultItem;

    public DataItemInfo(DataItem item, int index, boolean isResultItem) {
        _dataItem = item;
        _index = index;
        _isResultItem = isResultItem;
    }


    public DataItem getDataItem() {
        return _dataItem;
    }

    public int getIndex() {
        return _index;
    }

    public boolean isResultItem() {
        return _isResultItem;
    }

    public String toString() {
        // Index is printed but the result-item flag is not.
        return "DataItemInfo(Id=\""+DataItemUtil.toString(_dataItem)+"\", index="+_index+")";
    }

}
