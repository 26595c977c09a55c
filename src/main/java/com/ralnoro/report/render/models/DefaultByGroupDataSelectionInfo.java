package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.RendererLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default Class for holding the information of the ByGroup data AND if
 * the data selection for the ByGroup was flattened or not.
 *
 */
public class DefaultByGroupDataSelectionInfo implements ByGroupDataSelectionInfo {
    
    private static Class<DefaultByGroupDataSelectionInfo> MY_CLASS = DefaultByGroupDataSelectionInfo.class;

    // Instance Variables
    private final BusinessQuery _businessQuery;
    private final Map _isFlattenedMap;
    
    /**
     * Creates a new data selection info object.
     * @param borrowedIQuery data selection for holding the byGroup Data
     * @param isFlattenedMap map from the DataItems in the businessQuery to their flattened flags
     */
    public DefaultByGroupDataSelectionInfo(BusinessQuery borrowedIQuery, Map isFlattenedMap) {
        final String METHOD_NAME = "DefaultByGroupDataSelectionInfo(businessQuery, isFlattenedMap)"; //NON-NLS-1$        
        
        if (RendererLogger.isDebugEnabled(MY_CLASS)) {
            RendererLogger.enterANDexit(MY_CLASS, this, METHOD_NAME, borrowedIQuery, RendererLogger.toString(
                "isFlattenedMap", isFlattenedMap)); //NON-NLS-1$
        }
        _businessQuery = borrowedIQuery;
        _isFlattenedMap = isFlattenedMap;
    }

    /**
     * Returns true if the given DataItem is marked as flattened,
     * false otherwise (including when it is not in the map).
     */
    public boolean isFlattened(DataItem dataItem) {    
        // A missing item or a null value counts as not flattened.
        return Boolean.TRUE.equals(_isFlattenedMap.get(dataItem));
    }

    /**
     * @return a <code>BusinessQuery</code> object representing the ByGroup Data Selection.
     */
    public BusinessQuery getBusinessQuery() {
        return _businessQuery;
    }
    
    /**
     * Returns a list of DataItems from the businessQuery, which will display
     * a non flattened ByGroup value on the output.
     * @return list of DataItems that are not flattened
     */
    public List getNonFlattenedItems() {
        // We need to return the resultSet items which will show ByGroup Values
        List resultItems = _businessQuery.getResultItems();
        ArrayList nonFlatItems = new ArrayList();
        Iterator iter = resultItems.iterator();
        DataItem dataItem;
        while (iter.hasNext()) {
            dataItem = (DataItem) iter.next();
            // Result items keep the query's order, so the by-group order is preserved.
            if (isFlattened(dataItem) == false) {
                nonFlatItems.add(dataItem);
            }
        }
        return nonFlatItems;
    }
}
