/*
 * Turns filter-manager form state into relational filter editing forms and back into filters. The
 * two form getters each sync prompt rules with applied filters, then build an EditFilterForm bound
 * to the same FilterManagerForm and session scope manager. They hand that form to the
 * FilterManagerForm's custom filter form processor, either to fill in new-filter defaults or to
 * load an existing WorkingFilter. toFilter reverses this by asking the same processor for an
 * expression and writing it into a WorkingFilter. prepareFilterItemsToApply supplies the
 * combination filter, if there is one.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CombinationDescriptor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

/**
 * Used through INSTANCE and declares no instance fields, so each call works only from the
 * FilterManagerForm and other arguments it is given.
 */
class RelationalFilterManagerFormProcessor extends FilterManagerFormProcessor {

	/**
	 * This class's singleton instance.
	 */
	static final RelationalFilterManagerFormProcessor INSTANCE = new RelationalFilterManagerFormProcessor ();

	/**
	 * Constructor
	 */
	RelationalFilterManagerFormProcessor () { super (); }

	/**
	 * This method is called to construct a CustomFilterFormInterface implementation needed to
	 * initiate "create filter" processing. It constructs and returns an {@link EditFilterForm}
	 * initialized with the defaults for a new filter on the first filterable data item.
	 */
	public CustomFilterFormInterface getNewCustomFilterForm (FilterManagerForm filterManagerForm,
	                                                         ActionErrors errors) {
		List filterableDis = filterManagerForm.getFilterableDataItemBeans ();
		// An empty list means no data item can be the target of a new filter. Creation then fails
		// with IllegalStateException rather than with an ActionErrors entry.
		if (CommonUtils.isEmpty (filterableDis))
			throw new IllegalStateException ("No filterable data items are available to construct a filter.");

		SessionScopeManager sessionManager = getSessionScopeManager (filterManagerForm);
		// Runs before the EditFilterForm is built, in the same order as in
		// getEditCustomFilterForm.
		syncPromptRulesWithAppliedFilters (filterManagerForm);

		// The first filterable item is the default target. For example, with items A and B, the
		// new filter starts on A's inter-model id.
		DataItemBean filterableDi = (DataItemBean) filterableDis.get (0);
		EditFilterForm editFilterForm = new EditFilterForm ();
		editFilterForm.setFilterManagerForm (filterManagerForm);
		editFilterForm.setSessionScopeManager (sessionManager);
		editFilterForm.setFilteredDataItemId (filterableDi.getInterModelId ());
		editFilterForm.setCreateFilter (true);
		editFilterForm.setName (FilterManagerFormProcessor.findDefaultFilterName (filterManagerForm));
		editFilterForm.setPromptLabel (FilterManagerFormProcessor.findDefaultPromptName (filterManagerForm));

		// Runs last, after the form already has its manager, session, data item, create flag, name
		// and prompt label.
		filterManagerForm.getCustomFilterFormProcessor ().initializeNewFilterDefaults (editFilterForm, sessionManager);
		return editFilterForm;
	}

	public CustomFilterFormInterface getEditCustomFilterForm (FilterManagerForm filterManagerForm,
	                                                          int customFilterIndex,
	                                                          ActionErrors errors) {
		SessionScopeManager sessionManager = getSessionScopeManager (filterManagerForm);
		syncPromptRulesWithAppliedFilters (filterManagerForm);

		EditFilterForm editFilterForm = new EditFilterForm ();
		editFilterForm.setFilterManagerForm (filterManagerForm);
		editFilterForm.setSessionScopeManager (sessionManager);
		editFilterForm.setCreateFilter (false);

		// Unlike creation, no filterable data item check is made here. What an out-of-range
		// customFilterIndex does is decided by getCustomFilter.
		WorkingFilter workingFilter = getCustomFilter (filterManagerForm,
		                                               customFilterIndex);
		try {
			filterManagerForm.getCustomFilterFormProcessor ().initialize (editFilterForm, workingFilter, sessionManager);
		}
		catch (Exception exc) {
			// A load failure does not abort. It is logged at INFO, and its message is used as the
			// key of a global Struts ActionMessage. The partly initialized form is still returned,
			// so callers must inspect errors.
			_getLog (sessionManager).log (Log.INFO, exc, exc.getMessage ());
			ActionMessage editRequestError = new ActionMessage (exc.getMessage ());
			errors.add (ActionErrors.GLOBAL_MESSAGE, editRequestError);
		}

		return (editFilterForm);
	}

	public WorkingFilter toFilter (CustomFilterFormInterface customFilterForm,
								   WorkingFilter workingFilter,
	                               FilterManagerForm filterManagerForm) throws FilterRankException {
		// Only EditFilterForm is accepted; any other CustomFilterFormInterface fails here with
		// ClassCastException.
		EditFilterForm editFilterForm = (EditFilterForm)customFilterForm;
		SessionScopeManager sessionManager = getSessionScopeManager (filterManagerForm);
		FilterManagerInterface filterManager = getFilterManager (filterManagerForm);
		// The expression is built before any new FilterItem is requested. If this throws
		// FilterRankException, newFilterItem is never called.
		ExpressionInterface workingExpression = filterManagerForm.getCustomFilterFormProcessor ().buildFilterExpression (editFilterForm, sessionManager);
		FilterItem workingIqFilter;
		String workingId;

		//  If this is a request to create a new filter, we don't have a workingIqFilter yet,
		//  so we have to conjure one up.
		if (workingFilter == null) {
			// For a create request, the filter manager supplies both the new FilterItem and its
			// inter-model id. The committed filter is explicitly set to null.
			workingIqFilter = filterManager.newFilterItem ();
			workingId = filterManager.getInterModelID (workingIqFilter);
			workingFilter = new WorkingFilter ();
			workingFilter.setCommittedFilter (null);
			workingFilter.setWorkingFilterItem (workingIqFilter);
			workingFilter.setId (workingId);
		}
		String workingLabel = editFilterForm.getName ();
		String workingDesc = editFilterForm.getDescription ();

		// Label, description and expression are overwritten on both new and existing filters, so
		// after this call they always match the form.
		workingFilter.setLabel (workingLabel);
		workingFilter.setDecription (workingDesc);
		workingFilter.setWorkingExpression (workingExpression);
		return (workingFilter);
	}


	protected Collection prepareFilterItemsToApply (FilterManagerForm fmForm,
	                                                FilterManagerInterface filterMgr) throws FilterRankException {
		// Sized for one entry because at most the single combination filter is added. The list is
		// returned empty when there is no descriptor or no combination element.
		Collection outFilters = ListFactory.newList (1);
		CombinationDescriptor comboDescriptor = getCombinationDescriptor (fmForm);

		if (comboDescriptor != null) {
			ElementInterface comboElement = comboDescriptor.getCombinationElement ();
			if (comboElement != null) {
				RelationalConditionHelper.ElementToFilterInterface elementToFilter = comboDescriptor.getElementToFilterInterface ();
				// The filter manager builds the combination filter from the descriptor's element
				// and its element-to-filter converter.
				FilterItem comboFilter = filterMgr.newCombinationFilter (comboElement, elementToFilter);
				outFilters.add (comboFilter);
			}
		}

		return (outFilters);
	}

}
