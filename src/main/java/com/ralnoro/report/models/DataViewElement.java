/*
 * A view element that refers to data either as a resolved DataElement or by name, resolving the
 * name lazily against the report's IQData list. getData re-resolves when the held data belongs to
 * a different report. getEffectiveData falls back to the data of the nearest DataViewElement
 * ancestor. Prompt values come from the first business query of the element's IQData.
 */
package com.ralnoro.report.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;

import java.util.List;

public abstract class DataViewElement extends ViewElement implements PromptedElementInterface {
    /**
     * When data is held but belongs to no report or to another one, it is looked up again by name
     * in this element's report, and the old value is kept if that lookup fails. When only a name
     * is held, it is resolved, and the name is dropped once a match is found.
     */
    public DataElement getData() {
        if(_data != null) {
            SASReport sasReport = _data.getSASReport();
            if(sasReport == null || sasReport != getSASReport()) {
                DataElement dataElement = resolveDataReference(_data.getName(), getSASReport());
                if(dataElement != null) {
                    _data = dataElement;
                }
            }
        } else
        if(_dataName != null) {
            _data = resolveDataReference(_dataName, getSASReport());
            if(_data != null) {
                _dataName = null;
            }
        }
        return _data;
    }

    /**
     * Clearing the resolved data makes the next getData resolve this name afresh.
     */
    public void setDataName(String dataName) {
        _dataName = dataName;
        _data = null;
    }

    /**
     * Prefers the resolved element's name, since setData clears the stored name.
     */
    public String getDataName() {
        if(_data != null) {
            return _data.getName();
        } else {
            return _dataName;
        }
    }

    public int getDataIndex() {
        return _dataIndex;
    }

    public void setDataIndex(int index) {
        _dataIndex = index;
    }

    /**
     * Stops at the first DataViewElement ancestor, whose own getEffectiveData continues upward.
     * Example: an element with no data, under a section with none, under an element holding D,
     * returns D; with no such ancestor the result is null.
     */
    public DataElement getEffectiveData() {
        DataElement data = getData();
        if(data == null) {
            for(ReportElement parent = getParent(); parent != null; parent = parent.getParent()) {
                if(parent instanceof DataViewElement) {
                    DataViewElement dataViewElement = (DataViewElement)parent;
                    data = dataViewElement.getEffectiveData();
                    return data;
                }
            }
        }

        return data;
    }

    public void setData(DataElement dataElement) {
        _data = dataElement;
        _dataName = null;
    }

    /**
     * Linear search returning the first IQData whose name equals dataName; entries of other types
     * are skipped, and a null dataName never matches. A null report or null Data gives null.
     */
    public static DataElement resolveDataReference(String dataName, SASReport sasReport) {
        if(sasReport == null) {
            return null;
        }
        Data data = sasReport.getData();
        if(data == null) {
            return null;
        }
        List dataList = data.getIQDataList();
        int size = dataList.size();
        for(int i = 0; i < size; i++) {
            Object o = dataList.get(i);
            if(o instanceof IQData) {
                IQData iq = (IQData)o;
                String name = iq.getName();
                if(name != null && iq.getName().equals(dataName)) {
                    return iq;
                }
            }
        }

        return null;
    }

    public PromptValuesInterface getPromptValues() {
        BusinessQuery businessQuery = getBusinessQuery();
        if(businessQuery == null) {
            return null;
        }
        // A look-through query is asked with the argument false; any other query uses the
        // no-argument call.
        if(businessQuery instanceof LookThroughBusinessQuery) {
            return ((LookThroughBusinessQuery)businessQuery).getPromptValues(false);
        } else {
            return businessQuery.getPromptValues();
        }
    }

    /**
     * Only the first business query is used. A MetadataException is swallowed, and null is
     * returned for it as for non-IQData data or a query count of zero.
     */
    private BusinessQuery getBusinessQuery() {
        if(getData() instanceof IQData) {
            try {
                IQData iqData = (IQData)getData();
                if(iqData.getBusinessQueryCount() <= 0) {
                    return null;
                } else {
                    return iqData.getBusinessQuery(0);
                }
            } catch(MetadataException me) {
            }
        }
        return null;
    }

    public List getChildren() {
        return super.getChildren();
    }

    private DataElement _data;
    private String _dataName;
    private int _dataIndex;
}
