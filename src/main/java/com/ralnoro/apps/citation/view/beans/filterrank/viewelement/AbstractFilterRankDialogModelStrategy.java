package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettingsProcessor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProvider;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.util.LabelValueBean;

/**
 * <p>Base class providing default implementations for many of the members of 
 * FilterRankDialogModelStrategyInterface.</p>
 */
abstract class AbstractFilterRankDialogModelStrategy implements FilterRankDialogModelStrategyInterface {
	/**
	 * <p>The dialog model.</p>
	 */
	private BaseFilterRankDialogModel_ViewElement _dialogModel = null;
	/**
	 * <p>Gives strategy implementations access to session-scoped resources and utilities.</p>
	 */
	private SessionScopeManager _smgr = null;
	/**
	 * <p>Initializes a new AbstractFilterRankDialogModelStrategy.</p>
	 * @param dialogModel The dialog model.
	 * @param smgr Gives strategy implementations access to session-scoped resources and utilities.
	 */
	AbstractFilterRankDialogModelStrategy(BaseFilterRankDialogModel_ViewElement dialogModel, 
		SessionScopeManager smgr) {
		_dialogModel = dialogModel;
		_smgr = smgr;
	}
	/**
	 * <p>Gives strategy implementations access to session-scoped resources and utilities.</p>
	 * @return Gives strategy implementations access to session-scoped resources and utilities.
	 */
	protected SessionScopeManager getSessionScopeManager() {return _smgr;}
	/**
	 * <p>Provides subclasses access to the dialog model.</p>
	 * @return The dialog model.
	 */
	protected BaseFilterRankDialogModel_ViewElement getDialogModel() {return _dialogModel;}
	/**
	 * <p>Default implementation.  Gets any category data items and compiles a list of CategoryBasedConditionOptions, each of
	 * which represents a data item in the filter box.  Override this method to specify or extend categories as appropriate.</p>
	 * {@inheritDoc}
	 */
	public List prepareFilterableCategories() throws Exception {
		BusinessQuery queryDefinition = getDialogModel().getQueryDefinition();
		List resultSetItems = queryDefinition.getResultItems();
		// Only process categories if there are result set columns.
		if(resultSetItems != null) {
			// Sized for the worst case where every result column is a category.
			List categoryNodes = ListFactory.newList(resultSetItems.size());
			Iterator rsItemItor = resultSetItems.iterator();
			// Iterate through result set columns, ignoring those that are not categories.
			while(rsItemItor.hasNext()) {
				DataItem rsItem = (DataItem)rsItemItor.next();
				if(DataItemBean.isCategory(rsItem)) {
					// Generate a node for any categories encountered and add to node list.
					CategoryBasedConditionOptions categoryNode = new CategoryBasedConditionOptions(rsItem);
					// Each node is initialized before it is added, so subclasses overriding
					// initialize see every node exactly once.
					initialize(categoryNode);
					categoryNodes.add(categoryNode);
				}
			}
			return categoryNodes;
		}
		// If no categories are available, return an empty list.
		else {
			return ListFactory.newList(0);
		}
	}

	/**
	 * <p>Default implementation.  Sets the locale provider on the node.</p>
	 * <p>Override this method as appropriate to initialize the node in some other way.</p>
	 * @param categoryNode The node to initialize.
	 */
	protected void initialize(CategoryBasedConditionOptions categoryNode) {
		// Locale comes from the session, or the JVM default when there is no session.
		categoryNode.setLocaleProvider(LocaleProvider.getInstance(getLocale()));
	}
	/**
	 * <p>Determines the data item corresponding to the data item referenced by the node.</p>
	 * @param categoryNode Indicates the data item. 
	 * @return The data item.
	 */
	protected DataItem getDataItem(CategoryBasedConditionOptions categoryNode) {
		// The lookup is by the node's category ID among the query's result items. It searches the
		// plain query definition, not the filterable one.
		DataItem categoryItem = (DataItem)DataUtils.findBusinessItemByInterModelId(categoryNode.getCategoryId(), 
			getDialogModel().getQueryDefinition().getResultItems());
		return categoryItem;
	}
	
	/**
	 * <p>Default implementation.  Marks the specified condition type as charged on the provided node.  Override as
	 * appropriate to provide specialized processing for other condition types.</p>
	 * {@inheritDoc}
	 */
	public void chargeConditionType(String conditionType, CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
		getLog().log(Log.DEBUG, "Performing default condition type processing for condition type [", 
			conditionType, "].");
		// Only marks the type as charged. Subclasses that need validation or error reporting must
		// override this.
		categoryNode.setConditionTypeCharged(conditionType, true);
	}

	/**
	 * <p>Default implementation.  Override as necessary to add handling for "Is Formatted" attribute filters.</p>
	 * {@inheritDoc}
	 */
	public void processIsFormattedFilterChangeRequest(String conditionType, CategoryBasedConditionOptions categoryNode, 
		ActionErrors errors) {
		getLog().log(Log.DEBUG, "PROCESSING REQUEST TO CHANGE FILTER \"IS FORMATTED\" ATTRIBUTE.");
	}

///////////////////////////////////////////////////////////////////////////////////////////////
//
//                       BEGIN EDITOR MAPPING STRATEGY METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <p>Extracts the filter settings from the user's filterable query definition and reads them into the editors.</p>
	 * {@inheritDoc}
	 */
	public QueryFilterSettings extractFilters() throws FilterRankException {
		// Uses the filterable query definition, not the plain one that prepareFilterableCategories
		// reads.
		BusinessQuery queryDefinition = getDialogModel().getFilterableQueryDefinition();
		QueryFilterSettings filterSettings = QueryFilterSettingsProcessor.extractFilterSettings(queryDefinition);
		List resultItems = queryDefinition.getResultItems();
		// Generate a map to help process the filters as we read them into editors.
		Map conditionAssignmentMap = new HashMap(resultItems.size());
		// Map the native filter items.
		Iterator nativeFilters = filterSettings.getQueryFilterItems().iterator();
		while(nativeFilters.hasNext()) {
			FilterItem iqFilter = (FilterItem)nativeFilters.next();
			mapConditionToEditorAbstraction(iqFilter, conditionAssignmentMap, filterSettings);
		}
		// Map the native data item steps.
		Iterator nativeDiStepConditions = filterSettings.getDataItemStepConditions().iterator();
		while(nativeDiStepConditions.hasNext()) {
			DataItemStepMapping diStepMapping = (DataItemStepMapping)nativeDiStepConditions.next();
			mapConditionToEditorAbstraction(diStepMapping, conditionAssignmentMap, filterSettings);
		}
		// Map the native row conditions.
		Iterator nativeRowConditions = filterSettings.getQueryRowFilterSteps().iterator();
		while(nativeRowConditions.hasNext()) {
			BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping)nativeRowConditions.next();
			mapQueryConditionToEditorAbstraction(bqsm, conditionAssignmentMap, filterSettings);
		}
		// Map the native column conditions.
		Iterator nativeColumnConditions = filterSettings.getQueryColumnFilterSteps().iterator();
		while(nativeColumnConditions.hasNext()) {
			BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping)nativeColumnConditions.next();
			mapQueryConditionToEditorAbstraction(bqsm, conditionAssignmentMap, filterSettings);
		}
		// Now read in the data.
		_readNativeFiltersIntoEditors(conditionAssignmentMap);
		return filterSettings;
	}
	/**
	 * <p>Converts the representations in the native category condition structure into the representation expected by the
	 * conditions collection abstraction.</p>
	 * @param editorAssignmentMap Maps filter editors to native conditions.
	 * @throws FilterRankException if the native filter rep cannot be mapped to the extended appearance of the editor.
	 */
	private void _readNativeFiltersIntoEditors(Map editorAssignmentMap) throws FilterRankException {
		Iterator editorMapEntries = editorAssignmentMap.entrySet().iterator();
		while(editorMapEntries.hasNext()) {
			Map.Entry editorMapEntry = (Map.Entry)editorMapEntries.next();
			Object editorObj = editorMapEntry.getKey();
			Object nativeConditionRep = editorMapEntry.getValue();
			// If the native rep is a category condition, fill in the corresponding category node.
			if(editorObj instanceof CategoryBasedConditionOptions) {
				CategoryBasedConditionOptions categoryNode = (CategoryBasedConditionOptions)editorObj;
				// If the native rep is a filter, map the condition items appropriately.
				if(nativeConditionRep instanceof FilterItem) {
					FilterItem fi = (FilterItem)nativeConditionRep;
					readNativeCategoryConditionIntoEditor(categoryNode, fi);
				}
				// If the native rep is a DataItemStepMapping, read it into the category node.
				else if(nativeConditionRep instanceof DataItemStepMapping) {
					DataItemStepMapping dism = (DataItemStepMapping)nativeConditionRep;
					readNativeCategoryConditionIntoEditor(categoryNode, dism);
				}
			}
			// If the editor is a measure filter, map the condition items appropriately.
			else if(editorObj instanceof MeasureBasedFilterConditionAbstraction) {
				MeasureBasedFilterConditionAbstraction mcAbstraction = (MeasureBasedFilterConditionAbstraction)editorObj;
				if(nativeConditionRep instanceof FilterItem) {
					readDataItemDataBasedFilter((FilterItem)nativeConditionRep, mcAbstraction);
				}
				else if(nativeConditionRep instanceof DataItemStepMapping) {
					readDataItemDataBasedFilter((DataItemStepMapping)nativeConditionRep, mcAbstraction);
				}
				else if(nativeConditionRep instanceof BusinessQueryStepMapping) {
					readBusinessQueryFilter((BusinessQueryStepMapping)nativeConditionRep, mcAbstraction);
				}
				// Now that we have found a matching filter, set the general measure condition type to filter.
				getDialogModel().setMeasureBasedConditionType("CONDITION_TYPE_FILTER");
			}
			// If the editor is a measure rank, process appropriately.
			else if(editorObj instanceof MeasureBasedRankConditionAbstraction) {
				MeasureBasedRankConditionAbstraction mcAbstraction = (MeasureBasedRankConditionAbstraction)editorObj;
				if(nativeConditionRep instanceof DataItemStepMapping) {
					readDataItemDataBasedRank((DataItemStepMapping)nativeConditionRep, mcAbstraction);
				}
				else if(nativeConditionRep instanceof BusinessQueryStepMapping) {
					readBusinessQueryRank((BusinessQueryStepMapping)nativeConditionRep, mcAbstraction);
				}
				// Now that we have found a matching rank filter, set the general measure condition type to rank.
				getDialogModel().setMeasureBasedConditionType("CONDITION_TYPE_RANK");
			}
		}
	}
	/**
	 * <p>Populates a CategoryBasedConditionOptions with information contained in a native condition type.
	 * Does nothing by default.</p>
	 * @param categoryNode The CategoryBasedConditionOptions to read information into.
	 * @param dism The native condition.
	 * @throws FilterRankException
	 */
	protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode, 
		DataItemStepMapping dism) throws FilterRankException {
	}

	/**
	 * <p>Populates a CategoryBasedConditionOptions with information contained in a native condition type.</p>
	 * @param categoryNode The CategoryBasedConditionOptions to read information into.
	 * @param filterItem The native condition.
	 * @throws FilterRankException
	 */
	protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode, 
		FilterItem filterItem) throws FilterRankException {
		// DEFAULT IMPLEMENTATION: Read in members, if the filter contains them.
		readMemberFilter(filterItem, categoryNode);
	}

	/**
	 * <p>Maps a filter item and an editor abstraction based on the structure of the native item.</p>
	 * @param iqFilter Filter item.
	 * @param conditionAssignmentMap Map collecting mappings of extracted native conditions to editor abstractions.
	 * @param filterSettings Reference to the collection providing information about the extracted structures.
	 */
	protected abstract void mapConditionToEditorAbstraction(FilterItem iqFilter, Map conditionAssignmentMap, 
		QueryFilterSettings filterSettings);
	/**
	 * <p>Maps a data item step mapping and an editor abstraction based on the structure of the native item.</p>
	 * @param diStepMapping Step mapping.
	 * @param conditionAssignmentMap Map collecting mappings of extracted native conditions to editor abstractions.
	 * @param filterSettings Reference to the collection providing information about the extracted structures.
	 */
	protected abstract void mapConditionToEditorAbstraction(DataItemStepMapping diStepMapping, Map conditionAssignmentMap,
		QueryFilterSettings filterSettings);
	/**
	 * <p>Maps a query step mapping (row/column) and an editor abstraction based on the structure of the native item.</p>
	 * @param stepMapping Step mapping.
	 * @param conditionAssignmentMap Map collecting mappings of extracted native conditions to editor abstractions.
	 * @param filterSettings Reference to the collection providing information about the extracted structures.
	 */
	protected void mapQueryConditionToEditorAbstraction(BusinessQueryStepMapping stepMapping, Map conditionAssignmentMap,
		QueryFilterSettings filterSettings) {
		// Only data-based and rank query steps can be claimed by the measure editors.
		StepInterface step = stepMapping.getStep();
		// Check for data-based filter.
		if(step instanceof BusinessQueryDataBasedFilter) {
			// If a native filter condition already exists, do not try to read in a second native condition.
			if(!conditionAssignmentMap.containsKey(getDialogModel().getMeasureBasedFilterAbstraction())) {
				conditionAssignmentMap.put(getDialogModel().getMeasureBasedFilterAbstraction(), stepMapping);
			}
		}
		// Check for rank filter.
		else if(step instanceof BusinessQueryRankFilter) {
			// If a native rank condition already exists, do not try to read in a second native condition.
			if(!conditionAssignmentMap.containsKey(getDialogModel().getMeasureBasedRankAbstraction())) {
				conditionAssignmentMap.put(getDialogModel().getMeasureBasedRankAbstraction(), stepMapping);
			}
		}
		// If this condition could not be mapped, consider the condition unaccounted.
		if(!conditionAssignmentMap.containsValue(stepMapping)) {
			filterSettings.getUnaccountedFilters().add(stepMapping);
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        END EDITOR MAPPING STRATEGY METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        BEGIN NATIVE CONDITION READ STRATEGY
//
///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * <p>Reads the specified native member filter expression and displays it as a condition in the model.</p>
	 * @param iqMemberFilter The member filter read from the native representation.
	 * @param categoryNode The CategoryBasedConditionOptions to read the member condition into.
	 * @throws FilterRankException Thrown if there is a problem extracting a member name from the filter.
	 */
	protected void readMemberFilter(FilterItem iqMemberFilter,
		CategoryBasedConditionOptions categoryNode) throws FilterRankException {
		MemberConditionAbstraction memberConditionAbstraction = categoryNode.getMemberConditionAbstraction();
		MemberFilterExpression iqMemberExpression = (MemberFilterExpression)iqMemberFilter.getExpression();
		String[] mcaMembers = null;
		// A null member list leaves the members null in the editor rather than an empty array.
		List nMembers = iqMemberExpression.getMemberNames();
		if(nMembers != null) {
			mcaMembers = getDialogModel().extractRawValues(nMembers);
		}
		memberConditionAbstraction.setLabel(categoryNode.getCategoryLabel());
		memberConditionAbstraction.setNegated(iqMemberExpression.isNegated());
		memberConditionAbstraction.setMembers(mcaMembers);
		// The editor keeps the native filter as its model object so later writes can refer back to
		// it.
		memberConditionAbstraction.setModelObject(iqMemberFilter);
		// Marks the node as a member condition so the dialog shows the member editor for this
		// category.
		categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
	}
	/**
	 * <p>Reads a filter in the DataBasedExpression form into a filter.  Checks to see what kind of filter it is because
	 * both 'Between' and comparison filters are handled here.</p>
	 * @param iqFilter The filter to read.
	 * @param mcAbstraction The filter to read the filter into.
	 * @throws FilterRankException Thrown if the read fails.
	 */
	protected void readDataItemDataBasedFilter(FilterItem iqFilter, 
		MeasureBasedFilterConditionAbstraction mcAbstraction) throws FilterRankException {
		ExpressionInterface filterExpr = iqFilter.getExpression();
		// If the filter is a comparison filter...
		if(filterExpr instanceof DataBasedFilterExpression) {
			_readDataItemDataBasedComparisonFilter(iqFilter, mcAbstraction);
		}
		// It better be a 'Between' filter.
		else {
			// Any expression that is not a DataBasedFilterExpression is cast to the Between type.
			// Other expression types will fail with a ClassCastException.
			_readDataItemDataBasedBetweenFilter(iqFilter, mcAbstraction);
		}
	}
	/**
	 * <p>Reads a comparison filter.</p>
	 * @param iqFilter The filter to read.
	 * @param mcAbstraction The filter to read the filter into.
	 * @throws FilterRankException Thrown if the read fails.
	 */
	private void _readDataItemDataBasedComparisonFilter(FilterItem iqFilter, 
		MeasureBasedFilterConditionAbstraction mcAbstraction) throws FilterRankException {
		DataBasedFilterExpression iqDbExpression = (DataBasedFilterExpression)iqFilter.getExpression();
		String editorOperator = ConditionAbstraction.mapIQComparisonOperator(iqDbExpression.getComparisonOperator());
		// Process the value expression.
		String valueExprAsStr = null;
		List rightExprList = iqDbExpression.getRightExpression();
		if(rightExprList != null && !rightExprList.isEmpty()) {
			valueExprAsStr = FilterRankUtil.extractRawValueExpression((ExpressionInterface)rightExprList.get(0));
			// Convert the native value into the user's display format.
			try {
				// The value is round-tripped through a double so it shows in the user's format.
				// For example, a native "1000.5" could show as "1,000.5", depending on the dialog
				// model.
				double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(valueExprAsStr);
				valueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
			}
			// Throw an exception if the read fails.
			catch( Exception exc ) {
				throw new FilterRankException(0, getResourceBundle().getString(
					"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		String valueQualifierId = null;
		// Get the data item referenced by the filter.
		ExpressionInterface itemFiltered = iqDbExpression.getWhatToFilter();
		// If the filtered expression is not a DataItem, or its ID cannot be read, the value
		// qualifier stays null. Reading continues after the failure is logged.
		if(itemFiltered instanceof DataItem) {
			try {
				valueQualifierId = ((DataItem)itemFiltered).getID();
			}
			catch( Exception exc ) {
				getLog().log(Log.WARN, getResourceBundle().getString(
					"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"), 
					getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"), exc);
			}
		}
		// Log an error if the value qualifier is not a data item.
		else {
			getLog().log(Log.WARN, getResourceBundle().getString(
				"wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
		}
		List axisQualifiers = iqDbExpression.getLeftExpression();
		// Axis selections are taken from the left expression for comparisons. The Between path
		// reads them from getWhatToCompare instead.
		initAxisSelections(mcAbstraction, axisQualifiers);
		mcAbstraction.setLabel(iqFilter.getLabel());
		// Compensate for the fact that negation is not captured as an element of the operator in IQ.
		if(iqDbExpression.isNegated()) {
			// Native expressions keep negation as a separate flag. Here it is folded into the
			// editor operator, which is why negated is forced to false below.
			editorOperator = ConditionAbstraction.getNegationEquivalent(editorOperator);
		}
		mcAbstraction.setValueQualifier(valueQualifierId);
		// If the comparison expression is used, then even if the negation option is selected, the
		// negation is already compensated for by changing the operator, so we just set negated to false here
		// and set min and max values to null.
		mcAbstraction.setNegated(false);
		mcAbstraction.setOperator(editorOperator);
		mcAbstraction.setValue(valueExprAsStr);
		mcAbstraction.setMinValue(null);
		mcAbstraction.setMaxValue(null);
		// Set the modelObject to the filter.
		mcAbstraction.setModelObject(iqFilter);
	}
	/**
	 * <p>Reads a Between filter.</p>
	 * @param iqFilter The filter to read.
	 * @param mcAbstraction The filter to read the filter into.
	 * @throws FilterRankException Thrown if the read fails.
	 */
	private void _readDataItemDataBasedBetweenFilter(FilterItem iqFilter, 
		MeasureBasedFilterConditionAbstraction mcAbstraction) throws FilterRankException {
		DataBasedFilterExpression_Between iqDbExpression = (DataBasedFilterExpression_Between)iqFilter.getExpression();
		String minValueExprAsStr = null;
		String maxValueExprAsStr = null;
		// Process the lower bound expression.
		List lowerBoundExprList = iqDbExpression.getLowerBound();
		if(lowerBoundExprList != null && !lowerBoundExprList.isEmpty()) {
			minValueExprAsStr = 
				FilterRankUtil.extractRawValueExpression((ExpressionInterface)lowerBoundExprList.get(0));
			// Convert the native value into the user's display format.
			try {
				double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(minValueExprAsStr);
				minValueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
			}
			// Throw an exception if the read fails.
			catch( Exception exc ) {
				throw new FilterRankException(0, getResourceBundle().getString(
					"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		// Process the upper bound expression.
		List upperBoundExprList = iqDbExpression.getUpperBound();
		if(upperBoundExprList != null && !upperBoundExprList.isEmpty()) {
			maxValueExprAsStr = 
				FilterRankUtil.extractRawValueExpression((ExpressionInterface)upperBoundExprList.get(0));
			// Convert the native value into the user's display format.
			try {
				double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(maxValueExprAsStr);
				maxValueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
			}
			// Throw an exception if the read fails.
			catch( Exception exc ) {
				throw new FilterRankException(0, getResourceBundle().getString(
					"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		String valueQualifierId = null;
		// Get the data item referenced by the filter.
		ExpressionInterface itemFiltered = iqDbExpression.getWhatToFilter();
		if(itemFiltered instanceof DataItem) {
			try {
				valueQualifierId = ((DataItem)itemFiltered).getID();
			}
			catch( Exception exc ) {
				getLog().log(Log.WARN, getResourceBundle().getString(
					"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"), 
					getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"), exc);
			}
		}
		// Log an error if the value qualifier is not a data item.
		else {
			getLog().log(Log.WARN, getResourceBundle().getString(
				"wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
		}
		List axisQualifiers = iqDbExpression.getWhatToCompare();
		initAxisSelections(mcAbstraction, axisQualifiers);
		mcAbstraction.setLabel(iqFilter.getLabel());
		mcAbstraction.setValueQualifier(valueQualifierId);
		// For Between, negation is expressed through the operator choice instead of the negated
		// flag.
		mcAbstraction.setOperator(iqDbExpression.isNegated()?"OPERATOR_NOT_BETWEEN":"OPERATOR_BETWEEN");
		mcAbstraction.setValue(null);
		mcAbstraction.setMinValue(minValueExprAsStr);
		mcAbstraction.setMaxValue(maxValueExprAsStr);
		// Set the modelObject to the filter.
		mcAbstraction.setModelObject(iqFilter);
	}
	/**
	 * <p>Reads the filter information from the specified data-based data item filter step mapping into the specified
	 * condition abstraction.</p>
	 * @param diStepMapping Step mapping containing the filter to read.
	 * @param mcAbstraction Condition abstraction to read the filter information into.
	 * @throws FilterRankException Thrown if there is a problem extracting the filter information.
	 */
	protected void readDataItemDataBasedFilter(DataItemStepMapping diStepMapping, 
		MeasureBasedFilterConditionAbstraction mcAbstraction) throws FilterRankException {
		DataItemDataBasedFilter iqDbFilter = (DataItemDataBasedFilter)diStepMapping.getStep();
		String editorOperator = ConditionAbstraction.mapIQComparisonOperator(iqDbFilter.getOperator());
		String valueExprAsStr = null;
		// Unlike the FilterItem path, this value is passed on raw and is not parsed or reformatted
		// for the user.
		List rightExprList = iqDbFilter.getRightExpression();
		if(rightExprList != null && !rightExprList.isEmpty()) {
			valueExprAsStr = FilterRankUtil.extractRawValueExpression((ExpressionInterface)rightExprList.get(0));
		}
		String valueQualifierId = null;
		try {
			// A failure here only logs and leaves the qualifier null. The label lookup below calls
			// getDataItem again outside any try.
			valueQualifierId = diStepMapping.getDataItem().getID();
		}
		catch( Exception exc ) {
			getLog().log(Log.WARN, getResourceBundle().getString(
				"wrs.view.beans.rankfilter.viewelement.readFilterException.txt"), 
				getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"), exc);
		}
		List axisQualifiers = iqDbFilter.getLeftExpression();
		initAxisSelections(mcAbstraction, axisQualifiers);
		mcAbstraction.setLabel(diStepMapping.getDataItem().getLabel());
		mcAbstraction.setValueQualifier(valueQualifierId);
		mcAbstraction.setNegated(false);
		mcAbstraction.setOperator(editorOperator);
		mcAbstraction.setValue(valueExprAsStr);
		mcAbstraction.setMinValue(null);
		mcAbstraction.setMaxValue(null);
		// Set the modelObject to the filter.
		mcAbstraction.setModelObject(diStepMapping);
	}
	/**
	 * <p>Reads the filter information from the specified business query filter step mapping into the specified
	 * condition abstraction.</p>
	 * @param bqStepMapping Step mapping containing the filter to read.
	 * @param mcAbstraction Condition abstraction to read the filter information into.
	 * @throws FilterRankException Thrown if there is a problem extracting the filter information.
	 */
	protected void readBusinessQueryFilter(BusinessQueryStepMapping bqStepMapping, 
		MeasureBasedFilterConditionAbstraction mcAbstraction) throws FilterRankException {
		BusinessQueryDataBasedFilter iqFilter = (BusinessQueryDataBasedFilter)bqStepMapping.getStep();
		String editorOperator = ConditionAbstraction.mapIQComparisonOperator(iqFilter.getOperator());
		String valueExprAsStr = null;
		List rightExprList = iqFilter.getRightExpression();
		if(rightExprList != null && !rightExprList.isEmpty()) {
			valueExprAsStr = FilterRankUtil.extractRawValueExpression((ExpressionInterface)rightExprList.get(0));
		}
		List axisQualifiers = iqFilter.getLeftExpression();
		initAxisSelections(mcAbstraction, axisQualifiers);
		// Query-level steps carry no data item label.
		mcAbstraction.setLabel(null);
		// Business query steps have no data item, so the qualifier records the axis instead.
		// Anything other than Role.COLUMN, including null, is treated as rows.
		mcAbstraction.setValueQualifier(Role.COLUMN.equals(bqStepMapping.getStepAxis())?
			"VALUE_QUALIFIER_COLUMNS":
			"VALUE_QUALIFIER_ROWS");
		mcAbstraction.setNegated(false);
		mcAbstraction.setOperator(editorOperator);
		mcAbstraction.setValue(valueExprAsStr);
		mcAbstraction.setMinValue(null);
		mcAbstraction.setMaxValue(null);
		// Set the modelObject to the filter.
		mcAbstraction.setModelObject(bqStepMapping);
	}
	
	/**
	 * <p>Reads the rank information from the specified data-based rank step mapping into the specified condition abstraction.</p>
	 * @param diStepMapping Step mapping containing the filter to read.
	 * @param mcAbstraction Condition abstraction to read the filter information into.
	 */
	protected void readDataItemDataBasedRank(DataItemStepMapping diStepMapping, 
		MeasureBasedRankConditionAbstraction mcAbstraction) {
		DataItemRankFilter iqRank = (DataItemRankFilter)diStepMapping.getStep();
		// Rank order 0 is a top ranking; rank type 1 is a percent ranking.
		boolean isTopRanking = 0 == iqRank.getRankOrder();
		boolean isPercentRanking = 1 == iqRank.getRankType();
		
		// Formatting of the rank amount is left to the dialog model.
		String rankAmountAsStr = getDialogModel().formatRankAmount(iqRank.getValue());
		String valueQualifierId = null;
		try {
			valueQualifierId = diStepMapping.getDataItem().getID();
		}
		catch( Exception exc ) {
			getLog().log(Log.WARN, getResourceBundle().getString(
				"error.filter.rank.unexpected.exc.readin.txt"), 
				getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"), exc);
		}
		String[] aqsAsStrArray = iqRank.getbyRankNames();
		List axisQualifiers;
		// The usual case
		if(aqsAsStrArray != null && aqsAsStrArray.length > 0) {
			axisQualifiers = new ArrayList(aqsAsStrArray.length);
			for(int aqIndex = 0; aqIndex < aqsAsStrArray.length; aqIndex++) {
				DataItem measure = getMeasureByUniqueName(aqsAsStrArray[aqIndex]);
				if(measure != null) {
					axisQualifiers.add(measure);
				}
				// This code path is executed when we have a qualifier for which there is no corresponding measure.
				else {
					// An unresolved name is kept as a StringExpression, so initAxisSelections can
					// still match it by text against level entries.
					StringExpression strExpr = new StringExpression();
					strExpr.setText(aqsAsStrArray[aqIndex]);
					axisQualifiers.add(strExpr);
				}
			}
		}
		// Otherwise, fall back on the rank qualifiers.
		else {
			// This list may be null, in which case initAxisSelections does nothing.
			axisQualifiers = iqRank.getRankQualifiers();
		}
		initAxisSelections(mcAbstraction, axisQualifiers);
		mcAbstraction.setLabel(diStepMapping.getDataItem().getLabel());
		mcAbstraction.setValueQualifier(valueQualifierId);
		if(isTopRanking) {
			mcAbstraction.setRankingOrder("RANKING_TYPE_TOP");
			// The native flag says whether ties are included, while the editor stores the
			// opposite, exclude ties.
			mcAbstraction.setTopExcludeTies(!iqRank.isIncludeTies());
			mcAbstraction.setTopPercentRanking(isPercentRanking);
			mcAbstraction.setTopRankingAmount(rankAmountAsStr);
			// Also set other attributes to defaults.
			mcAbstraction.setBottomExcludeTies(false);
			mcAbstraction.setBottomPercentRanking(false);
			mcAbstraction.setBottomRankingAmount(null);
		}
		else {
			mcAbstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
			// Set the top attributes to defaults.
			mcAbstraction.setTopExcludeTies(false);
			mcAbstraction.setTopPercentRanking(false);
			mcAbstraction.setTopRankingAmount(null);
			mcAbstraction.setBottomExcludeTies(!iqRank.isIncludeTies());
			mcAbstraction.setBottomPercentRanking(isPercentRanking);
			mcAbstraction.setBottomRankingAmount(rankAmountAsStr);
		}
		// Set the modelObject to the step mapping.
		mcAbstraction.setModelObject(diStepMapping);
	}
	
	/**
	 * <p>Reads the rank information from the specified business query rank step mapping into the specified condition abstraction.</p>
	 * @param bqStepMapping Step mapping containing the rank to read.
	 * @param mcAbstraction Condition abstraction to read the rank information into.
	 */
	protected void readBusinessQueryRank(BusinessQueryStepMapping bqStepMapping, 
		MeasureBasedRankConditionAbstraction mcAbstraction) {
		BusinessQueryRankFilter iqRank = (BusinessQueryRankFilter)bqStepMapping.getStep();
		// Business query rank steps encode order and type as strings, unlike the numeric form used
		// for data item ranks. Anything other than exactly "Top" is treated as bottom.
		boolean isTopRanking = "Top".equals(iqRank.getRankOrder());
		boolean isPercentRanking = "Percent".equals(iqRank.getRankType());
		String rankAmountAsStr = getDialogModel().formatRankAmount(iqRank.getValue());
		List axisQualifiers = iqRank.getRankQualifiers();
		initAxisSelections(mcAbstraction, axisQualifiers);
		mcAbstraction.setLabel(null);
		mcAbstraction.setValueQualifier(Role.COLUMN.equals(bqStepMapping.getStepAxis())?
			"VALUE_QUALIFIER_COLUMNS":
			"VALUE_QUALIFIER_ROWS");
		if(isTopRanking) {
			mcAbstraction.setRankingOrder("RANKING_TYPE_TOP");
			mcAbstraction.setTopExcludeTies(!iqRank.isIncludeTies());
			mcAbstraction.setTopPercentRanking(isPercentRanking);
			mcAbstraction.setTopRankingAmount(rankAmountAsStr);
			// Also set other attributes to defaults.
			mcAbstraction.setBottomExcludeTies(false);
			mcAbstraction.setBottomPercentRanking(false);
			mcAbstraction.setBottomRankingAmount(null);
		}
		else {
			mcAbstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
			// Set the top attributes to defaults.
			mcAbstraction.setTopExcludeTies(false);
			mcAbstraction.setTopPercentRanking(false);
			mcAbstraction.setTopRankingAmount(null);
			mcAbstraction.setBottomExcludeTies(!iqRank.isIncludeTies());
			mcAbstraction.setBottomPercentRanking(isPercentRanking);
			mcAbstraction.setBottomRankingAmount(rankAmountAsStr);
		}
		// Set the modelObject to the step mapping.
		mcAbstraction.setModelObject(bqStepMapping);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        END NATIVE CONDITION READ STRATEGY
//
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        BEGIN AXIS-RELATED CONVENIENCE METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////
	protected void initAxisSelections(MeasureBasedConditionAbstraction mcAbstraction, List axisQualifiers) {
		// Only process if we have axis qualifiers.
		if(axisQualifiers != null) {
			FilterAxisInfo axisInfo = mcAbstraction.getAxisInfo();
			Iterator aqItor = axisQualifiers.iterator();
			// Step through, processing each qualifier.  Qualifiers that cannot be read are skipped.
			while(aqItor.hasNext()) {
				Object axisQualifier = aqItor.next();
				String selectedEntryKey = null;
				try {
					// Each qualifier kind yields its own key: the constant value, the string text,
					// or the data item ID. These keys are compared with level entry values.
					if(axisQualifier instanceof ConstantExpressionInterface) {
						selectedEntryKey = ((ConstantExpressionInterface)axisQualifier).getValue();
					}
					else if(axisQualifier instanceof StringExpression) {
						selectedEntryKey = ((StringExpression)axisQualifier).getText();
					}
					else if(axisQualifier instanceof DataItem) {
						selectedEntryKey = ((DataItem)axisQualifier).getID();
					}
					else {
						// Unsupported qualifier types are skipped without selecting anything.
						continue;
					}
				}
				catch( Exception exc ) {
					// A qualifier whose key cannot be read is skipped, and the rest are still
					// processed.
					continue;
				}
				_setMatchingLevelSelection(axisInfo, selectedEntryKey);
			}
		}
	}
	private void _setMatchingLevelSelection(FilterAxisInfo axisInfo, String levelSelectionValue) {
		FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
		for(int levelIndex = 0; levelIndex < axisLevels.length; levelIndex++) {
			FilterAxisInfo.AxisLevel axisLevel = axisLevels[levelIndex];
			// Only unselected levels are considered, so an earlier qualifier's choice is never
			// replaced by a later one.
			if(axisLevel.getSelectedEntryValue() == null) {
				LabelValueBean[] levelEntries = axisLevel.getEntries();
				LabelValueBean levelEntry = null;
				for(int entryIndex = 0; entryIndex < levelEntries.length; entryIndex++) {
					levelEntry = levelEntries[entryIndex];
					// Null-tolerant comparison, so a null key can only match an entry whose value
					// is also null.
					if(CommonUtils.equalsConsiderNull(levelSelectionValue, levelEntry.getValue())) {
						axisLevel.setSelectedEntryValue(levelSelectionValue);
						break;
					}
				}
				// Do not overwrite a previous match in the rare case where we might have multiple matches.
				if(axisLevel.getSelectedEntryValue() != null) {
					// Returns after the first level that ends up selected, so each qualifier fills
					// at most one level. Levels that already hold a selection are skipped, so
					// qualifiers fill levels in the order they arrive. A level with no matching
					// entry is left unset and the search moves on to the next level.
					return;
				}
			}
		}
	}
	/**
	 * <p>Gets the measure identified by the specified unique name, if any; returns <code>null</code> if the unique name does 
	 * not correspond to a measure.<p>
	 * @param uniqueName Unique name of the measure.
	 * @return Measure corresponding to the unique name.
	 */
	protected DataItem getMeasureByUniqueName(String uniqueName) {
		DataItem measure = null;
		int measureCount = getDialogModel().getMeasureCount();
		for(int i = 0; i < measureCount; i++) {
			measure = getDialogModel().getMeasure(i);
			try {
				// uniqueName must not be null. A measure whose unique name cannot be computed is
				// logged and skipped, and the search continues.
				if(uniqueName.equals(FilterRankUtil.getUniqueName(measure))) {
					return measure;
				}
			}
			catch( FilterRankException frExc ) {
				getLog().log(Log.WARN, getResourceBundle().getString(
					"error.filter.rank.unexpected.exc.unique.txt"), frExc);
			}
		}
		// Also reached when the model has no measures.
		return null;
	}
	/**
	 * <p>Extracts a list of the measure qualifiers selected on the specified axis.</p>
	 * @param axisInfo The info to extract the measure qualifiers from.
	 * @return The measure qualifiers extracted from the specified info.
	 */
	protected List extractMeasureQualifiers(FilterAxisInfo axisInfo) {
		FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
		List measureQualifiers = new ArrayList(axisLevels.length);
		for(int i = 0; i < axisLevels.length; i++ ) {
			FilterAxisInfo.AxisLevel axisLevel = axisLevels[i];
			// If this is the measures level, look up the corresponding measure.
			if(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(axisLevel.getLevelUniqueName())) {
				String measureId = axisLevel.getSelectedEntryValue();
				DataItem measureItem = 
					(DataItem)DataUtils.findBusinessItemByInterModelId(measureId, getDialogModel().getMeasureDataItems());
				measureQualifiers.add(measureItem);
			}
			else {
				String levelMemberUniqueName = axisLevels[i].getSelectedEntryValue();
				// Blank selections are left out, so the result can be shorter than the number of
				// levels.
				if(!CommonUtils.isEmptyOrWhiteSpace(levelMemberUniqueName)) {
					measureQualifiers.add(OlapFilterExpressionFactory.newStringExpression(levelMemberUniqueName));
				}
			}
		}
		return measureQualifiers;
	}

	/**
	 * <p>Gets the data item corresponding to the 'Measure' level from the supplied axis info.</p>
	 * @param axisInfo The info to extract the measure from.
	 * @return The selected measure, or <code>null</code> if there is no measures level.
	 */
	protected DataItem extractMeasure(FilterAxisInfo axisInfo) {
		FilterAxisInfo.AxisLevel measureLevel = _findMeasureLevel(axisInfo);
		// Returns null when no level carries the measures unique name. Callers must handle that
		// case.
		if(measureLevel == null) {
			return null;
		}
		String measureId = measureLevel.getSelectedEntryValue();
		return (DataItem)DataUtils.findBusinessItemByInterModelId(measureId, getDialogModel().getMeasureDataItems());
	}
	/**
	 * <p>Gets the axis level corresponding to the Measures level.</p>
	 * @param axisInfo The info to search.
	 * @return The measure level, or <code>null</code> if it cannot be found.
	 */
	private FilterAxisInfo.AxisLevel _findMeasureLevel(FilterAxisInfo axisInfo) {
		FilterAxisInfo.AxisLevel[] als = axisInfo.getAxisLevels();
		for( int i = 0; i < als.length; i++ ) {
			FilterAxisInfo.AxisLevel target = als[i];
			// Returns the first measures level found. Any later one is ignored.
			if(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(target.getLevelUniqueName())) {
				return target;
			}
		}
		return null;
	}
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        END AXIS-RELATED CONVENIENCE METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                       BEGIN UTILITY METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * <p>Convenience method for subclasses to get a logger, falling back on a server-side logger if session scope is unavailable.</p>
	 * @return A logger instance.
	 */
	protected Log getLog() {
		// Without a session scope manager, falls back to a logger that needs no session.
		return (getSessionScopeManager() != null ? getSessionScopeManager().getLog(this) : 
			SessionScopeManager.getLogWOSession(this));
	}
	protected Locale getLocale() {
		// Without a session scope manager, the JVM default locale is used. This also sets which
		// resource bundle strings are chosen.
		return (getSessionScopeManager() != null ? getSessionScopeManager().getLocale() : 
			Locale.getDefault());
	}
	/**
	 * <p>Gets the resource bundle for the current locale.</p>
	 */
	protected L10N getResourceBundle() {
		return L10N.getL10N(getLocale());
	}
	/**
	 * <p>Converts a java.util.Collection to an array of expressions.</p>
	 * @param expressions Collection of expressions.
	 * @return Array of expressions.
	 */
	static ExpressionInterface[] collectionToExpressionArray(Collection expressions) {
		if(CommonUtils.isEmpty(expressions)) {
			// Null and empty collections both give a zero-length array, never null.
			return new ExpressionInterface[0];
		}
		return 
			(ExpressionInterface[])expressions.toArray(new ExpressionInterface[expressions.size()]);
	}

	public void postCloseDialog() {
	}
///////////////////////////////////////////////////////////////////////////////////////////////
//
//                        END UTILITY METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////
}
