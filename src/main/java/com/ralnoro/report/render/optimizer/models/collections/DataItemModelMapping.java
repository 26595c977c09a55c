package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class maps DataItem BaseIds to DataItems.
 * <br>
 * Behavior it encapsulates includes
 * <ul>
 * <li> Allowing access to the ResultItems by BaseId.
 * <li> Allowing access to the set of all DataItems by BaseId.
 * </ul>
 * <br>
 * Note: This class is not meant to be thread safe. 
 */
public class DataItemModelMapping {
	private static Class MY_CLASS = DataItemModelMapping.class ;

	/**
	 * used to map DataItem BaseId values to ResultItems.
	 */
	private Map _resultItemsMapping ;
	
	/**
	 * used to map DataItem BaseId values to all DataItems.
	 */
	private Map _dataItemsMapping ;

	/**
	 * default constructor
	 */
	public DataItemModelMapping () {
		// Holds only the result-item subset; order does not matter here since it is only queried
		// by key.
		_resultItemsMapping = new HashMap () ;
		// Insertion-ordered, so getDataItemIdList returns ids in the order they were first put; a
		// repeated baseId keeps its first position but takes the new item.
		_dataItemsMapping = new LinkedHashMap() ;
	}
	
	/**
	 * Add a DataItem to the internal maps; result items are also
	 * added to the result item map.
	 * @param baseId the BaseId of the DataItem
	 * @param dataItem the DataItem
	 * @param isResultItem whether the DataItem is a result item
	 */
	public void putDataItem (String baseId, DataItem dataItem, boolean isResultItem) {
		final String METHOD_NAME = 
		"putDataItem(String baseId, DataItem dataItem, boolean isResultItem)";
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enterANDexit(MY_CLASS, this, METHOD_NAME, 
					baseId, DataItemUtil.toString(dataItem), isResultItem) ;    	
		}

		// map the base ID of the DataItem to the DataItem itself
		_dataItemsMapping.put(baseId, dataItem) ;
		// A later put with isResultItem false does not remove an earlier result-item entry for the
		// same baseId.
		if (isResultItem) {			
			// map the base ID to the ResultItem
			putResultItem(baseId, dataItem) ;
		}
	}
	
	/**
	 * Add a ResultItem to the result item map.
	 * 
	 * @param baseId the BaseId of the ResultItem
	 * @param dataItem the ResultItem
	 */
    private void putResultItem(String baseId, DataItem dataItem) {
    	_resultItemsMapping.put(baseId, dataItem) ;
    }
    
    /**
     * Retrieve the BaseIds for all DataItems added to the model mapping
     * @return a list of DataItem BaseIds.
     */
    public List getDataItemIdList(){
    	// Returns a copy, so callers may change the list without affecting the mapping.
    	return new ArrayList(_dataItemsMapping.keySet());
    }
    
    public boolean isResultItem(String dataItemId){
    	return _resultItemsMapping.containsKey(dataItemId);
    }
    
    /**
     * Returns the DataItem associated with the supplied BaseId
     * @param baseId of the DataItem
     * @return the DataItem.
     */
    public DataItem getDataItem(String baseId){
    	return (DataItem) _dataItemsMapping.get(baseId);
    }   
    
    public String toString() {
    	StringBuffer stringBuffer = new StringBuffer() ;

    	stringBuffer.append ("DataItems in Map:\n" ) ;
    	stringBuffer.append(_dataItemsMapping.toString() + "\n" ) ;
    	stringBuffer.append ("ResultItems in Map:\n" ) ;
    	stringBuffer.append(_resultItemsMapping.toString() + "\n" ) ;

    	return stringBuffer.toString() ;
    }

	public boolean containsDataItem(String baseId) {
		final String METHOD_NAME = "containsDataItem(String baseId)";
		// Unlike putDataItem, entry and exit are logged without checking whether debug is enabled.
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, baseId) ;
		boolean retBool = _dataItemsMapping.containsKey(baseId) ;
		RendererLogger.exit(MY_CLASS, METHOD_NAME, Boolean.valueOf(retBool)) ;
		return retBool ;
	}

}
