/*
 * Immutable record of a data item's id, its parent's id, its position and whether it is a result
 * item; the setters are private and run only from the constructor, so no value changes after
 * creation.
 */
package com.ralnoro.report.render.optimizer.models.collections;

public final class DataItemInfo {
	private String  _parentId = null;
    private String  _id = null;
    /**
     * The -1 default is always overwritten by the constructor, so callers see whatever index was
     * passed in.
     */
    private int     _index = -1;
    private boolean _isResultItem = false;
    
    public DataItemInfo(String parentId, 
    		            String dataItemId, 
    		            int dataItemIndex,
    		            boolean isResult ){
    	
    	setParentId(parentId);
    	setId(dataItemId);
        setIndex(dataItemIndex);
        setResultItem(isResult);
    }
        
    
    public String getId(){
    	return _id;
    }
    
    public int getIndex(){
    	return _index;
    }
    
    public String getParentId(){
    	return _parentId;
    }
    
    private void setParentId(String id){
    	_parentId = id;
    }
    
    private void setId(String id){
    	_id = id;
    }
    
    private void setIndex(int index){
    	_index = index;
    }
    
    public boolean isResultItem(){
        return _isResultItem;
    }
    
    private void setResultItem(boolean isResultItem){
    	_isResultItem = isResultItem;
    }
    
    /**
     * The text shows parent id, id and index but leaves out the result-item flag.
     */
    public String toString(){
    	return new StringBuffer()
    				  .append("DataItemInfo (ParentId=\"")
    				  .append(_parentId)
    				  .append("\", Id=\"")
					  .append(_id)
					  .append("\", index=")
					  .append(_index)
					  .append(")").toString();
    	
    }
    
}
