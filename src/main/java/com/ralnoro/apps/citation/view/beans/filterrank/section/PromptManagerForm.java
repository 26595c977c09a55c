/*
 * Struts form bean for managing prompts. It carries the submitted prompt order and the selected
 * cascading prompt and root filter IDs. It also holds package-set lists of orderable prompts,
 * cascadable prompts and root filter candidates, which the view reads by count and index. Cascade
 * rules grow on demand as indexed properties are populated, and reset discards them so each
 * submission starts from an empty rule list. The by-ID lookups are linear scans that return the
 * first match.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PromptManagerForm extends ActionForm {

	private String[] _promptOrder = null;
	private String _selectedCascadingPromptId = null;
	private String _selectedRootFilterId = null;

	private FormPromptInterface[] _orderablePrompts = null;
	private List _cascadablePrompts = null;
	private List _rootFilterCandidates = null;

	private boolean _isCascadingPromptEditingAllowed = false;

	private List _cascadeRules = null;

	public PromptManagerForm() {
	}

	public String[] getPromptOrder() {
		return _promptOrder;
	}

	public void setPromptOrder(String[] promptOrder) {
		_promptOrder = promptOrder;
	}

	void setOrderablePrompts(FormPromptInterface[] orderablePrompts) {
		_orderablePrompts = orderablePrompts;
	}

	public int getOrderablePromptCount() {
		if (_orderablePrompts == null) {
			return 0;
		}
		return _orderablePrompts.length;
	}

	/**
	 * Compares IDs with CommonUtils.equalsConsiderNull. With duplicate IDs the earliest prompt
	 * wins, and null is returned when nothing matches or no prompts are set.
	 */
	public FormPromptInterface getOrderablePromptById(String id) {
		if (_orderablePrompts == null) {
			return null;
		}
		for (int i = 0, n = getOrderablePromptCount(); i < n; i++) {
			FormPromptInterface prompt = _orderablePrompts[i];
			if (CommonUtils.equalsConsiderNull(prompt.getId(), id)) {
				return prompt;
			}
		}
		return null;
	}

	void setCascadingPromptEditingAllowed(boolean cascadingPromptEditingAllowed) {
		_isCascadingPromptEditingAllowed = cascadingPromptEditingAllowed;
	}

	public boolean isCascadingPromptEditingAllowed() {
		return _isCascadingPromptEditingAllowed;
	}

	public String getSelectedCascadingPromptId() {
		return _selectedCascadingPromptId;
	}

	public void setSelectedCascadingPromptId(String id) {
		_selectedCascadingPromptId = id;
	}

	public String getSelectedRootFilterId() {
		return _selectedRootFilterId;
	}

	public void setSelectedRootFilterId(String selectedRootFilterId) {
		_selectedRootFilterId = selectedRootFilterId;
	}

	void setCascadablePrompts(List cascadablePrompts) {
		_cascadablePrompts = cascadablePrompts;
	}

	public int getCascadablePromptCount() {
		if (_cascadablePrompts == null) {
			return 0;
		}
		return _cascadablePrompts.size();
	}

	/**
	 * No null or range check here: callers must stay below getCascadablePromptCount, which is 0
	 * when the list is unset.
	 */
	public FormPromptInterface getCascadablePrompt(int index) {
		return (FormPromptInterface)_cascadablePrompts.get(index);
	}

	void setRootFilterCandidates(List candidates) {
		_rootFilterCandidates = candidates;
	}

	public int getRootFilterCandidateCount() {
		if (_rootFilterCandidates == null) {
			return 0;
		}
		return _rootFilterCandidates.size();
	}

	public FormFilterInterface getRootFilterCandidate(int index) {
		return (FormFilterInterface)_rootFilterCandidates.get(index);
	}

	/**
	 * Creates the rule list lazily, so callers of this method always get a non-null list they can
	 * append to.
	 */
	List getCascadeRules() {
		if (_cascadeRules == null) {
			_cascadeRules = ListFactory.newList();
		}
		return _cascadeRules;
	}

	/**
	 * Reads the field directly so that counting does not create the list.
	 */
	public synchronized int getCascadeRuleCount() {
		if (_cascadeRules == null) {
			return 0;
		}
		return getCascadeRules().size();
	}

	/**
	 * An index is accepted if it is below either the current rule count or the cascadable prompt
	 * count, and the list is then padded with blank rules up to it. Example: with 2 rules and 5
	 * cascadable prompts, index 4 passes the check, three new rules are appended and the fifth is
	 * returned; index 5 throws.
	 */
	public synchronized CascadingFilterRule getCascadeRule(int index) {
		if (index < 0 || (index >= getCascadeRuleCount() && index >= getCascadablePromptCount())) {
			throw new IndexOutOfBoundsException("Cascade rule index " + index);
		}
		_ensureRuleCapacity(index+1);
		return (CascadingFilterRule)getCascadeRules().get(index);
	}

	/**
	 * Appends new CascadingFilterRule instances until the list holds minCapacity entries; it never
	 * removes any.
	 */
	private void _ensureRuleCapacity(int minCapacity) {
		List rules = getCascadeRules();
		int startCapacity = rules.size();
		if (minCapacity > startCapacity) {
			for (int i = startCapacity; i < minCapacity; i++) {
				rules.add(new CascadingFilterRule());
			}
		}
	}

	void setCascadeRules(List cascadeRules) {
		_cascadeRules = cascadeRules;
	}

	FormPromptInterface getCascadablePromptById(String id) {
		if (_cascadablePrompts == null) {
			return null;
		}
		for (Iterator cpItor = _cascadablePrompts.iterator(); cpItor.hasNext(); ) {
			FormPromptInterface prompt = (FormPromptInterface)cpItor.next();
			if (CommonUtils.equalsConsiderNull(prompt.getId(), id)) {
				return prompt;
			}
		}
		return null;
	}

	FormFilterInterface getRootFilterCandidateById(String id) {
		if (_rootFilterCandidates == null) {
			return null;
		}
		for (Iterator dfcItor = _rootFilterCandidates.iterator(); dfcItor.hasNext(); ) {
			FormFilterInterface filter = (FormFilterInterface)dfcItor.next();
			if (CommonUtils.equalsConsiderNull(filter.getId(), id)) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * Struts calls reset before copying request parameters into the form. Clearing the rules here
	 * therefore makes getCascadeRule rebuild them from the submitted indexes alone.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest reset) {
		setCascadeRules(null);
	}

}
