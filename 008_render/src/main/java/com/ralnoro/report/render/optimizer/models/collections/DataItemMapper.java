/*
 * Pairs the result items of a parent selection and a merged selection by position and builds
 * lookups between them, all filled once in the constructor. Each pair is reduced to base item ids
 * through ByGroupCreator, which gives a parent-to-child and a child-to-parent base id map. A third
 * map goes from the parent base id to the merged item's own id. The DataItem overloads reduce
 * their argument to a base id first, while the String overloads expect an id already in key form,
 * and a miss returns null.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataItemMapper {
    
    private Map _parentToChildBaseMapping = new HashMap();
    private Map _childToParentBaseMapping = new HashMap();
    private Map _parentToChildMapping = new HashMap();
        
    
    public DataItemMapper(DataSelection parentModelSelection,
                                  DataSelection mergedSelection) throws OptimizationException{    		                                      	
    	buildMapping(parentModelSelection, mergedSelection );	
    }
    
    private void buildMapping(DataSelection parentModelSelection,
            DataSelection mergedSelection)throws OptimizationException{
    	
    	List parentModelDataItems = parentModelSelection.getResultItems();
    	List mergedModelDataItems = mergedSelection.getResultItems();
    	
    	// The merged selection must have at least as many result items as the parent, or get(i)
    	// throws; extra merged items are ignored. Example: a parent item at position 0 with base X
    	// and a merged item with base Y and id B give X to Y, Y to X and X to B. A repeated base
    	// id overwrites the earlier entry.
    	for (int i=0;i<parentModelDataItems.size();i++ ){
    		DataItem parentDataItem = (DataItem) parentModelDataItems.get(i);
    		DataItem mergedModelDataItem = (DataItem)mergedModelDataItems.get(i); 
    		
    		String parentId = getBaseId( parentDataItem );
    		String mappedItemId = getBaseId( mergedModelDataItem );
        
    		_parentToChildBaseMapping.put(parentId,mappedItemId);
    		_childToParentBaseMapping.put(mappedItemId,parentId);
    		try{
    		// Keyed by the parent base id but holding the merged item's own id rather than its
    		// base id.
    		_parentToChildMapping.put(parentId,mergedModelDataItem.getID());
    		}catch(InvalidIDException ex){
    		    throw new OptimizationException(ex,RenderTextResourceBundle.getStringResource("DataItemMapper.optimizer.buildMapping.OptimizationException.txt"));
    		}
    	}
    }
    
    private String getBaseId(DataItem item) throws OptimizationException{
    	try{
	        DataItem baseItem = ByGroupCreator.returnBaseDataItem(item);
	        return baseItem.getID();
    	}catch(InvalidIDException ex){
    		throw new OptimizationException(ex , RenderTextResourceBundle.getStringResource("DataItemMapper.optimizer.getBaseId.OptimizationException.txt"));
    	}
    }
    
    public String getChildDataItemBaseId(DataItem dataItem)throws OptimizationException{
    	return (String)_parentToChildBaseMapping.get( getBaseId(dataItem) );
    }
    
    public String getChildDataItemBaseId(String parentDataItemId){
    	return (String)_parentToChildBaseMapping.get( parentDataItemId );
    }
    
    public String getChildDataItemId(DataItem dataItem)throws OptimizationException{
    	return (String)_parentToChildMapping.get( getBaseId(dataItem) );
    }
    
    public String getChildDataItemId(String parentDataItemId)   {
    	return (String)_parentToChildMapping.get( parentDataItemId );
    }
    
    public String getParentDataItemBaseId( DataItem dataItem) throws OptimizationException{
        return (String)_childToParentBaseMapping.get( getBaseId(dataItem) );
    }
    
    public String getParentDataItemBaseId( String childDataItemBaseId){
        return (String)_childToParentBaseMapping.get( childDataItemBaseId );
    }
    
    
    
	
}
