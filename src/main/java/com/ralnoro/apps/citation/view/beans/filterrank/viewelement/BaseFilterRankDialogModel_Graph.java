package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.util.Log;

/**
 *  Extends {@link BaseFilterRankDialogModel_ViewElement} to provide the model
 *  for the filtering dialogs that attach to a graph element in a report.
 */
public class BaseFilterRankDialogModel_Graph extends BaseFilterRankDialogModel_ViewElement {

	/**
	 *  The primary filter category for the graph being filtered.
	 *  See {@link #getPrimaryFilterCategory}.
	 */
	private DataItem _primaryFilterCategory;

	/**
	 *  Constructor
	 *
	 *  @param graph the {@link VisualElement} instance that provides the graph
	 *               element to which the filtering is applied.
	 *  @param viewElementAdapter the adapter that wraps the abstraction of the graph
	 *                     element.
	 *  @param smgr the "session scope manager" that is used by this
	 *              {@link BaseFilterRankDialogModel_ViewElement} to interact with the
	 *              Application Server environment (e.g., writing log messages).
	 *  @see BaseFilterRankDialogModel_ViewElement
	 */
	protected BaseFilterRankDialogModel_Graph (VisualElement graph,
			                                   AbstractDynamicTransformationBeanAdapter viewElementAdapter,
	                                           SessionScopeManager smgr) throws FilterRankException {
		// The primary filter category starts null and is set only by buildViewElementMetadata, so
		// until that runs measure filtering is reported as disabled.
		super (graph, viewElementAdapter, smgr);
		_primaryFilterCategory = null;
	}

	/**
	 *  Returns the graph adapter that is used to wrap the graph
	 *  element to which filtering is applied.
	 */
	protected AbstractDynamicTransformationBeanAdapter getGraphAdapter () {
		return (this.getViewElementAdapter ());
	}


	/**
	 *  Returns the primary filterable category {@link DataItem} of the graph's query,
	 *  or null if there is none.
	 */
	protected DataItem getPrimaryFilterCategory () {
		return (_primaryFilterCategory);
	}
	/** See {@link #getPrimaryFilterCategory}. */
	protected void setPrimaryFilterCategory (DataItem primaryFilterCategory) {
		_primaryFilterCategory = primaryFilterCategory;
	}

	/**
	 *  Returns the list of reasons why measure-based filtering is not allowed for this
	 *  View Element.
	 *  <p>
	 *  The graph-based version of this dialog model adds a check for the specific
	 *  condition where the graph element is based on a query that does not have
	 *  a primary filter category.
	 *
	 *  @return a {@link List} of {@link ActionMessage}s.  If non-empty, each message
	 *          in the list specifies a reason why measure-based filtering cannot be
	 *          performed.
	 */
	public List getReasonsMeasureBasedFilterCreationDisabled () {
		// Reasons from the base class take precedence; the graph-specific check runs only when the
		// base found none, so at most one graph reason is ever added.
		List outList = super.getReasonsMeasureBasedFilterCreationDisabled ();
		if (!CommonUtils.isEmpty(outList))
			return (outList);

		if (getPrimaryFilterCategory() == null) {
			ActionMessage reason = new ActionMessage ("rankAndFilter.graph.measure.filtering.disabled.no.primary.filter.category.txt");
			// The base list may be null; nonNull gives a list that can be added to before
			// appending the reason.
			outList = CommonUtils.nonNull(outList);
			outList.add (reason);
			return (outList);
		}
			
		// Never returns null; an empty list means measure-based filtering is allowed.
		return (CommonUtils.nonNull (outList, 0));
	}


	/**
	 *  Override of base class's method to construct the ViewElement-specific
	 *  metadata needed by various templates that participate in the dialog's
	 *  presentation.  This is dependent on the query that supplies the graph
	 *  data.
	 */
	protected void buildViewElementMetadata () throws Exception {
		// Rebuilds all graph metadata from the query: the primary filter category, the measure
		// list, the value qualifiers and the axis selection info. The measure list is cleared
		// first so repeated calls do not collect duplicates.
		BusinessQuery queryDefinition = getQueryDefinition ();
		List resultSetItems = queryDefinition.getResultItems ();
		DataItem primaryFilterCategory = FilterRankUtil.getPrimaryFilterableCategoryForGraph (queryDefinition);
		setPrimaryFilterCategory (primaryFilterCategory);

		/*  Locate all DataItems that represent measures. */
		List measureList = getMeasureDataItems ();
		measureList.clear ();
		if (resultSetItems != null) {
			Iterator rsItemItor = resultSetItems.iterator ();
			while (rsItemItor.hasNext ()) {
				DataItem rsItem = (DataItem)rsItemItor.next ();
				if (DataItemWrapper.isMeasure(rsItem))
					measureList.add (rsItem);
			}
		}

		/*  Build the list of value qualifiers; it holds at most the primary
		 *  filter category.
		 */
		List valueQualifiers = new ArrayList (3);

			// Only the primary filter category can be a value qualifier, so the list holds zero or
			// one entry.
			if (primaryFilterCategory != null) {
				String pfcId;
				try {
					pfcId = primaryFilterCategory.getID ();
				}
				catch (Exception exc) {
					// An ID lookup failure falls back to an empty value so the qualifier is still
					// listed under its label.
					pfcId = "";
				}
				LabelValueBean lvBean = new LabelValueBean (primaryFilterCategory.getLabel (),
			 				                                pfcId);
				valueQualifiers.add (lvBean);
			}

		LabelValueBean[] vqsAsArray = convertToLabelValueArray (valueQualifiers);
		getMeasureBasedConditionOptions ().initializeAvailableValueQualifiers (vqsAsArray);
		try {
			// A failure while building axis info is only logged, so the rest of the metadata stays
			// usable and the axes keep whatever levels they had before.
			_populateAxisSelectionInfo ();
		}
		catch (Exception exc) {
			getLog ().log (Log.WARN, exc);
		}
	}

	/**
	 * Gives the filter and rank axes one level each, named LEVEL_UNIQUE_NAME_MEASURES, listing the
	 * graph's measures. Percent-of-total measures are left out of both; for example three measures
	 * with one percent-of-total give two entries per axis.
	 */
	private void _populateAxisSelectionInfo () {
		FilterAxisInfo filterAxisInfo = getMeasureBasedFilterAbstraction ().getAxisInfo ();
		FilterAxisInfo rankAxisInfo = getMeasureBasedRankAbstraction ().getAxisInfo ();

		/*  First, we create a AxisLevelHelper instance for each FilterAxisInfo.AxisLevel item required
		 *  by the axis information.
		 */
		AxisLevelHelper filterMeasureHelper = new AxisLevelHelper ();
		AxisLevelHelper rankMeasureHelper = new AxisLevelHelper ();

		/*  Locate the measures of interest and populate the two lists. */
		int measureCount = getMeasureCount ();
		for (int measureIndex = 0;
		     measureIndex < measureCount;
		     measureIndex++) {
			DataItem measure = getMeasure (measureIndex);
			if (!DataItemWrapper.isPercentOfTotal (measure)) {
				String measureId;
				try {
					measureId = measure.getID ();
				}
				catch (Exception exc) {
					// A failed ID lookup gives the measure an empty value instead of dropping it
					// from the list.
					measureId = "";
				}
				LabelValueBean lvBean = new LabelValueBean (measure.getLabel (),
				                                            measureId);
				filterMeasureHelper.getLevelEntries ().add (lvBean);
				// The same bean is added to both helpers; both axes list identical entries,
				// sharing the bean objects.
				rankMeasureHelper.getLevelEntries ().add (lvBean);
			}
		}

		/*  A single AxisLevel instance is needed to contain the measures to
		 *  be filtered/ranked by.
		 */
		String measuresLabel = getResourceBundle ().getString ("rankAndFilter.measure.based.condition.measure.selection.label.txt");
		// An inner-class level must be created through the axis it will belong to, hence the
		// qualified new.
		FilterAxisInfo.AxisLevel measuresForFilter = filterAxisInfo.new AxisLevel ();
		measuresForFilter.setLabel (measuresLabel);
		measuresForFilter.setLevelUniqueName (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
		measuresForFilter.setEntries (convertToLabelValueArray (filterMeasureHelper.getLevelEntries ()));

		FilterAxisInfo.AxisLevel measuresForRanking = rankAxisInfo.new AxisLevel ();
		measuresForRanking.setLabel (measuresLabel);
		measuresForRanking.setLevelUniqueName (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
		measuresForRanking.setEntries (convertToLabelValueArray (rankMeasureHelper.getLevelEntries ()));

		/*  Configure the axis using the FilterAxisInfo.AxisLevel instances. */
		FilterAxisInfo.AxisLevel[] axisLevelsForFilteringAsArray = new FilterAxisInfo.AxisLevel[] {measuresForFilter};
		filterAxisInfo.setAxisLevels (axisLevelsForFilteringAsArray);
		FilterAxisInfo.AxisLevel[] axisLevelsForRankingAsArray = new FilterAxisInfo.AxisLevel[] {measuresForRanking};
		rankAxisInfo.setAxisLevels (axisLevelsForRankingAsArray);
	}

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#extractFilters}.
	 */
	protected void extractFilters () throws FilterRankException {
		// With no dialog strategy, the original filter settings are left unchanged rather than
		// cleared; the other strategy-delegating methods likewise do nothing, or return null.
		if (getDialogStrategy () != null) {
			QueryFilterSettings filterSettings = getDialogStrategy ().extractFilters ();
			setOriginalFilterSettings (filterSettings);
		}
	}


	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#chargeConditionType}.
	 */
	protected void chargeConditionType (String conditionType,
	                                    CategoryBasedConditionOptions categoryNode,
	                                    ActionErrors errors) {
		if (getDialogStrategy () != null) {
			getDialogStrategy ().chargeConditionType (conditionType, categoryNode, errors);
		}
	}

	/**
	 * See {@link BaseFilterRankDialogModel_ViewElement#processIsFormattedFilterChangeRequest}.
	 */
	protected void processIsFormattedFilterChangeRequest (String conditionType,
	                                                      CategoryBasedConditionOptions categoryNode,
	                                                      ActionErrors errors) {
		if (getDialogStrategy () != null) {
			getDialogStrategy ().processIsFormattedFilterChangeRequest (conditionType, categoryNode, errors);
		}
	}


	/**
	 *  Does nothing for graphs.
	 */
	protected void processInvocationContext (FilterRankInvocationContext invocationContext) {
		//Nothing to do.
	}


	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#toNativeMeasureFilterCondition}.
	 */
	protected Object toNativeMeasureFilterCondition () throws FilterRankException {
		if (getDialogStrategy () != null) {
			return (getDialogStrategy ().toNativeMeasureFilterCondition ());
		}

		return (null);
	}

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#toNativeRankCondition}.
	 */
	protected Object toNativeRankCondition () throws FilterRankException {
		if (getDialogStrategy () != null) {
			return (getDialogStrategy ().toNativeRankCondition ());
		}

		return (null);
	}

}
