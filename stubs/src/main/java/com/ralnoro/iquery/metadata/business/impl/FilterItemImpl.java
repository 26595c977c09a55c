// Stand-in for the platform's iquery.metadata.business.impl (query business model): a filter of a model or query: a condition expression, with the data items and prompts it uses.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class FilterItemImpl extends BusinessItemBase implements FilterItem {
	private ExpressionInterface _expression;
	private boolean _hidden;

	FilterItemImpl(BusinessModel model, String id) {
		super(model, id);
	}

	public ExpressionInterface getExpression() {
		return _expression;
	}

	// A new condition of a filter that a query applies changes the query: the query tells its listeners.
	public void setExpression(ExpressionInterface expression) {
		ExpressionInterface old = _expression;
		_expression = expression;
		if (old != expression && getBusinessModel() instanceof DataSelectionImpl) {
			((DataSelectionImpl) getBusinessModel()).filterChanged(this, old, expression);
		}
	}

	public boolean isHidden() {
		return _hidden;
	}

	public void setIsHidden(boolean hidden) {
		_hidden = hidden;
	}

	// The data items the condition uses, down to the given depth.
	public List getDataItems(int depth) {
		return _expression == null ? new ArrayList() : _expression.getResources(DataItem.class, depth);
	}

	public List getPrompts(int depth) {
		return _expression == null ? new ArrayList() : _expression.getResources(Prompt.class, depth);
	}

	public List getResources(Class type, int depth) {
		return _expression == null ? new ArrayList() : _expression.getResources(type, depth);
	}

	// The cascade rules that depend on this filter.
	public Collection getCascades(boolean deep) {
		List result = new ArrayList();
		if (getBusinessModel() != null) {
			for (Object o : getBusinessModel().getObjects(deep, FilterCascadeRuleImpl.class)) {
				if (((FilterCascadeRuleImpl) o).getDependentFilter() == this) {
					result.add(o);
				}
			}
		}
		return result;
	}

	public boolean isUnresolved() {
		return false;
	}

	public boolean isUsableInQuery() {
		return _expression != null;
	}
}
