/*
 * Holds one calculation: an id fixed at construction, its expression, the items it refers to
 * directly, and a lookup from qualified columns to data item references that addMapping fills.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Calculation {
	private String _id = null;
	private List _directlyReferencedItems = null;
	/**
	 * Keyed by QualifiedColumn; adding the same column again replaces its reference, and
	 * getMappedItem returns null for a column never added.
	 */
	private Map	_mapping = new HashMap();
	private ResourceAwareStringExpression _expression = null;
	
	public Calculation ( String id ){
		_id = id;
	}
	
	public List getDirectlyReferencedItems(){
		return _directlyReferencedItems;
	}
	
	public void setDirectlyReferencedItems(List items){
		_directlyReferencedItems = items;
	}
	
	public String getId(){
		return _id;
	}
	
	public void addMapping(QualifiedColumn column, DataItemReference item){
		_mapping.put(column, item);
	}
	
	public ResourceAwareStringExpression getExpression (){
		return _expression;
	}
	
	public void setExpression(ResourceAwareStringExpression exp){
		_expression = exp;
	}
	
	public DataItemReference getMappedItem(QualifiedColumn column){
		return (DataItemReference)_mapping.get(column);
	}
}
