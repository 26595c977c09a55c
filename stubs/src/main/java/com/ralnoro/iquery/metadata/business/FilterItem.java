// Stand-in for the platform's iquery.metadata.business (query business model): a filter: a condition on data items.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Collection;
import java.util.List;

public interface FilterItem extends BusinessItem {
	List getDataItems(int depth);
	String getDescription();
	ExpressionInterface getExpression();
	List getPrompts(int depth);
	boolean isHidden();
	boolean isUnresolved();
	boolean isUsableInQuery();
	void setExpression(ExpressionInterface expressionInterface) throws MetadataException;
	void setLabel(String text) throws MetadataException;
	void setDescription(String text);
	void setIsHidden(boolean hidden);
	Collection getCascades(boolean deep);
}
