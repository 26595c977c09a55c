package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.impl.DataItemImpl;
import com.ralnoro.iquery.metadata.business.impl.DataItemReferenceImpl;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.optimizer.models.collections.DataItemInfo;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.FilterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper class for the BusinessQuery created by the IQData model. 
 * This model tracks the original structure of the original 
 * DataItems as they were used in the BusinessQuery.
 */
public class LookThroughQueryModel 
implements LookThroughQueryModelInterface 
{
	/**
	 * Class literal passed to every logger call so enter, exit and debug output is tagged with
	 * this class.
	 */
	private static Class MY_CLASS = LookThroughQueryModel.class;
	private DataItemHelper _dataItemHelper = new DataItemUtil();
	private IQData _iqData = null;
	private DataItemModelMapping _dataItemModelMapping = new DataItemModelMapping();
	/**
	 * Kept items in the order they were added; getDataItemsToKeep returns them in this order. Each
	 * entry is unique by index, and entries with a negative index are unique by DataItem when the
	 * switch is on.
	 */
	private List/*<DataItemInfo>*/ _dataItemsToKeep = new ArrayList();
	private boolean _isByGroupModel = false;
	private boolean _isLinkedContainerModel = false;
	/**
	 * Read from the configuration during initialize; until then keepDataItem uses the old path.
	 */
	private boolean _useNewCode = false;
	
	
	/**
	 * Constructor.
	 * @param iqData
	 */
	public LookThroughQueryModel(IQData iqData) {
		final String METHOD_NAME = "LookThroughQueryModel(IQData iqData)";
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, iqData);
		_iqData = iqData;
		RendererLogger.exit(MY_CLASS, METHOD_NAME, this);
	}
	

	/**
	 * Initialize the model. The DataItemModelMapping is 
	 * populated with DataItems and their reference structures.  
	 * @throws OptimizationException
	 */
	public void initialize() throws OptimizationException {
		initialize(getBusinessQuery());
	}
	
	private void initialize(BusinessQuery businessQuery) throws OptimizationException {
		final String METHOD_NAME = "initialize(BusinessQuery businessQuery)";
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, businessQuery);
		
		// The switch is read on every initialize, so a configuration change takes effect the next
		// time the model is initialized.
		_useNewCode = TableManager.getConfiguration().getBooleanProperty(TableManager.PROPERTY_CONCAT_OPTIMIZATION);
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug("useNewCode="+_useNewCode,MY_CLASS);
		}
		
		// A null query leaves the mapping empty, and no exception is thrown.
		if (businessQuery != null) {
			//Add result data items.
			DataItem dataItem = null;
			Iterator dataItemIter = businessQuery.getResultItems().iterator();
			while (dataItemIter.hasNext()) {
				dataItem = (DataItem)dataItemIter.next();
				try {
					addDataItem(dataItem,true);
				}
				catch (InvalidIDException e) {
					// Any bad ID aborts the whole initialization; items added before the failure
					// stay in the mapping.
					throw new OptimizationException(e,RB.getStringResource("LookThroughQueryModel.optimizer.initialize.OptimizationException.txt"));				
				}
			}
			//Add filter data items that are references.
			List filterDataItems = FilterUtil.getFilterDataItems(businessQuery);
			Iterator filterDataItemIter = filterDataItems.iterator();
			while (filterDataItemIter.hasNext()) {
				dataItem = (DataItem)filterDataItemIter.next();
				try {
					// Only filter items that are references are added. A plain filter item is
					// logged and skipped.
					if (_dataItemHelper.isReference(dataItem)) {
						addDataItem(dataItem,false);
					}
					else {
						if (RendererLogger.isDebugEnabled()) {
							RendererLogger.debug("DataItem " + dataItem.getID() + " was used in a filter, but not resolved to a member of the ParentQuery, so has not been added");
						}
					}
				}
				catch (InvalidIDException e) {
					throw new OptimizationException(e,RB.getStringResource("LookThroughQueryModel.optimizer.initialize.OptimizationException.txt"));				
				}
			}
		}

		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
	/**
	 * The mapping key is the ID of the base item, not of the item itself. Two references to the
	 * same base therefore share one entry, and the first one added wins. Result items are added
	 * before filter items, so a filter item never replaces a result item or changes its result
	 * flag.
	 */
	private void addDataItem(DataItem dataItem, boolean isResultItem) throws InvalidIDException {
		String dataItemID = _dataItemHelper.getBaseDataItem(dataItem).getID();
		if (!getDataItemModelMapping().containsDataItem(dataItemID)) {
			getDataItemModelMapping().putDataItem(dataItemID,dataItem,isResultItem);
		}
		else {
			if (RendererLogger.isDebugEnabled()) {
				RendererLogger.debug("DataItem " + dataItem.getID() + " was used in BusinessQuery, but was already added, so has not been added");
			}
		}
	}
	
	/**
	 * Returns the IQData value object used to get the BusinessQuery.
	 * @return
	 */
	public IQData getIQData() {
		String METHOD_NAME = "getIQData()";
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME, _iqData);
		return _iqData;
	}
		
	
	/**
	 * Returns the BusinessQuery created by the IQData model. 
	 * @return
	 * @throws OptimizationException 
	 */
	public BusinessQuery getBusinessQuery() throws OptimizationException {
		final String METHOD_NAME = "getBusinessQuery()";
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME);
		BusinessQuery businessQuery = null;
		
		try {
			// Only the first query of the IQData, at position 0, is used.
			businessQuery = getIQData().getBusinessQuery(0);
		} 
		catch (MetadataException e) {
			//Report an optimization exception.
			throw new OptimizationException(e,RB.getStringResource("LookThroughQueryModel.optimizer.getBusinessQuery.OptimizationException.txt"));
		}
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME, businessQuery);
		return businessQuery;
	}
	
	/**
	 * Returns the DataSelection created by the BusinessQuery. 
	 * @return
	 * @throws OptimizationException 
	 */
	public DataSelection getDataSelection() throws OptimizationException {
		DataSelection dataSelection = null;
		// getBusinessQuery is called twice, and each call fetches the query from the IQData again.
		if (getBusinessQuery() != null) {
			dataSelection = (DataSelection)getBusinessQuery().getBusinessModel();
		}
		return dataSelection;
	}
	
	/**
	 * Adds the DataItem to the DataItem keep list.
	 * @param item
	 * @param index
	 * @param isResultItem
	 */
	public void keepDataItem(DataItem item, int index, boolean isResultItem) {
		final String METHOD_NAME = "keepDataItem(...)";
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, 
					DataItemUtil.toString(item), Integer.valueOf(index), Boolean.valueOf(isResultItem));
		}
		
		if (_useNewCode) {
			keepDataItemNew(item,index,isResultItem);
		}
		else {
			keepDataItemOld(item,index,isResultItem);
		}
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
	private void keepDataItemNew(DataItem item, int index, boolean isResultItem) {
		final String METHOD_NAME = "keepDataItemNew(...)";
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, DataItemUtil.toString(item), Integer.valueOf(index), Boolean.valueOf(isResultItem));
		}
		
		boolean adding = true;
		// A negative index means the item has no match in the parent query. Such an item gets a
		// negative index one below the lowest index kept so far, so it never collides with a real
		// index. For example, with kept indexes 3 and -2 and an input of -1, the new index is -3.
		if (index < 0) {
			// Items without a valid index get a new negative index below all kept indexes.
			int newIndex = index;
			// The scan stops at the first entry holding the same DataItem. newIndex then reflects
			// only the entries checked up to that point, but the value is not used because nothing
			// is added.
			for (Iterator it = _dataItemsToKeep.iterator(); adding && it.hasNext();) {
				DataItemInfo dii = (DataItemInfo)it.next();
				newIndex = Math.min(newIndex, dii.getIndex() - 1);
				
				if (dii.getDataItem().equals(item)) {
					adding = false;
				}
			
			}
			index = newIndex;
		}
		else {
			// A non-negative index is a position in the parent. The first item kept for a position
			// wins, and later items at that position are dropped even if they are different
			// DataItems.
			for (Iterator it = _dataItemsToKeep.iterator(); adding && it.hasNext();) {
				DataItemInfo dii = (DataItemInfo)it.next();
				int ind = dii.getIndex();
				if (ind == index) {
					adding = false;
				}
			}
		}
		if (adding) {
			DataItemInfo info = new DataItemInfo(item, index, isResultItem);
			_dataItemsToKeep.add(info);
			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME,
						"Item was added:", info);
			}
		}
		else {
			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug("Item was found and not added", MY_CLASS);
			}
		}
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.exit(MY_CLASS, METHOD_NAME);
		}
	}

	private void keepDataItemOld(DataItem item, int index, boolean isResultItem) {
		final String METHOD_NAME = "keepDataItemOld(...)";
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, DataItemUtil.toString(item), Integer.valueOf(index), Boolean.valueOf(isResultItem));
		}
		
		// The old path dedupes by index only, negative values included. Every unmatched item with
		// the same negative index collapses into the first one kept.
		for (Iterator it = _dataItemsToKeep.iterator(); it.hasNext();) {
			DataItemInfo dii = (DataItemInfo)it.next();
			int ind = dii.getIndex();
			if (ind == index) {
				RendererLogger.exit(MY_CLASS, METHOD_NAME);
				return;
			}
		}

		DataItemInfo info = new DataItemInfo(item, index, isResultItem);
		_dataItemsToKeep.add(info);
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
	
	/**
	 * Returns the array of DataItemInfo objects that are in the KeepList.
	 */
	public DataItemInfo[] getDataItemsToKeep() {
		// Returns a new array each call, so changing the array does not change the keep list.
		return (DataItemInfo[])_dataItemsToKeep.toArray(new DataItemInfo[_dataItemsToKeep.size()]);
	}

	
	/**
	 * Sets whether or not this OptimizedQueryModel is created for a 
	 * ByGroupSection.
	 * @param isByGroupModel
	 */
	public void setIsByGroupModel(boolean isByGroupModel) {
		_isByGroupModel = isByGroupModel;
	}
	
	/**
	 * Returns whether or not this OptimizedQueryModel is created for a 
	 * ByGroupSection.
	 * @return
	 */
	public boolean isByGroupModel() {
		return _isByGroupModel;
	}
	
	/**
	 * Sets whether or not this OptimizedQueryModel is created for a 
	 * LinkedContainer.
	 * @param isLinkedContainerModel
	 */
	public void setIsLinkedContainerModel(boolean isLinkedContainerModel) {
		_isLinkedContainerModel = isLinkedContainerModel;
	}
	
	/**
	 * Returns whether or not this OptimizedQueryModel is created for a 
	 * LinkedContainer.
	 * @return
	 */
	public boolean isLinkedContainerModel() {
		return _isLinkedContainerModel;
	}
	
	/**
	 * Returns the DataItem with the match intraModelID value 
	 * @param dataItemIntraModelId
	 * @return
	 * @throws OptimizationException 
	 */
	public DataItem getDataItemByIntraModelID(String dataItemIntraModelId) throws OptimizationException 
	{
		DataItem dataItem = null;
		
		try {
			dataItem = (DataItem)getDataSelection().getBusinessItemByID(dataItemIntraModelId);
		} 
		catch (MetadataException e) {
			//Report an optimization exception.
			throw new OptimizationException(e,RB.getStringResource("LookThroughQueryModel.optimizer.getDataItemByIntraModelID.OptimizationException.txt"));
		}
		
		return dataItem;
	}	
	
	/**
	 * Returns a string representation of the object. 
	 * @return A string representation of the object.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(this.getClass().getSimpleName());
		buffer.append("@").append(Integer.toHexString(this.hashCode())).append(":");
		// Throws if the IQData is null, because getName is called on it. If the DataSelection
		// cannot be read, the text after the colon is left empty.
		buffer.append(getIQData().getName());
		buffer.append(" : ");
		try {
			if (getDataSelection() != null) {
				buffer.append(getDataSelection().getID());
			}
		} catch (OptimizationException e) {
		}
		
		return buffer.toString();
	}

	/**
	 * Generate the keep list for this query model by matching the
	 * complex DataItem IDs in the mapping and extracting the index
	 * for the simple result items from the parent query model.
	 * The complex DataItems IDs are the ID value for the DataItem 
	 * that is a result DataItem or a DataItem that was used in a filter.
	 * @param parentQueryModel
	 */
	public void buildKeepList(OptimizedQueryModelInterface parentQueryModel) 
	{
		final String METHOD_NAME =  "buildKeepList(parentQueryModel)";
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentQueryModel);
		}
		
		// The list is rebuilt from scratch on each call, so results from earlier builds never
		// linger.
		_dataItemsToKeep.clear();
		
		DataItemModelMapping dataItemModelMapping = getDataItemModelMapping();
		Iterator iterator = dataItemModelMapping.getDataItemIdList().iterator();
		while (iterator.hasNext()) {
			String dataItemID = (String) iterator.next();
			// The mapping keys are base IDs, so the parent is searched by base ID.
			int itemIndex = parentQueryModel.getDataItemIndex(dataItemID);
			boolean isResultItem = dataItemModelMapping.isResultItem(dataItemID);
			//Items that did not match a parent query item have a negative index.
			keepDataItem(dataItemModelMapping.getDataItem(dataItemID),itemIndex,isResultItem);
		}
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_iqData", _iqData);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemModelMapping", _dataItemModelMapping);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemsToKeep", RendererLogger.toString(_dataItemsToKeep));
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_isByGroupModel", Boolean.valueOf(_isByGroupModel));
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_isLinkedContainerModel", Boolean.valueOf(_isLinkedContainerModel));
			RendererLogger.exit(MY_CLASS, METHOD_NAME);
		}
	}

	/**
	 * Generate the keep list for this query model from the selected items 
	 * of the BusinessQuery. Selected items that are not used are left out,
	 * unless they are used in a filter.
	 * @param parentQueryModel
	 * @param businessQuery 
	 * @throws OptimizationException 
	 */
	public void buildKeepList(OptimizedQueryModelInterface parentQueryModel, BusinessQuery businessQuery) throws OptimizationException 
	{
		final String METHOD_NAME =  "buildKeepList(parentQueryModel,businessQuery)";
		if (RendererLogger.isDebugEnabled(MY_CLASS)) 
		{
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentQueryModel,businessQuery);
		}
		
		_dataItemsToKeep.clear();

		Set simpleItemIdsNotUsed = new HashSet();
		Set simpleCategoryIdsUsed = new HashSet();
		Map simpleIntramodelIdToParentDataItemId = new HashMap();
		Map simpleIntramodelIdToChildDataItemId  = new HashMap();
		Set usedFilterIds = new HashSet();
				
		DefaultOptimizationDataModel.gatherAllIdsForResultItems(businessQuery,simpleItemIdsNotUsed,simpleCategoryIdsUsed,simpleIntramodelIdToParentDataItemId,simpleIntramodelIdToChildDataItemId);
		//Remove the used items from the Unused item collection
		simpleItemIdsNotUsed.removeAll(simpleCategoryIdsUsed);
		DefaultOptimizationDataModel.addIntraModelIDsForFilteredItems(usedFilterIds,businessQuery);
		//usedFilterIds holds filter items that need to be kept even though they appear in the "not used collection"

		Set itemsIdsNotUsed = new HashSet();
		// Translates simple IDs into child DataItem IDs. An ID with no entry in the map adds null,
		// which no item ID is expected to match.
		for (Iterator it = simpleItemIdsNotUsed.iterator(); it.hasNext(); ) {
			String notUsed = (String)it.next();	
			String dataItemId = (String)simpleIntramodelIdToChildDataItemId.get(notUsed);
			itemsIdsNotUsed.add(dataItemId);
		}
		Iterator iterator = businessQuery.getSelectedItems().iterator();
		// Counts every selected item, kept or not, so each kept item's index stays equal to its
		// position in getSelectedItems.
		int index = 0;
		List resultItems = businessQuery.getResultItems();

		while (iterator.hasNext())
		{
			DataItem item =((SelectedItem)iterator.next()).getItem();
			boolean keep = true;
			try {
				if (itemsIdsNotUsed.contains(item.getID())) {
					keep = false;
				}	 
				String intraModelID = recurseToFindIntraModelIdentityOnDataItemImpl(item);
				
				// Being used in a filter overrides the unused test, so such items are always kept.
				if (usedFilterIds.contains(intraModelID))
				{
					keep = true;
				}
			} catch (InvalidIDException e) {
				// Only the message is passed on; the original exception is not attached as the
				// cause.
				throw new OptimizationException(e.getMessage());
			}	
			if (keep) {
			    keepDataItem(item, index, resultItems.contains(item));
	        }
		    index++;
		}
	
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_iqData", _iqData);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemModelMapping", _dataItemModelMapping);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemsToKeep", RendererLogger.toString(_dataItemsToKeep));
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_isByGroupModel", Boolean.valueOf(_isByGroupModel));
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_isLinkedContainerModel", Boolean.valueOf(_isLinkedContainerModel));
			RendererLogger.exit(MY_CLASS, METHOD_NAME);
		}
	}
	
	/**
	 * Returns the DataItemModelMapping for this query model. 
	 * @return
	 */
	public DataItemModelMapping getDataItemModelMapping() {
		return _dataItemModelMapping;
	}
	

	public void refreshQueryModel(ParentQueryModel parentQueryModel, BusinessQuery businessQuery) throws OptimizationException {
		final String METHOD_NAME = "refreshQueryModel(parentQueryModel,businessQuery)";
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentQueryModel,businessQuery);
		
		buildKeepList(parentQueryModel,businessQuery);
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
   /**
     * Recursive method to find the actual ID Value found in the DataItemImpl.
     * @param dataItem 
     * @return
     */ 
   
   public static String recurseToFindIntraModelIdentityOnDataItemImpl(DataItem dataItem)
   {
   	// Returns an empty string when the chain does not end in a DataItemImpl, for example with null
   	// or another DataItem type.
   	String result = "";
   	if ( dataItem instanceof DataItemReferenceImpl )
   	{
   		DataItem baseDataItem =((DataItemReferenceImpl) dataItem).getBaseDataItem();
   		result = recurseToFindIntraModelIdentityOnDataItemImpl(baseDataItem);
   	}
   	else 
   	{
   		if (dataItem instanceof DataItemImpl) {
			result = ((DataItemImpl)dataItem).getIntraModelIdentity();
   		}
   	}
   	return result;
   }
   
   /**
    * Follows the chain of references and returns the ID of the last reference, the one whose base
    * is a DataItemImpl. Returns an empty string when the input is not a reference or the chain
    * ends in some other type.
    */
   public static String recurseToFindParentDataItemIDOnDataItemImpl(DataItem dataItem) throws InvalidIDException
   {
   	String result = "";
	if ( dataItem instanceof DataItemReferenceImpl )
	{
		DataItem baseDataItem =((DataItemReferenceImpl) dataItem).getBaseDataItem();
		if ( baseDataItem instanceof DataItemImpl ) {
			result = dataItem.getID();
		} else if ( baseDataItem instanceof DataItemReferenceImpl ) {
			result = recurseToFindParentDataItemIDOnDataItemImpl(((DataItemReferenceImpl) dataItem).getBaseDataItem());
		}
	}
	return result;
   }

}
