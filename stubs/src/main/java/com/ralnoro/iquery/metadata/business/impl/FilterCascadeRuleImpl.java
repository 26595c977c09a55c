// Stand-in for the platform's iquery.metadata.business.impl (query business model): a rule that a filter depends on a prompt.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import java.util.ArrayList;
import java.util.List;

class FilterCascadeRuleImpl implements FilterCascadeRule {
	private final BusinessModel _model;
	private Prompt _prompt;
	private FilterItem _dependentFilter;

	FilterCascadeRuleImpl(BusinessModel model) {
		_model = model;
	}

	public BusinessModel getBusinessModel() {
		return _model;
	}

	public boolean isReadOnly() {
		return false;
	}

	public Prompt getBusinessPrompt() {
		return _prompt;
	}

	public void setBusinessPrompt(Prompt prompt) {
		_prompt = prompt;
	}

	public FilterItem getDependentFilter() {
		return _dependentFilter;
	}

	public void setDependentFilter(FilterItem filter) {
		_dependentFilter = filter;
	}

	public List getResources(Class type, int depth) {
		List result = new ArrayList();
		for (Object o : new Object[] { _prompt, _dependentFilter }) {
			if (o != null && (type == null || type.isInstance(o))) {
				result.add(o);
			}
		}
		return result;
	}
}
