package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemCollection;
import com.ralnoro.report.render.optimizer.models.collections.DataItemInfo;
import com.ralnoro.report.render.optimizer.util.FilterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Index of the data items one query uses, keyed by the ID of each item's base data item in the
 * information map.
 */
public class LookThroughQueryModel {
	
	private IQData 											_iqData										= null;		
	/**
	 * Linked maps keep insertion order, so ID lists and mapping values follow the query's item
	 * order.
	 */
	private Map             								_resultItemsMapping                     	= new LinkedHashMap();
	private Map             								_dataItemMapping                        	= new LinkedHashMap();
	private List            								_dataItemIDs                            	= new ArrayList();
	private List            								_dataItemsToKeep                        	= new ArrayList();
    private boolean         								_isByGroupModel             				= false;
    private Map             								_resultItems								= new HashMap();
    // this is the collection of LookThroughDataItems for the given query	
    private DataItemCollection                              _dataItemCollection                         = null;
    // set for queries added dynamically; queries created for the byGroup sections are not dynamic
	private boolean											_isDynamic									= false;
	
	
	public LookThroughQueryModel(final IQData iqData){		
		setIQData(iqData);
	}
	
	public void initialize() throws OptimizationException {
		initialize(getBusinessQuery());
	}

	/**
	 * @param businessQuery 
	 * @throws OptimizationException 
	 * 
	 */
	private void initialize(final BusinessQuery businessQuery) throws OptimizationException {
		
		// A null business query leaves the model empty.
		if (businessQuery != null){
           
			List resultItems = businessQuery .getResultItems();
            for (Iterator it = resultItems.iterator(); it.hasNext();) {
                DataItemReference currentDataItem = (DataItemReference) it.next();
                try {
                	// Is a usual result item.
                	addDataItem(currentDataItem, true);
                } catch (InvalidIDException e) {
                    throw new OptimizationException(e, RenderTextResourceBundle
                    .getStringResource("LookThroughQueryModel.optimizer.initialize.OptimizationException.txt"));
                }
            }

            // Filter items come after result items, so an item in both stays marked as a result
            // item.
            List filterDataItems = 	FilterUtil.getFilterDataItems(businessQuery);
            for (Iterator it = filterDataItems.iterator(); it.hasNext();) {
                DataItem currentFilterDataItem = (DataItem) it.next();
                try {
                    if (currentFilterDataItem instanceof DataItemReference) {
                    	// Is a filter data item, added but not marked as a result item.
                        addDataItem((DataItemReference) currentFilterDataItem, false);
                    }else{
                    	if (Logger.isDebugEnabled(this.getClass().getName()))
                    	{
                    		Logger.debug("DataItem "
                            + currentFilterDataItem.getID()
                            + " was used in a filter, but not resolved to a member of the ParentQuery, so has not been added");
                    	}
                    }
                } catch (InvalidIDException e) {
                    throw new OptimizationException(e, RenderTextResourceBundle
                    .getStringResource("LookThroughQueryModel.optimizer.initialize.OptimizationException.txt"));
                }
            }
		}		
	}

    /**
	 * Adds a DataItem to the ModelPartition
	 * 
	 * If it's an "inconsequential" result item, then we add the data item but don't want to write it out,
	 * As the DataItem is used in a filter, but didn't actually appear in the businessQuery
	 * 
	 * @param currentDataItem
	 * @param resultItem
	 * @throws InvalidIDException
	 */
    private void addDataItem(final DataItemReference currentDataItem, final boolean resultItem)
		throws InvalidIDException {

		DataItem baseDataItem = getBaseDataItem(currentDataItem);
		String dataItemID = baseDataItem.getID();

		if (!getDataItemMapping().containsKey(dataItemID)) {
			getResultItemsMapping().put(dataItemID, currentDataItem.getResultSetID());
			getDataItemMapping().put(dataItemID, currentDataItem);
			getDataItemIdList().add(dataItemID);

			if (resultItem){
				// Usual scenario for a result item
				getResultItems().put(dataItemID, dataItemID);				
			}
		} else {
			if (Logger.isDebugEnabled(this.getClass().getName())){
				Logger.debug("DataItem "
						+ currentDataItem.getID()
						+ " was used in BusinessQuery, but was already added, " + "so has not been added");
			}
		}
	}

	private Map getResultItems() {
		return _resultItems;
	}
	
	public boolean isResultItem(String dataItemID) {
		return _resultItems.containsKey(dataItemID);
	}
    
    /**
	 * there can be many levels of references before the base item is reached.
	 * 
	 * @param dataItem
	 * @return reference
	 */
	public DataItemReference getBaseDataItem(final DataItemReference dataItem) {
		DataItemReference reference = dataItem;
		// Follows references until one whose base item lives directly in an InformationMap; e.g. A
		// refers to B, B refers to a map item, so B is returned.
		while (!(reference.getBaseDataItem().getBusinessModel() instanceof InformationMap)) {
			reference = (DataItemReference) reference.getBaseDataItem();
		}
		return reference;
	}

	/**
	 * @return Returns the iqData.
	 */
	public IQData getIQData() {
		return _iqData;
	}
	
	public com.ralnoro.iquery.metadata.business.BusinessQuery getBusinessQuery() throws OptimizationException {
		com.ralnoro.iquery.metadata.business.BusinessQuery businessQuery = null;
		
		try {
			// Only the first business query of the IQData is used.
			businessQuery = getIQData().getBusinessQuery(0);			
		} catch (MetadataException e) {
            throw new OptimizationException(e, RenderTextResourceBundle
            .getStringResource("LookThroughQueryModel.optimizer.getBusinessQuery.OptimizationException.txt"));
		}
		return businessQuery;
	}
	/**
	 * Return the DataSelection for this Partition.
	 * 
	 * @return DataSelection
	 * @throws OptimizationException
	 */
	public DataSelection getDataSelection() throws OptimizationException {
		DataSelection dataSelection = null;
		// getBusinessQuery is called twice; subclasses that override it decide which query this
		// returns.
		if (getBusinessQuery() != null){
			dataSelection = (DataSelection) getBusinessQuery().getBusinessModel();
		}
		return dataSelection;
	}
	
    /**
	 * Take a dataItemID and return the resultSetID to which result items of
	 * the query should map.
	 * 
	 * @param dataItemID
	 * @return resultSetID
	 */
	public String getResultItemMapping(final String dataItemID) {
		return (String) getResultItemsMapping().get(dataItemID);
	}	
	
	/**
	 * Take a dataItemID and return the DataItem to which result items of
	 * the query should map.
	 * 
	 * @param dataItemID
	 * @return DataItem
	 */
	public DataItem getDataItem(final String dataItemID) {
		return (DataItem) getDataItemMapping().get(dataItemID);
	}

	/**
	 * Returns a list of dataItemIDs that make up this partition.
	 * 
	 * @return List
	 */
	public List getDataItemIdList() {
		return _dataItemIDs;
	}

	/**
	 * Return whether this partition contains a DataItem with this ID
	 * 
	 * @param dataItemID
	 * @return boolean
	 */
	public boolean contains(final String dataItemID) {
		return getDataItemMapping().containsKey(dataItemID);
	}

	public void keepDataItem(final String dataItemID, final String dataItemLabel,
			final int resultSetColumn, final boolean filterEmpty) {
		_dataItemsToKeep.add(new DataItemInfo(dataItemID, dataItemLabel, resultSetColumn,
				filterEmpty));
	}

	public List getDataItemsToKeep() {
		return _dataItemsToKeep;
	}

	public void setIsByGroupModel(final boolean flag) {
		_isByGroupModel = flag;
	}

	public boolean isByGroupModel() {
		return _isByGroupModel;
	}
	
	public DataItem getDataItemByIntraModelID (final String id) throws OptimizationException {
		DataItem dataItem = null;
		try{
			dataItem = (DataItem) getDataSelection().getBusinessItemByID(id);
		}catch (MetadataException e) {
			throw new OptimizationException(e, RenderTextResourceBundle
            .getStringResource("LookThroughQueryModel.optimizer.getDataItemByIntraModelID.OptimizationException.txt"));		
		}
		return dataItem;
	}	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append(getIQData().getName());
		text.append(" : ");
		try{
			text.append(getDataSelection().getID());
		} catch (OptimizationException e) {
			// the id is left out of the text
		}
		return text.toString();
	}

	/**
	 * @param iqData The iqData to set.
	 */
	public void setIQData(IQData iqData) {
		_iqData = iqData;		
	}
	
	public void buildKeepList(OptimizedQueryModelInterface optimizedQueryModel){
    	for (Iterator iter = getDataItemIdList().iterator(); iter.hasNext();) {
    	    String dataItemID = (String) iter.next();
    	    // Uses the ID as label and asks the optimized model for the column index; every kept
    	    // item gets filterEmpty true.
    	    keepDataItem(dataItemID, dataItemID, optimizedQueryModel.getDataItemIndex(dataItemID),true);
    	}		
	}

	/**
	 * @return Returns the resultItemsMapping.
	 */
	private Map getResultItemsMapping() {
		return _resultItemsMapping;
	}

	/**
	 * @return Returns the dataItemMapping.
	 */
	private Map getDataItemMapping() {
		return _dataItemMapping;
	}
	
	public void setDataItemCollection(DataItemCollection  dataItemCollection){
		_dataItemCollection = dataItemCollection;		
	}
	
	public DataItemCollection getDataItemCollection() {
		return _dataItemCollection;
	}

	/**
	 * @return boolean value of whether this is a Dynamic Model.
	 */
	public boolean isDynamic() {
		return _isDynamic;
	}

	/**
	 * @param isDynamic set the dynamic flag to true or false
	 */
	public void setIsDynamic(boolean isDynamic) {
		_isDynamic = isDynamic;
	}
	
	/**
	 * Return if there are duplicate resultItem Mappings for the queryModel.
	 * @return boolean to indicate if the queryModel contains duplicate resultItemMappings or not.
	 */
	public boolean hasDuplicateResultItemMappings() {
		boolean foundDuplicates = false;

		Collection values = _resultItemsMapping.values();
		Map duplicateMap = new HashMap();
		
		for (Iterator iter = values.iterator(); iter.hasNext() && ! foundDuplicates;) {
			String tempValueString = (String) iter.next();
			foundDuplicates = duplicateMap.containsKey(tempValueString);
			duplicateMap.put(tempValueString, tempValueString);
		}
		
		return foundDuplicates;
	}
	
}
