package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;

import java.util.List;

import org.apache.struts.action.ActionErrors;

/**
 *  The interface used to abstract the functionality that is specific to the
 *  view-element-type supported by an instance of {@link BaseFilterRankDialogModel_ViewElement}.
 *  This strategy interface allows for the separation
 *  of general behavior provided in {@link BaseFilterRankDialogModel_ViewElement} and behavior that
 *  is specific to the view element's type.
 *
 */
interface FilterRankDialogModelStrategyInterface {

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#extractFilters()}.
	 */
	QueryFilterSettings extractFilters () throws FilterRankException;

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#chargeConditionType(String,CategoryBasedConditionOptions,ActionErrors)}.
	 */
	void chargeConditionType (String conditionType,
							  CategoryBasedConditionOptions categoryNode,
							  ActionErrors errors);

	/**
	 * See {@link BaseFilterRankDialogModel_ViewElement#processIsFormattedFilterChangeRequest(String,CategoryBasedConditionOptions,ActionErrors)}.
	 */
	void processIsFormattedFilterChangeRequest (String conditionType,
			                                    CategoryBasedConditionOptions categoryNode,
			                                    ActionErrors errors);

	/**
	 * See {@link BaseFilterRankDialogModel_ViewElement#toNativeCategoryCondition}.
	 */
	void toNativeCategoryCondition (CategoryBasedConditionOptions categoryNode) throws FilterRankException;

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#toNativeMeasureFilterCondition()}.
	 */
	Object toNativeMeasureFilterCondition () throws FilterRankException;

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#toNativeRankCondition()}.
	 */
	Object toNativeRankCondition () throws FilterRankException;

	/**
	 * See {@link BaseFilterRankDialogModel_ViewElement#prepareFilterableCategories()}.
	 */
	List prepareFilterableCategories () throws Exception;

	/**
	 *  See {@link BaseFilterRankDialogModel_ViewElement#postCloseDialog}.
	 */
	void postCloseDialog ();
}
