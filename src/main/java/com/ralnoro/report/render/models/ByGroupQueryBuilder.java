package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.render.RendererLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for creating a new data selection to be used for 
 * byGroup retrieval. The new selection only contains the byGroup columns,
 * each set to category usage with the starting level and sort direction
 * of the corresponding byGroup data item.
 */
public class ByGroupQueryBuilder {

    // The factory used to create the look-through data selection.    
    private DataSelectionFactory _dataSelectionFactory;

    /**
     * Passed to the logger to identify this class.
     */
    private static Class<ByGroupQueryBuilder> MY_CLASS = ByGroupQueryBuilder.class;

    public ByGroupQueryBuilder() {
        _dataSelectionFactory = new DefaultDataSelectionFactory();
    }
    
    /**
     * Constructs a query capable of grouping by the contents of the byGroupVariable
     * argument. 
     * @param baseDataSelection the source of all the data to be used in the grouping.
     * @param byGroupDataItems an array of metadata byGroupVariable objects supplying
     *           the starting level and sort direction of each new data item.
     * @param baseItems An array of the original metadata objects used for building the data selection.
     *        NOTE: This is a built in assumption that byGroupItems and baseItems are parallel arrays and
     *        the value at index x from the <code>byGroupDataItems</code> parameter
     *        corresponds to the value at index x from the <code>baseItems</code> parameter.
     * @param isFlattened An array of flags which will indicate if a corresponding byGroup and baseItem was or not
     *        flattened. (This must be in the same order as baseItems and byGroupItems)
     * @return A <code>ByGroupDataSelectionInfo</code> object holding the generated 
     *         query and, for each of its data items, whether it was flattened or not.
     */
    public ByGroupDataSelectionInfo buildQuery(DataSelection baseDataSelection, 
            DataItem[] byGroupDataItems, DataItem[] baseItems, boolean[] isFlattened) throws MetadataException {

        final String METHOD_NAME = "buildQuery(baseDataSelection,byGroupDataItems, baseItems,isFlattened)"; //NON-NLS-1$        
        RendererLogger.enter(MY_CLASS, this, METHOD_NAME, baseDataSelection, byGroupDataItems, baseItems,isFlattened);
        
        // Maps each new data item to its flattened flag.
        Map isFlattenedOrNotMap = new HashMap();

        // new Query to be returned would be of type: LOOK THROUGH 
        LookThroughDataSelection bygroupDataSelection = _dataSelectionFactory.newLookThroughDataSelection(baseDataSelection);

        // Index i must line up across byGroupDataItems, baseItems and isFlattened; shorter
        // baseItems or isFlattened arrays raise ArrayIndexOutOfBoundsException.
        for (int i = 0; i < byGroupDataItems.length; i++) {
            // The new reference points at the base item, while level and sort direction are taken
            // from the by-group item.
            DataItemReference newBgDataItem = bygroupDataSelection.getBusinessModel().newDataItemReference(baseItems[i]);
            // Category usage makes each by-group column a grouping column, not a measure.
            newBgDataItem.setUsage(DataItemActionType.USAGE_CATEGORY);
            newBgDataItem.setStartingLevelName(byGroupDataItems[i].getStartingLevelName());
            newBgDataItem.setSortDirection(byGroupDataItems[i].getSortDirection());
            bygroupDataSelection.getBusinessModel().addBusinessItem(newBgDataItem);
            bygroupDataSelection.addResultItem(newBgDataItem, Role.COLUMN);
            // Keyed by the new reference, so isFlattened lookups must use the items of the
            // returned query.
            isFlattenedOrNotMap.put(newBgDataItem, Boolean.valueOf(isFlattened[i]));            
        }

        ByGroupDataSelectionInfo byGroupDataSelection = new DefaultByGroupDataSelectionInfo(bygroupDataSelection, isFlattenedOrNotMap);
        
        RendererLogger.exit(MY_CLASS, METHOD_NAME, byGroupDataSelection);
        return byGroupDataSelection;
    }
}
