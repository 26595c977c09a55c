package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

public class SortOrderUtil {
	
	/**
	 * Resolves a dataItem to the data item within the data selection whose ID is the child data item
	 * base ID that the mapper holds for it.
	 * 
	 * @param resolvedDataItem The dataItem whose instance within the data selection will be retrieved
	 * @param dataSelection The data selection providing the list of all data items and the instance of
	 * 						any dataItems returned.
	 * @param dataItemMapper The mapper providing the child data item base ID
	 * @return The matching data item within the data selection
	 */
	public static DataItem resolveDataItem(DataItem resolvedDataItem, DataSelection dataSelection, DataItemMapper dataItemMapper) throws MetadataException, OptimizationException {
		
		// The lookup uses the mapper's base ID for the given item, not that item's own ID. If the
		// mapper returns an ID that is not in the selection, the result depends on
		// getBusinessItemByID.
		return (DataItem) dataSelection.getBusinessItemByID(dataItemMapper.getChildDataItemBaseId(resolvedDataItem));
	}
	
}
