package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.List;

/**
 * One calculation of the master query: its data item ID, its expression and the data items it
 * references directly.
 */
public interface Calculation {
	public String getId();

	public ResourceAwareStringExpression getExpression();

	/**
	 * A raw list of the data items the expression names itself.
	 */
	public List getDirectlyReferencedItems();
}
