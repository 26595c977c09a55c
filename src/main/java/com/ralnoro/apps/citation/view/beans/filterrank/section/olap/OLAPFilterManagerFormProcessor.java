/*
 * Singleton form processor for OLAP filter managers. Custom-filter editing and conversion throw
 * UnsupportedOperationException, in line with the OLAP form, which disallows custom filters.
 * Applying filters converts each applied form filter to a FilterItem through the combination
 * descriptor. Validation adds one OLAP rule on top of the base checks: no two applied InfoMap
 * filters may share a dimension.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.olap;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FormFilterInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.InfoMapFilter;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

class OLAPFilterManagerFormProcessor extends FilterManagerFormProcessor {

	static final OLAPFilterManagerFormProcessor INSTANCE = new OLAPFilterManagerFormProcessor();

	public CustomFilterFormInterface getEditCustomFilterForm(FilterManagerForm filterManagerForm, int customFilterIndex, ActionErrors errors) {
		throw new UnsupportedOperationException();
	}

	public CustomFilterFormInterface getNewCustomFilterForm(FilterManagerForm filterManagerForm, ActionErrors errors) {
		throw new UnsupportedOperationException();
	}

	public WorkingFilter toFilter(CustomFilterFormInterface customFilterForm, WorkingFilter workingFilter, FilterManagerForm filterManagerForm) throws FilterRankException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the shared immutable Collections.EMPTY_LIST when nothing is applied. Otherwise it
	 * returns one FilterItem per applied form filter, in iteration order, produced by the
	 * descriptor's ElementToFilterInterface.
	 */
	protected Collection prepareFilterItemsToApply(FilterManagerForm fmForm, FilterManagerInterface filterMgr) throws FilterRankException {
		Collection formFiltersToApply = fmForm.getAppliedFormFilters();
		if (CommonUtils.isEmpty(formFiltersToApply)) {
			return Collections.EMPTY_LIST;
		}
		RelationalConditionHelper.ElementToFilterInterface elementToFilter = getCombinationDescriptor(fmForm).getElementToFilterInterface();
		Collection outFilters = ListFactory.newList(formFiltersToApply.size());
		for (Iterator ffItor = formFiltersToApply.iterator(); ffItor.hasNext(); ) {
			FormFilterInterface formFilter = (FormFilterInterface)ffItor.next();
			FilterItem iqFilter = elementToFilter.toFilter(formFilter);
			outFilters.add(iqFilter);
		}
		return outFilters;
	}

	@Override
	protected void validate(FilterManagerForm filterManagerForm, ActionErrors errors) {
		super.validate(filterManagerForm, errors);
		// The duplicate-dimension check runs only when base validation found no errors, so its
		// message never appears together with base errors.
		if (!errors.isEmpty()) {
			return;
		}
		// Because of this cast, a form of any other FilterManagerForm subclass raises
		// ClassCastException here.
		OLAPFilterManagerForm olapFilterManagerForm = (OLAPFilterManagerForm)filterManagerForm;
		boolean duplicateDimensionsFound = checkForDuplicateDimensions(olapFilterManagerForm);
		if (duplicateDimensionsFound) {
			// Added as a global message rather than one tied to a form field.
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("edit.filters.errors.same.dimension.filters.txt"));
		}
	}

	/**
	 * Collects the dimension name of each available InfoMap filter marked applied into an array
	 * sized by the applied count. It returns true when CommonUtils.hasUniqueContents rejects that
	 * array. Example: three available filters with the first and third applied, both on dimension
	 * Time, give {Time, Time}, which counts as a duplicate.
	 */
	static boolean checkForDuplicateDimensions(OLAPFilterManagerForm filterManagerForm) {
		Collection formFiltersToApply = filterManagerForm.getAppliedFormFilters();
		if (CommonUtils.isEmpty(formFiltersToApply)) {
			return false;
		}
		String[] dimensionNames = new String[filterManagerForm.getAppliedInfoMapFilterCount()];
		InfoMapFilter filter;
		int dimensionIndex = 0;
		for (int i = 0, n = filterManagerForm.getAvailableInfoMapFilterCount(); i < n; i++) {
			if (filterManagerForm.isAvailableInfoMapFilterApplied(i)) {
				filter = filterManagerForm.getAvailableInfoMapFilter(i);
				dimensionNames[dimensionIndex] = filter.getDimensionName();
				dimensionIndex++;
			}
		}
		return !CommonUtils.hasUniqueContents(dimensionNames);
	}

}
