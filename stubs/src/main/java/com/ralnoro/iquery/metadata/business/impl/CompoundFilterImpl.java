// Stand-in for the platform's iquery.metadata.business.impl (query business model): two filters joined by AND or OR.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import java.util.ArrayList;
import java.util.List;

class CompoundFilterImpl extends FilterItemImpl implements CompoundFilter {
	private FilterItem _left;
	private FilterItem _right;
	private ConditionalRelationType _relationType = ConditionalRelationType.AND;

	CompoundFilterImpl(BusinessModel model, String id) {
		super(model, id);
	}

	public FilterItem getLeftFilter() {
		return _left;
	}

	public void setLeftFilter(FilterItem filter) {
		_left = filter;
	}

	public FilterItem getRightFilter() {
		return _right;
	}

	public void setRightFilter(FilterItem filter) {
		_right = filter;
	}

	public ConditionalRelationType getRelationType() {
		return _relationType;
	}

	public void setRelationType(ConditionalRelationType relationType) {
		_relationType = relationType;
	}

	public List getResources(Class type, int depth) {
		List result = new ArrayList();
		for (FilterItem f : new FilterItem[] { _left, _right }) {
			if (f != null) {
				if (type == null || type.isInstance(f)) {
					result.add(f);
				}
				result.addAll(f.getResources(type, depth));
			}
		}
		return result;
	}

	public boolean isUsableInQuery() {
		return _left != null && _right != null;
	}
}
