/*
 * Backs a filter and rank dialog for one view element, keeping a list of category nodes (one per
 * filterable data item) and one set of measure-based filter or rank options.
 * processOpenDialogRequest fills this state from the query, processApplyDialogRequest handles each
 * in-dialog command, and processCloseDialogRequest validates, converts and commits everything back
 * to the query. Loading condition data and building native conditions are handed to a pluggable
 * dialog strategy or to overridable hooks. The selected category index and the original filter
 * snapshot tie these stages together, so open must run before apply or close.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DescriptionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettingsProcessor;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.NumberFormatHelper;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

public class BaseFilterRankDialogModel_ViewElement extends FilterRankDialogModel implements PropertyChangeListener, FieldTypeValidatorInterface {
	public static final String CMD_CHANGE_SELECTED_CATEGORY = "CMD_CHANGE_SELECTED_CATEGORY";
	public static final String CMD_CHANGE_FILTER_TYPE = "CMD_CHANGE_FILTER_TYPE";
	public static final String CMD_CHANGE_IS_FORMATTED_FILTER = "CMD_CHANGE_IS_FORMATTED_FILTER";
	public static final String CMD_MEMBER_TREE_VIEW_REQUEST = "CMD_MEMBER_TREE_VIEW_REQUEST";
	public static final String CMD_LOAD_FILTER_VALUES = "CMD_LOAD_FILTER_VALUES";
	public static final String CMD_LOAD_SEARCH_RESULTS = "CMD_LOAD_SEARCH_RESULTS";
	public static final String CF_CMD_KEY = "CfCmdKey";
	private static final String[] _EMPTY_STRING_ARRAY = new String[0];
	/**
	 * Optional collaborator; each call that uses it, except the one in processCloseDialogRequest,
	 * checks for null and does nothing without it.
	 */
	private FilterRankDialogModelStrategyInterface _dialogStrategy = null;
	private String _requestingTreeViewId = null;
	private FilterRankInvocationContext _invocationContext = null;
	public static final int AXIS_COLUMN = 0;
	public static final int AXIS_ROW = 1;
	/**
	 * Holds CategoryBasedConditionOptions only; refilled on each open, and each index field below
	 * is a position in this list.
	 */
	private List _categoryNodes = null;
	/**
	 * Index the client asks to switch to; it is applied only by CMD_CHANGE_SELECTED_CATEGORY, and
	 * only after the current node validates.
	 */
	private int _newSelectedCategoryNodeIndex = -1;
	/**
	 * -1 means no node is selected; setSelectedCategoryNodeIndex keeps this within the bounds of
	 * _categoryNodes.
	 */
	private int _selectedCategoryNodeIndex = -1;
	private MeasureBasedConditionOptions _measureBasedConditionOptions = null;
	/**
	 * Snapshot of the filters already stored on the query, used to count and describe stored
	 * measure conditions and to carry them over on close.
	 */
	private QueryFilterSettings _originalFilterSettings = null;
	/**
	 * User's confirmation that stored measure conditions may be replaced; it matters only when
	 * more than one is stored.
	 */
	private boolean _removeMeasureConditionsOk;
	
	public BaseFilterRankDialogModel_ViewElement() {
		super();
	}
	
	/**
	 * The measure condition type starts as CONDITION_TYPE_NONE, so closing without touching the
	 * measure tab commits no new measure condition.
	 */
	protected BaseFilterRankDialogModel_ViewElement(VisualElement dataViewElement, AbstractDynamicTransformationBeanAdapter viewElementAdapter, SessionScopeManager smgr) throws FilterRankException {
		super(dataViewElement, viewElementAdapter, smgr);
		_categoryNodes = new ArrayList();
		_removeMeasureConditionsOk = false;
		setMeasureBasedConditionType("CONDITION_TYPE_NONE");
	}
	
	protected FilterRankDialogModelStrategyInterface getDialogStrategy() {
		return _dialogStrategy;
	}
	
	protected void setDialogStrategy(FilterRankDialogModelStrategyInterface dialogStrategy) {
		_dialogStrategy = dialogStrategy;
	}
	
	protected BusinessQuery getQueryDefinition() {
		return super.getQueryDefinition();
	}
	
	protected BusinessQuery getFilterableQueryDefinition() {
		return super.getFilterableQueryDefinition();
	}
	
	protected QueryFilterSettings getOriginalFilterSettings() {
		return _originalFilterSettings;
	}
	
	protected void setOriginalFilterSettings(QueryFilterSettings originalFilterSettings) {
		_originalFilterSettings = originalFilterSettings;
	}
	
	protected FilterRankInvocationContext getInvocationContext() {
		return _invocationContext;
	}
	
	protected void setInvocationContext(FilterRankInvocationContext invocationContext) {
		_invocationContext = invocationContext;
	}
	
	protected DataItem getMeasure(int index) {
		return super.getMeasure(index);
	}
	
	protected List getMeasureDataItems() {
		return super.getMeasureDataItems();
	}
	
	/**
	 * Created lazily so the no-argument constructor, which skips the default setup, still yields
	 * usable measure options.
	 */
	public MeasureBasedConditionOptions getMeasureBasedConditionOptions() {
		if(_measureBasedConditionOptions == null) {
			_measureBasedConditionOptions = new MeasureBasedConditionOptions();
		}
		return _measureBasedConditionOptions;
	}
	
	public String getMeasureBasedConditionType() {
		return getMeasureBasedConditionOptions().getConditionType();
	}
	
	public void setMeasureBasedConditionType(String conditionType) {
		getMeasureBasedConditionOptions().setConditionType(conditionType);
	}
	
	public MeasureBasedFilterConditionAbstraction getMeasureBasedFilterAbstraction() {
		return getMeasureBasedConditionOptions().getFilterConditionAbstraction();
	}
	
	public MeasureBasedRankConditionAbstraction getMeasureBasedRankAbstraction() {
		return getMeasureBasedConditionOptions().getRankConditionAbstraction();
	}
	
	/**
	 * Clears the list before refilling it so a second open does not add duplicates; a null result
	 * from the hook leaves the list empty.
	 */
	private final void initializeCategoryConditionOptions() throws Exception {
		_categoryNodes.clear();
		List categoryNodes = prepareFilterableCategories();
		if(categoryNodes != null) {
			_categoryNodes.addAll(categoryNodes);
		}
	}
	
	/**
	 * Returns an empty list when there is no strategy or the strategy returns null. Otherwise it
	 * edits the strategy's list in place: items that refer to a group-break item or are HTML web
	 * links are removed, and every kept node gets this model as its locale provider and field-type
	 * validator. Every element must be a CategoryBasedConditionOptions or the cast fails.
	 */
	protected List prepareFilterableCategories() throws Exception {
		FilterRankDialogModelStrategyInterface strategy = getDialogStrategy();
		if(strategy == null) {
			return ListFactory.newList(0);
		}
		List categoryNodes = strategy.prepareFilterableCategories();
		if(categoryNodes == null) {
			return ListFactory.newList(0);
		}
		for(Iterator cnItor = categoryNodes.iterator(); cnItor.hasNext();) {
			CategoryBasedConditionOptions categoryNode = (CategoryBasedConditionOptions)cnItor.next();
			DataItem cat = categoryNode.getDataItem();
			if(CitationVisualElement.isReferenceToGroupBreakItem(cat, getViewElement()) || DataItemBean.isHTMLWebLinkEnabled(cat)) {
				cnItor.remove();
			}
			else {
				categoryNode.setLocaleProvider(this);
				categoryNode.setFieldTypeValidator(this);
			}
		}
		return categoryNodes;
	}
	
	/**
	 * Empty in this class, so measure options keep their defaults unless an override fills them
	 * in.
	 */
	protected void initializeMeasureConditionOptions() {
	}
	
	/**
	 * Struts calls reset before copying request parameters into the form, so clearing these flags
	 * means each ends up true only when the submitted request sets it again. Member selections are
	 * cleared only for an OLAP node, and only the selected node is touched.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		MeasureBasedRankConditionAbstraction rankAbstraction = getMeasureBasedRankAbstraction();
		rankAbstraction.setTopExcludeTies(false);
		rankAbstraction.setBottomExcludeTies(false);
		rankAbstraction.setTopPercentRanking(false);
		rankAbstraction.setBottomPercentRanking(false);
		CategoryBasedConditionOptions selectedCategoryNode = getSelectedCategoryNode();
		if(selectedCategoryNode != null) {
			selectedCategoryNode.setFormattedComparison(false);
			if(selectedCategoryNode.isOLAP()) {
				selectedCategoryNode.getMemberConditionAbstraction().setMembers(_EMPTY_STRING_ARRAY);
				selectedCategoryNode.setMemberPropertyEnabled(false);
			}
			selectedCategoryNode.setIgnoreCase(false);
		}
	}
	
	protected void buildViewElementMetadata() throws Exception {
		getLog().log(Log.WARN, "buildViewElementMetadata() not implemented!!!");
	}
	
	protected void extractFilters() throws FilterRankException {
		getLog().log(Log.WARN, "extractFilters() not implemented!!!");
	}
	
	protected void initializeMemberSelectionTreeModel(CategoryBasedConditionOptions categoryNode, SessionScopeManager smgr) throws Exception {
		getLog().log(Log.WARN, "initializeMemberSelectionTreeModel() not implemented!!!");
	}
	
	protected void processInvocationContext(FilterRankInvocationContext invocationContext) {
		getLog().log(Log.WARN, "processInvocationContext() not implemented!!!");
	}
	
	/**
	 * Turns one node's edited condition into a native model object through the strategy; with no
	 * strategy the node is left as it is.
	 */
	protected void toNativeCategoryCondition(CategoryBasedConditionOptions categoryNode) throws FilterRankException {
		if(getDialogStrategy() != null) {
			getDialogStrategy().toNativeCategoryCondition(categoryNode);
		}
	}
	
	/**
	 * The base version returns null, which processMeasureBasedConditionInfo stores as the filter's
	 * model object and applyToFilterSettings then drops.
	 */
	protected Object toNativeMeasureFilterCondition() throws FilterRankException {
		getLog().log(Log.WARN, "toNativeMeausureFilterCondition() not implemented!!!");
		return null;
	}
	
	protected Object toNativeRankCondition() throws FilterRankException {
		getLog().log(Log.WARN, "toNativeRankCondition() not implemented!!!");
		return null;
	}
	
	/**
	 * Enabled exactly when there is no reason to disable it, so the two methods cannot disagree.
	 */
	public boolean isCategoryBasedFilterCreationEnabled() {
		return CommonUtils.isEmpty(getReasonsCategoryBasedFilterCreationDisabled());
	}
	
	/**
	 * The only reason here is having no filterable categories, so the list holds at most one
	 * message.
	 */
	public List getReasonsCategoryBasedFilterCreationDisabled() {
		List outList = null;
		if(getCategoryNodeCount() < 1) {
			String msgId = "rankAndFilter.category.filtering.disabled.no.filterable.categories.txt";
			ActionMessage reason = new ActionMessage(msgId);
			outList = CommonUtils.nonNull(outList);
			outList.add(reason);
			return outList;
		}
		return CommonUtils.nonNull(outList, 0);
	}
	
	public boolean isMeasureBasedFilterCreationEnabled() {
		return CommonUtils.isEmpty(getReasonsMeasureBasedFilterCreationDisabled());
	}
	
	/**
	 * Checks run in a fixed order and return at the first hit: no measures, then a synchronized
	 * view element, then a disabled measure tab. The list therefore holds at most one message, the
	 * one that comes first in that order.
	 */
	public List getReasonsMeasureBasedFilterCreationDisabled() {
		List outList = null;
		if(getMeasureCount() < 1) {
			String msgId = "rankAndFilter.measure.filtering.disabled.no.available.measures.txt";
			ActionMessage reason = new ActionMessage(msgId);
			outList = CommonUtils.nonNull(outList);
			outList.add(reason);
			return outList;
		}
		if(isViewElementSynchronized()) {
			String msgId = "rankAndFilter.measure.filtering.disabled.synchronized.txt";
			ActionMessage reason = new ActionMessage(msgId);
			outList = CommonUtils.nonNull(outList);
			outList.add(reason);
			return outList;
		}
		if(!isMeasureFilteringTabEnabled()) {
			String msgId = "rankAndFilter.persisted.measure.instructional.info.condition.creation.disabled.txt";
			ActionMessage reason = new ActionMessage(msgId);
			outList = CommonUtils.nonNull(outList);
			outList.add(reason);
			return outList;
		}
		return CommonUtils.nonNull(outList, 0);
	}
	
	/**
	 * False when no snapshot was taken, so measure conditions count as not multiple before the
	 * dialog is opened.
	 */
	public boolean isMultiplePersistedMeasureConditions() {
		boolean retval = false;
		QueryFilterSettings persistedFilterInfo = getOriginalFilterSettings();
		if(persistedFilterInfo != null) {
			retval = persistedFilterInfo.isMultipleMeasureConditions();
		}
		return retval;
	}
	
	public int getPersistedMeasureConditionCount() {
		int retval = 0;
		QueryFilterSettings persistedFilterInfo = getOriginalFilterSettings();
		if(persistedFilterInfo != null) {
			retval = persistedFilterInfo.getMeasureBasedConditions().size();
		}
		return retval;
	}
	
	/**
	 * Builds a localized description for the stored measure condition at index, choosing the
	 * DescriptionHelper overload by the condition's runtime type; an object of any other type
	 * gives null.
	 */
	public String getPersistedMeasureConditionDescription(int index) {
		QueryFilterSettings persistedFilterInfo = getOriginalFilterSettings();
		Object measureCondition = persistedFilterInfo.getMeasureBasedConditions().get(index);
		String retval = null;
		if(measureCondition instanceof FilterItem) {
			FilterItem fi = (FilterItem)measureCondition;
			retval = DescriptionHelper.generateDescription(fi, getLocale(), true);
		}
		else if(measureCondition instanceof DataItemStepMapping) {
			retval = DescriptionHelper.generateDescription((DataItemStepMapping)measureCondition, getLocale(), true);
		}
		else if(measureCondition instanceof BusinessQueryStepMapping) {
			retval = DescriptionHelper.generateDescription((BusinessQueryStepMapping)measureCondition, getLocale());
		}
		return retval;
	}
	
	/**
	 * Accepts the request string form: only a case-insensitive "true" sets the flag, and anything
	 * else, including null, clears it.
	 */
	public void setRemoveMeasureConditionsOk(String ok) {
		setRemoveMeasureConditionsOk(("true").equalsIgnoreCase(ok));
	}
	
	public void setRemoveMeasureConditionsOk(boolean ok) {
		_removeMeasureConditionsOk = ok;
	}
	
	public boolean isRemoveMeasureConditionsOk() {
		return _removeMeasureConditionsOk;
	}
	
	/**
	 * Always false here, yet validate(MeasureBasedRankConditionAbstraction) still applies the 0 to
	 * 100 percent check whenever the rank abstraction's percent flag is set.
	 */
	public boolean isPercentageRankingAllowed() {
		return false;
	}
	
	protected int parseRankAmount(String rankAmountAsStr) throws ParseException {
		return parseUserEnteredInt(rankAmountAsStr);
	}
	
	protected String formatRankAmount(int rankAmount) {
		return formatIntForUserEntryControl(rankAmount);
	}
	
	/**
	 * User-entered numbers are read with the locale's number format, while native condition text
	 * below uses Double.parseDouble and Double.toString, which do not depend on locale. For
	 * example Double.toString(1.5) gives "1.5" in every locale.
	 */
	protected double parseUserEnteredMeasureValue(String measureValue) throws ParseException {
		return parseDouble(measureValue);
	}
	
	protected double parseMeasureValueFromNativeCondition(String measureValue) throws NumberFormatException {
		return Double.parseDouble(measureValue);
	}
	
	protected String formatMeasureValueForUser(double measureValue) {
		NumberFormatHelper nfh = L10N.createNumberFormatHelper(getLocale());
		return nfh.formatDouble(measureValue);
	}
	
	protected String formatMeasureValueForNativeCondition(double measureValue) {
		return Double.toString(measureValue);
	}
	
	public double parseDouble(String doubleAsString) throws ParseException {
		NumberFormatHelper nfh = L10N.createNumberFormatHelper(getLocale());
		return nfh.parseDouble(doubleAsString);
	}
	
	public int parseInt(String intAsString) throws ParseException {
		NumberFormatHelper nfh = L10N.createNumberFormatHelper(getLocale());
		return nfh.parseInt(intAsString);
	}
	
	protected int parseUserEnteredInt(String value) throws ParseException {
		return parseInt(value);
	}
	
	protected String formatIntForUserEntryControl(int value) {
		NumberFormatHelper nfh = L10N.createNumberFormatHelper(getLocale());
		return nfh.formatInt(value);
	}
	
	/**
	 * Same as the two-argument form with trimming off.
	 */
	protected String[] extractRawValues(List rawValueExpressions) throws FilterRankException {
		return extractRawValues(rawValueExpressions, false);
	}
	
	/**
	 * Keeps the input order and size, one string per expression; each element must be an
	 * ExpressionInterface. With trimming on, surrounding whitespace is removed from each extracted
	 * value.
	 */
	protected String[] extractRawValues(List rawValueExpressions, boolean trimValues) throws FilterRankException {
		List outList = new ArrayList(rawValueExpressions.size());
		for(Iterator rvItor = rawValueExpressions.iterator(); rvItor.hasNext();) {
			ExpressionInterface rawValueExpr = (ExpressionInterface)rvItor.next();
			String rawValue = FilterRankUtil.extractRawValueExpression(rawValueExpr);
			if(trimValues) {
				rawValue = rawValue.trim();
			}
			outList.add(rawValue);
		}
		return (String[])outList.toArray(new String[outList.size()]);
	}
	
	public boolean isConditionTypeAllowed(CategoryBasedConditionOptions categoryNode, String conditionType) {
		return categoryNode.isConditionTypeAllowed(conditionType);
	}
	
	/**
	 * False when no category is selected, so the view can call this before open without a null
	 * check.
	 */
	public boolean isConditionTypeAllowed(String conditionType) {
		CategoryBasedConditionOptions categoryNode = getSelectedCategoryNode();
		if(categoryNode == null) {
			return false;
		}
		return isConditionTypeAllowed(categoryNode, conditionType);
	}
	
	public String getCategoryConditionType() {
		CategoryBasedConditionOptions categoryOptions = getSelectedCategoryNode();
		return categoryOptions == null ? null : categoryOptions.getConditionType();
	}
	
	public void setCategoryConditionType(String conditionType) {
		CategoryBasedConditionOptions categoryOptions = getSelectedCategoryNode();
		if(categoryOptions != null) {
			categoryOptions.setConditionType(conditionType);
		}
	}
	
	/**
	 * Bounds are checked again here, so an index left stale after the node list changes yields
	 * null instead of an exception. With three nodes, an index of -1 or 3 returns null.
	 */
	public CategoryBasedConditionOptions getSelectedCategoryNode() {
		CategoryBasedConditionOptions retval = null;
		int selectedIndex = getSelectedCategoryNodeIndex();
		if(selectedIndex >= 0 && selectedIndex < getCategoryNodeCount()) {
			retval = getCategoryNode(selectedIndex);
		}
		return retval;
	}
	
	public CategoryBasedConditionOptions getCategoryNode(int index) {
		return (CategoryBasedConditionOptions)_categoryNodes.get(index);
	}
	
	public final int getCategoryNodeCount() {
		return _categoryNodes.size();
	}
	
	/**
	 * A null node has no inactive filters; otherwise the query definition is searched for filters
	 * on the node's data item that are present but inactive.
	 */
	public boolean categoryHasInactiveFilters(CategoryBasedConditionOptions categoryNode) {
		if(categoryNode == null) {
			return false;
		}
		return QueryFilterSettingsProcessor.hasInactiveDataItemFilters(getQueryDefinition(), categoryNode.getDataItem());
	}
	
	/**
	 * Out-of-range values are ignored, not clamped. With an empty node list even 0 is ignored, so
	 * the index stays at its previous value, -1 at first.
	 */
	public void setSelectedCategoryNodeIndex(int index) {
		int conditionNodeCount = getCategoryNodeCount();
		if(index >= 0 && index < conditionNodeCount) {
			_selectedCategoryNodeIndex = index;
		}
	}
	
	public int getSelectedCategoryNodeIndex() {
		return _selectedCategoryNodeIndex;
	}
	
	public int getNewSelectedCategoryNodeIndex() {
		return _newSelectedCategoryNodeIndex;
	}
	
	public void setNewSelectedCategoryNodeIndex(int newSelectedIndex) {
		_newSelectedCategoryNodeIndex = newSelectedIndex;
	}
	
	/**
	 * Text that CommonUtils.asInt cannot read becomes -1, which
	 * _processChangeSelectedCategoryRequest treats as no change.
	 */
	public void setNewSelectedCategoryNodeIndex(String newSelectedIndex) {
		setNewSelectedCategoryNodeIndex(CommonUtils.asInt(newSelectedIndex, -1));
	}
	
	/**
	 * Finds the node's item among the query's result items by inter-model id; returns null when
	 * none matches or the match is not a DataItem.
	 */
	protected DataItem getDataItem(CategoryBasedConditionOptions categoryNode) {
		BusinessItem dataItemCandidate = DataUtils.findBusinessItemByInterModelId(categoryNode.getCategoryId(), getQueryDefinition().getResultItems());
		if(dataItemCandidate instanceof DataItem) {
			return (DataItem)dataItemCandidate;
		}
		return null;
	}
	
	/**
	 * Icons rank by priority: an active filter wins over inactive filters, and a node with neither
	 * gets a spacer image so rows stay aligned.
	 */
	public String getCategoryNodeIcon(HttpServletRequest request, CategoryBasedConditionOptions categoryNode) {
		String iconName = "";
		if(categoryNode.hasFilter()) {
			iconName = "wrs_legend_filter";
		}
		else if(categoryHasInactiveFilters(categoryNode)) {
			iconName = "wrs_Legend_Filter_Disabled";
		}
		else {
			iconName = "Spacer";
		}
		return ThemeUtils.getImageSourceURL(request, iconName);
	}
	
	/**
	 * Writes only the class name header; no field values are included.
	 */
	public String toString() {
		StringBuffer outStr = new StringBuffer(500);
		outStr.append(getClass().getName()).append(" Content dump:\n");
		return outStr.toString();
	}
	
	public String getRequestingTreeViewId() {
		return _requestingTreeViewId;
	}
	
	public void setRequestingTreeViewId(String treeViewId) {
		_requestingTreeViewId = treeViewId;
	}
	
	/**
	 * Locks the query definition so the four setup steps run in a fixed order without
	 * interleaving. A failure in any step is logged and turned into one global error, but the
	 * dialog still opens: the first node, if there is one, is selected and its condition type
	 * charged, and only then is the invocation context applied so it can override that initial
	 * state.
	 */
	public void processOpenDialogRequest(FilterRankInvocationContext invocationContext, HttpServletRequest request, ActionErrors errors) {
		setInvocationContext(invocationContext);
		BusinessQuery queryDefn = getQueryDefinition();
		// A missing query is a programming error, not a user error, so it is thrown instead of
		// being added to errors.
		if(queryDefn == null) {
			throw new IllegalStateException("DataSelection has NOT been set!!!");
		}
		setActiveTabId("TAB_ID_CATEGORY_FILTERS");
		synchronized(queryDefn) {
			try {
				buildViewElementMetadata();
				initializeCategoryConditionOptions();
				initializeMeasureConditionOptions();
				extractFilters();
			}
			catch(FilterRankException frExc) {
				getLog().log(Log.ERROR, frExc);
				ActionMessage msg = new ActionMessage("error.filter.rank.extract.filter.info.for.query.failure.on.open.txt");
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", msg);
			}
			catch(Exception exc) {
				getLog().log(Log.ERROR, exc);
				ActionMessage msg = new ActionMessage("error.filter.rank.extract.filter.info.for.query.failure.on.open.txt");
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", msg);
			}
			// Picks index 0 when any node exists, or -1, which setSelectedCategoryNodeIndex
			// ignores, leaving the selection unchanged.
			int selectedCategoryNodeIndex = getCategoryNodeCount() > 0 ? 0 : -1;
			setSelectedCategoryNodeIndex(selectedCategoryNodeIndex);
			CategoryBasedConditionOptions categoryNode = getSelectedCategoryNode();
			if(categoryNode != null) {
				String initialConditionType = categoryNode.getConditionType();
				_chargeConditionTypeIfNeeded(initialConditionType, categoryNode, errors);
			}
			if(getInvocationContext() != null) {
				processInvocationContext(getInvocationContext());
			}
		}
	}
	
	/**
	 * Dispatches on the form's command id. The search-results command is also recognised from the
	 * CfCmdKey request parameter. Any other command is read from the CMDID parameter and passed to
	 * the selected node's browse/search action provider, and an IOException from that becomes a
	 * global error message.
	 */
	public void processApplyDialogRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
		String cmdId = getCommandId();
		if("CMD_CHANGE_SELECTED_CATEGORY".equals(cmdId)) {
			_processChangeSelectedCategoryRequest(request, errors);
		}
		else if("CMD_CHANGE_FILTER_TYPE".equals(cmdId)) {
			_processChangeFilterTypeRequest(request, response, errors);
		}
		else if("CMD_MEMBER_TREE_VIEW_REQUEST".equals(cmdId)) {
			_processMemberTreeViewRequest(request, response, errors);
		}
		else if("CMD_CHANGE_IS_FORMATTED_FILTER".equals(cmdId)) {
			_processIsFormattedFilterChangeRequest(request, response, errors);
		}
		else if("CMD_LOAD_FILTER_VALUES".equals(cmdId)) {
			_processLoadFilterValues(request, response, errors);
		}
		else if("CMD_LOAD_SEARCH_RESULTS".equals(cmdId) || "CMD_LOAD_SEARCH_RESULTS".equals(request.getParameter("CfCmdKey"))) {
			_processLoadSearchResultsCommand(errors);
		}
		else {
			cmdId = request.getParameter("CMDID");
			try {
				_processActionProviderEvent(cmdId, request, response);
			}
			catch(IOException exc) {
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage(exc.getLocalizedMessage()));
			}
		}
	}
	
	/**
	 * Loads selectable values only for a relational member condition; every other condition type
	 * on the selected node is still marked charged so it is not reloaded.
	 */
	private void _processLoadFilterValues(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
		CategoryBasedConditionOptions selectedCategoryItem = getSelectedCategoryNode();
		if(selectedCategoryItem != null) {
			String conditionType = selectedCategoryItem.getConditionType();
			if(conditionType.equals("CONDITION_TYPE_MEMBER") && !selectedCategoryItem.isOLAP()) {
				ActionMessage error = _loadFilterValues(selectedCategoryItem);
				if(error != null) {
					errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
				}
			}
			selectedCategoryItem.setConditionTypeCharged(conditionType, true);
		}
	}
	
	/**
	 * Drops both cached relational selectors, then picks the unformatted (value type 1) or
	 * formatted (value type 0) member abstraction according to the node's formatted flag and what
	 * the node allows; if neither case fits it returns null. Values already loaded are not fetched
	 * again. Items of the in-only data type are marked loaded without a query.
	 */
	private ActionMessage _loadFilterValues(CategoryBasedConditionOptions categoryNode) {
		categoryNode.setFormattedRBSSelector(null);
		categoryNode.setUnformattedRBSSelector(null);
		boolean modelLoadError = false;
		List possibleFilterValues = null;
		MemberConditionAbstraction memberConditionAbstraction = null;
		boolean formattedRequest = false;
		int valueType = 1;
		if(!categoryNode.isFormattedComparison() && categoryNode.isUnformattedComparisonAllowed()) {
			memberConditionAbstraction = categoryNode.getMemberConditionAbstraction();
			valueType = 1;
		}
		else if(categoryNode.isFormattedComparison() && categoryNode.isFormattedComparisonAllowed()) {
			memberConditionAbstraction = categoryNode.getFormattedSelectedMemberConditionAbstraction();
			valueType = 0;
			formattedRequest = true;
		}
		if(memberConditionAbstraction == null) {
			return null;
		}
		if(memberConditionAbstraction.getAvailableMembers() != null && memberConditionAbstraction.isAvailableMembersLoaded()) {
			return null;
		}
		if(categoryNode.isDataItemTypeInOnly()) {
			memberConditionAbstraction.setAvailableMembersLoaded(true);
			categoryNode.setFormattedComparisonTypeCharged(formattedRequest, "CONDITION_TYPE_MEMBER", true);
			return null;
		}
		try {
			// Formatted requests collect each value's display label, unformatted ones the raw
			// value's toString, keeping the broker's order.
			possibleFilterValues = getValueBroker(categoryNode).getPossibleFilterValues(valueType);
			memberConditionAbstraction.setErrorLoadingAvailableMembers(false);
			int valueCount = possibleFilterValues.size();
			List vChoices = new ArrayList(valueCount);
			for(Iterator svItor = possibleFilterValues.iterator(); svItor.hasNext();) {
				ValueNode vn = (ValueNode)svItor.next();
				String value = valueType == 0 ? vn.getValueLabel() : vn.getValue().toString();
				vChoices.add(value);
			}
			memberConditionAbstraction.setAvailableMembers(vChoices);
		}
		catch(Exception exc) {
			modelLoadError = true;
			memberConditionAbstraction.setErrorLoadingAvailableMembers(true);
		}
		finally {
			memberConditionAbstraction.setAvailableMembersLoaded(true);
			categoryNode.setConditionTypeCharged("CONDITION_TYPE_MEMBER", true);
			categoryNode.setFormattedComparisonTypeCharged(formattedRequest, "CONDITION_TYPE_MEMBER", true);
		}
		if(modelLoadError) {
			return new ActionMessage("rankAndFilter.error.relational.filter.value.retrieval.general.fmt.txt", categoryNode.getCategoryLabel());
		}
		return null;
	}
	
	/**
	 * Builds a new broker on every call. It is scoped to the query that owns the node's data item,
	 * which is cast to BusinessQuery and filtered through a root-query filter agent.
	 */
	protected DataItemValueBroker getValueBroker(CategoryBasedConditionOptions categoryNode) {
		DataItem dataItem = categoryNode.getDataItem();
		BusinessQuery childQuery = (BusinessQuery)dataItem.getBusinessModel();
		RelationalFilteringAgentInterface auxiliaryFilterAgent = DataItemValueBroker.newRootQueryFilterAgent(childQuery);
		return new DataItemValueBroker(dataItem, auxiliaryFilterAgent, getSessionScopeManager());
	}
	
	/**
	 * Cached selectors are built for the old formatted mode, so all three are cleared before the
	 * hook runs.
	 */
	private void _processIsFormattedFilterChangeRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
		CategoryBasedConditionOptions selectedCategoryItem = getSelectedCategoryNode();
		if(selectedCategoryItem != null) {
			selectedCategoryItem.setFormattedRBSSelector(null);
			selectedCategoryItem.setUnformattedRBSSelector(null);
			selectedCategoryItem.setOBSSelector(null);
			String conditionType = selectedCategoryItem.getConditionType();
			processIsFormattedFilterChangeRequest(conditionType, selectedCategoryItem, errors);
		}
	}
	
	/**
	 * Hook for changing the formatted flag; the base version only writes a debug log entry.
	 */
	protected void processIsFormattedFilterChangeRequest(String conditionType, CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
		getLog().log(Log.DEBUG, "PROCESSING REQUEST TO CHANGE FILTER \"IS FORMATTED\" ATTRIBUTE.");
	}
	
	/**
	 * Clears the cached selectors and charges the node's current condition type if that type has
	 * not been charged yet.
	 */
	private void _processChangeFilterTypeRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
		CategoryBasedConditionOptions selectedCategoryItem = getSelectedCategoryNode();
		if(selectedCategoryItem != null) {
			selectedCategoryItem.setFormattedRBSSelector(null);
			selectedCategoryItem.setUnformattedRBSSelector(null);
			selectedCategoryItem.setOBSSelector(null);
			String conditionType = selectedCategoryItem.getConditionType();
			_chargeConditionTypeIfNeeded(conditionType, selectedCategoryItem, errors);
		}
	}
	
	/**
	 * A condition type is charged at most once per node, since isConditionTypeCharged
	 * short-circuits any later request for the same type.
	 */
	private void _chargeConditionTypeIfNeeded(String conditionType, CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
		if(categoryNode.isConditionTypeCharged(conditionType)) {
			return;
		}
		chargeConditionType(conditionType, categoryNode, errors);
	}
	
	/**
	 * Does nothing when no category is selected or the node has no data item bean; a load failure
	 * becomes one global error.
	 */
	private void _processLoadSearchResultsCommand(ActionErrors errors) {
		CategoryBasedConditionOptions selectedCategoryItem = getSelectedCategoryNode();
		if(selectedCategoryItem == null) {
			return;
		}
		DataItemBean dib = selectedCategoryItem.getDataItemBean();
		if(dib == null) {
			return;
		}
		ActionMessage loadError = loadSearchResults(selectedCategoryItem);
		if(loadError != null) {
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE", loadError);
		}
	}
	
	/**
	 * Searching applies only to a date or time item compared in formatted mode, or a category item
	 * not of the in-only type. Case sensitivity follows the formatted flag, so a formatted search
	 * is case sensitive and an unformatted one is not. Results go to the formatted or unformatted
	 * member abstraction to match the request. Only ValueException is mapped to a message; other
	 * exceptions propagate.
	 */
	protected ActionMessage loadSearchResults(CategoryBasedConditionOptions categoryNode) {
		DataItemBean dib = categoryNode.getDataItemBean();
		boolean isSearchable = dib.isDateOrTime() && categoryNode.isFormattedComparison() || dib.isCategory() && !categoryNode.isDataItemTypeInOnly();
		if(!isSearchable) {
			return null;
		}
		categoryNode.setFormattedRBSSelector(null);
		categoryNode.setUnformattedRBSSelector(null);
		boolean formattedValueLoadRequest = categoryNode.isFormattedComparison();
		ActionMessage error = null;
		try {
			RelationalSearchCriteria searchCriteria = new RelationalSearchCriteria();
			searchCriteria.setCaseSensitiveSearch(formattedValueLoadRequest);
			searchCriteria.setFormattedValueSearch(formattedValueLoadRequest);
			searchCriteria.setOperator(categoryNode.getSearchOperator());
			searchCriteria.setTextToMatch(categoryNode.getTextToMatch());
			SearchResults searchResults = getValueBroker(categoryNode).doSearch(searchCriteria);
			List serviceValues = searchResults.getResultsAsList();
			int serviceValueCount = serviceValues.size();
			List vChoices = new ArrayList(serviceValueCount);
			if(formattedValueLoadRequest) {
				for(Iterator svItor = serviceValues.iterator(); svItor.hasNext();) {
					ValueNode vn = (ValueNode)svItor.next();
					String formattedValue = vn.getValueLabel();
					vChoices.add(formattedValue);
				}
				categoryNode.getFormattedSelectedMemberConditionAbstraction().setSearchResults(vChoices);
			}
			else {
				for(Iterator svItor = serviceValues.iterator(); svItor.hasNext();) {
					ValueNode vn = (ValueNode)svItor.next();
					String unformattedString = vn.getValue().toString();
					vChoices.add(unformattedString);
				}
				categoryNode.getMemberConditionAbstraction().setSearchResults(vChoices);
			}
		}
		catch(ValueException exc) {
			error = new ActionMessage("error.get.available.value.list.txt");
		}
		return error;
	}
	
	/**
	 * Uses the same searchable test as loadSearchResults. Before the command runs, the current
	 * selection is pushed into the OLAP or relational selector, so the action provider sees what
	 * the user has picked. A blank command id, or a selector that does not exist yet, means
	 * nothing is executed.
	 */
	private void _processActionProviderEvent(String cmdId, HttpServletRequest request, HttpServletResponse response) throws IOException {
		CategoryBasedConditionOptions selectedCategoryItem = getSelectedCategoryNode();
		if(selectedCategoryItem == null) {
			return;
		}
		DataItemBean dib = selectedCategoryItem.getDataItemBean();
		if(dib == null) {
			return;
		}
		if(dib.isDateOrTime() && selectedCategoryItem.isFormattedComparison() || dib.isCategory() && !selectedCategoryItem.isDataItemTypeInOnly()) {
			if(!CommonUtils.isEmptyOrWhiteSpace(cmdId)) {
				HttpActionProvider ap = null;
				if(selectedCategoryItem.isOLAP()) {
					OLAPBrowseSearchSelector obsSelector = selectedCategoryItem.getOBSSelector();
					if(obsSelector != null) {
						obsSelector.setSelectedValues(selectedCategoryItem.getMemberConditionAbstraction().getSelectedMembersAsList());
						ap = obsSelector.getActionProvider();
					}
				}
				else if(selectedCategoryItem.isFormattedComparison()) {
					RelationalBrowseSearchSelector rbsSelector = selectedCategoryItem.getFormattedRBSSelector();
					if(rbsSelector != null) {
						rbsSelector.setSelectedValues(selectedCategoryItem.getFormattedSelectedMemberConditionAbstraction().getSelectedMembersAsList());
						ap = rbsSelector.getActionProvider();
					}
				}
				else {
					RelationalBrowseSearchSelector rbsSelector = selectedCategoryItem.getUnformattedRBSSelector();
					if(rbsSelector != null) {
						rbsSelector.setSelectedValues(selectedCategoryItem.getMemberConditionAbstraction().getSelectedMembersAsList());
						ap = rbsSelector.getActionProvider();
					}
				}
				if(ap != null) {
					ap.executeCommand(request, response, response);
				}
			}
		}
	}
	
	/**
	 * Charging means preparing the data a condition type needs; it is done by the strategy, and
	 * with no strategy nothing happens.
	 */
	protected void chargeConditionType(String conditionType, CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
		if(getDialogStrategy() != null) {
			getDialogStrategy().chargeConditionType(conditionType, categoryNode, errors);
		}
	}
	
	/**
	 * Serialised on this model because the tree view it finds belongs to the selected node.
	 * Runtime exceptions are rethrown unchanged, and checked exceptions from the tree servlet call
	 * are only logged.
	 */
	private void _processMemberTreeViewRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
		synchronized(this) {
			CategoryBasedConditionOptions selectedCategoryNode = getSelectedCategoryNode();
			if(selectedCategoryNode == null) {
				return;
			}
			TreeView targetTreeView = getRequestingTreeView(selectedCategoryNode);
			if(targetTreeView != null) {
				try {
					TreeView.servletInvocationMethod(request, response, targetTreeView);
				}
				catch(RuntimeException rtExc) {
					throw rtExc;
				}
				catch(Exception ioExc) {
					SessionScopeManager.getLog(request, this).log(Log.ERROR, ioExc);
				}
			}
		}
	}
	
	/**
	 * Returns the selected node's member tree only when its id matches the requesting id;
	 * equalsConsiderNull decides how null ids compare.
	 */
	protected TreeView getRequestingTreeView(CategoryBasedConditionOptions selectedCategoryNode) {
		String requestingTreeViewId = getRequestingTreeViewId();
		TreeView treeViewCandidate = selectedCategoryNode.getMemberSelectionTreeView();
		if(treeViewCandidate != null && CommonUtils.equalsConsiderNull(requestingTreeViewId, treeViewCandidate.getId())) {
			return treeViewCandidate;
		}
		return null;
	}
	
	/**
	 * An out-of-range target is ignored. The current node first takes its date picker values from
	 * the request and must validate; on an error the selection stays put so the user can correct
	 * it. The current node's filter marker is then set from whether its condition type is anything
	 * other than CONDITION_TYPE_NONE, and the new node's condition type is charged.
	 */
	private void _processChangeSelectedCategoryRequest(HttpServletRequest request, ActionErrors errors) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
		int targetSelectionIndex = getNewSelectedCategoryNodeIndex();
		if(targetSelectionIndex < 0 || targetSelectionIndex >= getCategoryNodeCount()) {
			return;
		}
		CategoryBasedConditionOptions prevSelectedCategoryNode = getSelectedCategoryNode();
		checkCategoryBasedTimeFields(prevSelectedCategoryNode, request);
		ActionMessage error = prevSelectedCategoryNode.validate();
		if(error != null) {
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
			return;
		}
		prevSelectedCategoryNode.setHasFilter(!prevSelectedCategoryNode.getConditionType().equals("CONDITION_TYPE_NONE"));
		int prevSelectedIndex = getSelectedCategoryNodeIndex();
		setSelectedCategoryNodeIndex(targetSelectionIndex);
		if(logger.willLog(Log.DEBUG)) {
			StringBuffer logMsg = new StringBuffer("previousSelectedIndex: ").append(prevSelectedIndex).append(", newSelectedItemIndex: ").append(targetSelectionIndex);
			logger.log(Log.DEBUG, logMsg);
		}
		CategoryBasedConditionOptions newSelectedCategoryNode = getSelectedCategoryNode();
		if(newSelectedCategoryNode != null) {
			String initialConditionType = newSelectedCategoryNode.getConditionType();
			_chargeConditionTypeIfNeeded(initialConditionType, newSelectedCategoryNode, errors);
		}
	}
	
	/**
	 * Does nothing while the filter session is disabled. The order matters: category nodes are
	 * validated, then measure options, and any error stops before conversion. After that every
	 * node and the measure condition are converted to native objects, the result is committed to
	 * the query, and the strategy is told the dialog closed. A FilterRankException at any step is
	 * only logged.
	 */
	public void processCloseDialogRequest(HttpServletRequest request, ActionErrors errors) {
		if(!isFilterSessionEnabled()) {
			return;
		}
		try {
			validateCategoryBasedConditionInfo(errors, request);
			if(!errors.isEmpty()) {
				return;
			}
			validateMeasureBasedConditionInfo(errors);
			if(!errors.isEmpty()) {
				return;
			}
			_processCategoryBasedConditionInfo();
			_processMeasureBasedConditionInfo();
			_commitConditionInfo();
			getDialogStrategy().postCloseDialog();
		}
		catch(FilterRankException frExc) {
			getLog().log(Log.ERROR, frExc);
		}
	}
	
	/**
	 * Only the selected node's date pickers are read from the request. Validation stops at the
	 * first node with an error, so at most one message is added.
	 */
	private void validateCategoryBasedConditionInfo(ActionErrors errors, HttpServletRequest request) {
		int categoryNodeCount = getCategoryNodeCount();
		for(int i = 0; i < categoryNodeCount; i++) {
			CategoryBasedConditionOptions categoryNode = getCategoryNode(i);
			if(i == getSelectedCategoryNodeIndex()) {
				checkCategoryBasedTimeFields(categoryNode, request);
			}
			ActionMessage error = categoryNode.validate();
			if(error != null) {
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
				return;
			}
		}
	}
	
	/**
	 * Skipped when new measure input would not be committed; only the filter and rank types are
	 * checked, and CONDITION_TYPE_NONE needs no validation.
	 */
	private void validateMeasureBasedConditionInfo(ActionErrors errors) {
		if(!_isNewMeasureBasedConditionInfoSignificant()) {
			return;
		}
		MeasureBasedConditionOptions mcOptions = getMeasureBasedConditionOptions();
		String mConditionType = mcOptions.getConditionType();
		if("CONDITION_TYPE_FILTER".equals(mConditionType)) {
			ActionMessage error = validate(getMeasureBasedFilterAbstraction());
			if(error != null) {
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
			}
		}
		else if("CONDITION_TYPE_RANK".equals(mConditionType)) {
			ActionMessage error = validate(getMeasureBasedRankAbstraction());
			if(error != null) {
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
			}
		}
	}
	
	private void _processCategoryBasedConditionInfo() throws FilterRankException {
		int categoryNodeCount = getCategoryNodeCount();
		int i = 0;
		while(i < categoryNodeCount) {
			CategoryBasedConditionOptions categoryNode = getCategoryNode(i);
			toNativeCategoryCondition(categoryNode);
			i++;
		}
	}
	
	/**
	 * New measure input counts only when measure filters can be created and, if more than one
	 * measure condition is already stored, only once the user has confirmed removing them. One
	 * stored condition or none needs no confirmation.
	 */
	private boolean _isNewMeasureBasedConditionInfoSignificant() {
		if(!isMeasureBasedFilterCreationEnabled()) {
			return false;
		}
		if(isMultiplePersistedMeasureConditions()) {
			return isRemoveMeasureConditionsOk();
		}
		return true;
	}
	
	/**
	 * Keeps the two measure abstractions exclusive: whichever type is chosen gets a fresh native
	 * object and the other one is set to null, and NONE clears both. An unknown type is logged and
	 * both abstractions are left as they were.
	 */
	private void _processMeasureBasedConditionInfo() throws FilterRankException {
		if(!_isNewMeasureBasedConditionInfoSignificant()) {
			return;
		}
		MeasureBasedConditionOptions mcOptions = getMeasureBasedConditionOptions();
		String mConditionType = mcOptions.getConditionType();
		MeasureBasedFilterConditionAbstraction filterAbstraction = getMeasureBasedFilterAbstraction();
		MeasureBasedRankConditionAbstraction rankAbstraction = getMeasureBasedRankAbstraction();
		if("CONDITION_TYPE_NONE".equals(mConditionType)) {
			filterAbstraction.setModelObject(null);
			rankAbstraction.setModelObject(null);
		}
		else if("CONDITION_TYPE_FILTER".equals(mConditionType)) {
			Object measureFilter = toNativeMeasureFilterCondition();
			filterAbstraction.setModelObject(measureFilter);
			rankAbstraction.setModelObject(null);
		}
		else if("CONDITION_TYPE_RANK".equals(mConditionType)) {
			Object measureRank = toNativeRankCondition();
			rankAbstraction.setModelObject(measureRank);
			filterAbstraction.setModelObject(null);
		}
		else {
			getLog().log(Log.ERROR, getResourceBundle().getString("error.filter.rank.invalid.condition.type.txt"));
		}
	}
	
	/**
	 * Builds a fresh settings object instead of editing the stored one, then applies it to the
	 * filterable query in one call. When new measure input does not count and removal was not
	 * confirmed, the stored measure conditions are copied over so closing does not drop them. If
	 * no snapshot was taken, that copy step is skipped.
	 */
	private void _commitConditionInfo() throws FilterRankException {
		QueryFilterSettings newFilterSettings = new QueryFilterSettings();
		_commitCategoryBasedConditions(newFilterSettings);
		if(_isNewMeasureBasedConditionInfoSignificant()) {
			if("CONDITION_TYPE_FILTER".equals(getMeasureBasedConditionType())) {
				_commitMeasureBasedCondition(getMeasureBasedFilterAbstraction(), newFilterSettings);
			}
			else if("CONDITION_TYPE_RANK".equals(getMeasureBasedConditionType())) {
				_commitMeasureBasedCondition(getMeasureBasedRankAbstraction(), newFilterSettings);
			}
		}
		else if(!isRemoveMeasureConditionsOk()) {
			QueryFilterSettings ogFilterSnapshot = getOriginalFilterSettings();
			Object ogmc;
			// The body fetches each stored condition and the loop update step applies it, so every
			// element is added exactly once.
			for(Iterator ogMeasureConditions = ogFilterSnapshot.getMeasureBasedConditions().iterator(); ogMeasureConditions.hasNext(); applyToFilterSettings(newFilterSettings, ogmc)) {
				ogmc = ogMeasureConditions.next();
			}
		}
		QueryFilterSettingsProcessor.applyFilterSettings(getFilterableQueryDefinition(), newFilterSettings);
	}
	
	protected boolean isDataBasedCondition(MeasureBasedConditionAbstraction measureCondition) {
		return measureCondition.isDataBasedCondition();
	}
	
	/**
	 * Conditions that are not data-based and not tied to a row or column are not written to the
	 * settings.
	 */
	private void _commitMeasureBasedCondition(MeasureBasedConditionAbstraction measureCondition, QueryFilterSettings filterSettings) {
		if(isDataBasedCondition(measureCondition) || measureCondition.isRowCondition() || measureCondition.isColumnCondition()) {
			applyToFilterSettings(filterSettings, measureCondition.getModelObject());
		}
	}
	
	/**
	 * A node with no active condition has its model objects cleared so stale conditions are not
	 * kept; every other node adds its active condition's model object to the settings.
	 */
	private void _commitCategoryBasedConditions(QueryFilterSettings filterSettings) {
		int categoryNodeCount = getCategoryNodeCount();
		for(int i = 0; i < categoryNodeCount; i++) {
			CategoryBasedConditionOptions categoryNode = getCategoryNode(i);
			ConditionAbstractionInterface activeConditionAbstraction = categoryNode.getActiveConditionAbstraction();
			if(activeConditionAbstraction == null) {
				categoryNode.clearConditionTypeModelObjects();
			}
			else {
				applyToFilterSettings(filterSettings, activeConditionAbstraction.getModelObject());
			}
		}
	}
	
	/**
	 * Routes by runtime type: query filter items, data item step conditions, then business query
	 * steps split into row or column lists by their step axis. Any axis other than Role.ROW goes
	 * to the column list. An object of another type, including null, is dropped.
	 */
	private void applyToFilterSettings(QueryFilterSettings filterSettings, Object iqFilter) {
		if(iqFilter instanceof FilterItem) {
			filterSettings.getQueryFilterItems().add(iqFilter);
		}
		else if(iqFilter instanceof DataItemStepMapping) {
			filterSettings.getDataItemStepConditions().add(iqFilter);
		}
		else if(iqFilter instanceof BusinessQueryStepMapping) {
			BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping)iqFilter;
			if(FilterRankUtil.equals((Role.ROW), bqsm.getStepAxis())) {
				filterSettings.getQueryRowFilterSteps().add(iqFilter);
			}
			else {
				filterSettings.getQueryColumnFilterSteps().add(iqFilter);
			}
		}
	}
	
	protected LabelValueBean[] convertToLabelValueArray(List labelValuePairs) {
		return (LabelValueBean[])labelValuePairs.toArray(new LabelValueBean[labelValuePairs.size()]);
	}
	
	/**
	 * Returns the first problem found, or null when valid. For a data-based condition on an OLAP
	 * query or a table view element, the value qualifier must name a category among the result
	 * items. Each axis level needs a selection, and the measures level needs a real measure. For
	 * example, the operator OPERATOR_BETWEEN with a min of "5" and an empty max fails on the max
	 * value.
	 */
	ActionMessage validate(MeasureBasedFilterConditionAbstraction filterAbstraction) {
		FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();
		if(isDataBasedCondition(filterAbstraction) && (isOLAPQuery() || isTableViewElement())) {
			String categoryItemId = filterAbstraction.getValueQualifier();
			DataItem categoryItem = (DataItem)DataUtils.findBusinessItemByInterModelId(categoryItemId, getQueryDefinition().getResultItems());
			if(categoryItem == null || !DataItemBean.isCategory(categoryItem)) {
				getLog().log(Log.WARN, getResourceBundle().processFormat("rankAndFilter.validation.could.not.determine.category.to.filter.on.fmt.txt", categoryItemId));
				String msgId = "rankAndFilter.validation.could.not.determine.category.to.filter.on.txt";
				return new ActionMessage(msgId);
			}
		}
		FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
		for(int i = 0; i < axisLevels.length; i++) {
			FilterAxisInfo.AxisLevel axisLevel = axisLevels[i];
			if(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(axisLevel.getLevelUniqueName())) {
				String measureId = axisLevel.getSelectedEntryValue();
				if(CommonUtils.isEmptyOrWhiteSpace(measureId)) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.not.specified.for.txt";
					return new ActionMessage(msgId);
				}
				DataItem measureItem = (DataItem)DataUtils.findBusinessItemByInterModelId(measureId, getMeasureDataItems());
				if(measureItem == null) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.no.item.found.txt";
					return new ActionMessage(msgId);
				}
				if(!DataItemBean.isMeasure(measureItem)) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.item.specified.not.measure.txt";
					return new ActionMessage(msgId);
				}
			}
			else {
				String levelMemberUniqueName = axisLevel.getSelectedEntryValue();
				if(CommonUtils.isEmptyOrWhiteSpace(levelMemberUniqueName)) {
					String msgId = "rankAndFilter.validation.filter.axis.component.not.specified.txt";
					return new ActionMessage(msgId);
				}
			}
		}
		String operatorIdStr = filterAbstraction.getOperator();
		if(CommonUtils.isEmptyOrWhiteSpace(operatorIdStr)) {
			String msgId = "rankAndFilter.validation.measure.based.filter.invalid.operator.specified.txt";
			return new ActionMessage(msgId);
		}
		// Range operators need both bounds present and readable as numbers in the user's locale;
		// the min bound is checked before the max.
		if("OPERATOR_BETWEEN".equals(operatorIdStr) || "OPERATOR_NOT_BETWEEN".equals(operatorIdStr)) {
			String minValStr = filterAbstraction.getMinValue();
			if(CommonUtils.isEmptyOrWhiteSpace(minValStr)) {
				String msgId = "rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt";
				return new ActionMessage(msgId);
			}
			try {
				parseUserEnteredMeasureValue(minValStr);
			}
			catch(Exception exc) {
				String msgId = "rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt";
				return new ActionMessage(msgId);
			}
			String maxValStr = filterAbstraction.getMaxValue();
			if(CommonUtils.isEmptyOrWhiteSpace(maxValStr)) {
				String msgId = "rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt";
				return new ActionMessage(msgId);
			}
			try {
				parseUserEnteredMeasureValue(maxValStr);
			}
			catch(Exception exc) {
				String msgId = "rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt";
				return new ActionMessage(msgId);
			}
		}
		else {
			// A single-value operator must map to a query comparison operator before its value is
			// checked.
			if(ConditionAbstraction.mapToIQComparisonOperator(operatorIdStr) == null) {
				String msgId = "rankAndFilter.validation.measure.based.filter.invalid.operator.specified.txt";
				return new ActionMessage(msgId);
			}
			String valStr = filterAbstraction.getValue();
			if(CommonUtils.isEmptyOrWhiteSpace(valStr)) {
				String msgId = "rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt";
				return new ActionMessage(msgId);
			}
			try {
				parseUserEnteredMeasureValue(valStr);
			}
			catch(Exception exc) {
				String msgId = "rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt";
				return new ActionMessage(msgId);
			}
		}
		return null;
	}
	
	/**
	 * Uses the same category and axis checks as the filter version, with rank messages. Only the
	 * amount for the chosen order is read, top or bottom. It must be present and parse as an
	 * integer.
	 */
	ActionMessage validate(MeasureBasedRankConditionAbstraction rankAbstraction) {
		FilterAxisInfo axisInfo = rankAbstraction.getAxisInfo();
		if(isDataBasedCondition(rankAbstraction) && (isTableViewElement() || isOLAPQuery())) {
			String categoryItemId = rankAbstraction.getValueQualifier();
			DataItem categoryItem = (DataItem)DataUtils.findBusinessItemByInterModelId(categoryItemId, getQueryDefinition().getResultItems());
			if(categoryItem == null || !DataItemBean.isCategory(categoryItem)) {
				getLog().log(Log.WARN, getResourceBundle().processFormat("rankAndFilter.validation.could.not.determine.category.to.rank.on.fmt.txt", categoryItemId));
				String msgId = "rankAndFilter.validation.could.not.determine.category.to.rank.on.txt";
				return new ActionMessage(msgId);
			}
		}
		FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
		for(int i = 0; i < axisLevels.length; i++) {
			FilterAxisInfo.AxisLevel axisLevel = axisLevels[i];
			if(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(axisLevel.getLevelUniqueName())) {
				String measureId = axisLevel.getSelectedEntryValue();
				if(CommonUtils.isEmptyOrWhiteSpace(measureId)) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.not.specified.for.txt";
					return new ActionMessage(msgId);
				}
				DataItem measureItem = (DataItem)DataUtils.findBusinessItemByInterModelId(measureId, getMeasureDataItems());
				if(measureItem == null) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.no.item.found.txt";
					return new ActionMessage(msgId);
				}
				if(!DataItemBean.isMeasure(measureItem)) {
					String msgId = "rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.item.specified.not.measure.txt";
					return new ActionMessage(msgId);
				}
			}
			else {
				String levelMemberUniqueName = axisLevel.getSelectedEntryValue();
				if(CommonUtils.isEmptyOrWhiteSpace(levelMemberUniqueName)) {
					String msgId = "rankAndFilter.validation.rank.axis.component.not.specified.txt";
					return new ActionMessage(msgId);
				}
			}
		}
		boolean isTopRanking = "RANKING_TYPE_TOP".equals(rankAbstraction.getRankingOrder());
		String strRankAmount = isTopRanking ? rankAbstraction.getTopRankingAmount() : rankAbstraction.getBottomRankingAmount();
		if(CommonUtils.isEmpty(strRankAmount)) {
			return new ActionMessage("wrs.view.beans.rankfilter.validate.all.required.filter.information.specified.txt");
		}
		int rankAmountAsInt;
		try {
			rankAmountAsInt = parseRankAmount(strRankAmount);
		}
		catch(ParseException exc) {
			return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
		}
		boolean isPercentRank = isTopRanking ? rankAbstraction.isTopPercentRanking() : rankAbstraction.isBottomPercentRanking();
		// A percent rank must lie between 0 and 100 inclusive, and a count only needs to be
		// non-negative. For example, 150 fails as a percent but passes as a count.
		if(isPercentRank) {
			if(rankAmountAsInt < 0 || rankAmountAsInt > 100) {
				return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
			}
		}
		else if(rankAmountAsInt < 0) {
			return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
		}
		return null;
	}
	
	/**
	 * Applies only to relational member conditions. Each of the three date pickers, for the
	 * explicit date, start date and end date, is read in the filter time zone. A date found in the
	 * request overwrites the day, month and year of the matching form field in the session locale,
	 * and a date missing from the request leaves its field unchanged.
	 */
	private void checkCategoryBasedTimeFields(CategoryBasedConditionOptions categoryNode, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		if(categoryNode.getConditionType().equals("CONDITION_TYPE_MEMBER") && !categoryNode.isOLAP()) {
			TimeZone parsingTZ = FilterRankUtil.getTimeZone();
			Date explicitDate = WRSDatePicker.getDateValueFromCalendarControl("relationalTimeConditionForm_dateValue_explicitDate_datePicker", request, parsingTZ);
			if(explicitDate != null) {
				DateTimeFieldForm explicitDateForm = categoryNode.getRelationalTimeConditionForm().getDateValue().getExplicitDate();
				if(explicitDateForm != null) {
					explicitDateForm.updateDayMonthYear(explicitDate, smgr.getLocale(), parsingTZ);
				}
			}
			Date startDate = WRSDatePicker.getDateValueFromCalendarControl("relationalTimeConditionForm_startDate_explicitDate_datePicker", request, parsingTZ);
			if(startDate != null) {
				DateTimeFieldForm startDateForm = categoryNode.getRelationalTimeConditionForm().getStartDate().getExplicitDate();
				if(startDateForm != null) {
					startDateForm.updateDayMonthYear(startDate, smgr.getLocale(), parsingTZ);
				}
			}
			Date endDate = WRSDatePicker.getDateValueFromCalendarControl("relationalTimeConditionForm_endDate_explicitDate_datePicker", request, parsingTZ);
			if(endDate != null) {
				DateTimeFieldForm endDateForm = categoryNode.getRelationalTimeConditionForm().getEndDate().getExplicitDate();
				if(endDateForm != null) {
					endDateForm.updateDayMonthYear(endDate, smgr.getLocale(), parsingTZ);
				}
			}
		}
	}
}
