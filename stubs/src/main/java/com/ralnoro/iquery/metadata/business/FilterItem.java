// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the FilterItem interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.Entity;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.List;
import java.util.Collection;

public interface FilterItem extends BusinessItem {
	List getDataItems(int i);
	String getDescription();
	ExpressionInterface getExpression();
	List getPrompts(int i);
	boolean isHidden();
	boolean isUnresolved();
	boolean isUsableInQuery();
	void setExpression(ExpressionInterface expressionInterface);
	void setLabel(String text);
	void setDescription(String text);
	void setIsHidden(boolean flag);
	Collection getCascades(boolean flag);
}
