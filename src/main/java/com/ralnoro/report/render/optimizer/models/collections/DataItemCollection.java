package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of this class maintains a collection of DataItems,
 * accessible by index or by ID.
 */
public final class DataItemCollection {
	/**
	 * The list keeps insertion order for index lookups and the map serves id lookups; both hold
	 * the same objects.
	 */
	private List _dataItemList = new ArrayList();
	private Map _dataItemMap = new HashMap();
	
	/**
	 * Adds a data item to the collection.
	 * @param dataItem a data item
	 */
	public void addDataItem(DataItem dataItem) throws InvalidIDException{
		_dataItemList.add(dataItem);
		// Added to the list first, so if getID throws the item is reachable by index but not by
		// id.
		_dataItemMap.put(dataItem.getID(),dataItem);
	}
	
	public DataItem getDataItem (String id){
		return (DataItem)_dataItemMap.get(id);
	}
	
	public DataItemReference getDataItemReference(String id){
		// Throws ClassCastException when the stored item is not a DataItemReference; returns null
		// for an unknown id.
		return (DataItemReference)_dataItemMap.get(id);
	}
	
	/**
	 * Returns the data item at the given position
	 * @return the data item at the given position
	 */
	public DataItem getDataItem(int index){
		return (DataItem) _dataItemList.get(index);
	}
	
	public DataItemReference getDataItemReference(int index){
		// Index must lie in 0 to size-1, or the list throws IndexOutOfBoundsException.
		return (DataItemReference)_dataItemList.get(index);
	}
}
