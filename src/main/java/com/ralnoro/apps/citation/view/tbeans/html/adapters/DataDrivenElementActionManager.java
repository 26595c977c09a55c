/*
 * Builds, caches and hands out the HttpAction objects behind a data-driven report element's menu
 * and toolbar entries: assign data, element properties, exception highlighting, filter/rank,
 * remove all sorting, view data details, export to Excel and the data-value popup. Most public or
 * protected getters pick one of up to three variants (disabled, Ajax or non-Ajax) by testing ROM2
 * backing, the subclass's canRenderingAttemptBeMade and isAjaxAction with an action-type key. Each
 * variant is built on first request in a synchronized getter, stored in an instance field and
 * reused for every later adapter. Every variant of an action starts from one shared
 * prepare...CommonProperties method. The variant then adds its URL template, its dialog-closed
 * attribute or its disabled properties.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationViewDataDetailsStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.FilterInfoCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeFilterRankInvocationCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.remove.RemoveAllSortingCommand;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.util.SimpleTemplate;

public abstract class DataDrivenElementActionManager extends ReportElementActionManager {

	protected static final String AREAVALUE = "%areaValue%()";

	protected static final String DIRECTION = "%direction%()";

	protected static final String MOVELABEL = "%moveLabel%()";

	public static final String SORT_ASCENDING_IMAGE = "wrs_SortAlphaAscendingWRS";

	public static final String SORT_ASCENDING_IMAGE_DIS = "wrs_SortAlphaAscendingWRS_dis";

	public static final String SORT_DESCENDING_IMAGE = "wrs_SortAlphaDescendingWRS";

	public static final String SORT_DESCENDING_IMAGE_DIS = "wrs_SortAlphaDescendingWRS_dis";

	public static final String REMOVE_MEMBER_IMAGE = "wrs_RemoveMember";

	public static final String REMOVE_MEMBER_IMAGE_DIS = "wrs_RemoveMember_dis";

	public static final String RS_REMOVE_MEMBER_ACTION = "RS_REMOVE_MEMBER_ACTION";

	// Assign Data Action
	protected static final String RS_ASSIGN_DATA_ACTION = "RS_ASSIGN_DATA_ACTION";

	/**
	 * Variants of the assign-data action, each built lazily by its synchronized getter and then
	 * shared by every adapter this manager serves; the same pattern holds for the trios of fields
	 * below.
	 */
	private HttpAction _assignDataActionNonAjax = null;

	private HttpAction _assignDataActionAjaxified = null;

	private HttpAction _assignDataActionDisabled = null;

	// View Element Properties Action.
	protected static final String RS_VIEW_ELEMENT_PROPERTIES_ACTION = "RS_VIEW_ELEMENT_PROPERTIES_ACTION";

	/**
	 * Properties-dialog variants; unlike the highlighting, filter, sorting and details actions,
	 * their enabling only needs ROM2 backing, not renderability.
	 */
	private HttpAction _propertiesActionNonAjax = null;

	private HttpAction _propertiesActionAjaxified = null;

	private HttpAction _propertiesActionDisabled = null;

	private static final String RS_EXCEPTION_HIGHLIGHTING_ACTION = "RS_EXCEPTION_HIGHLIGHTING_ACTION";

	private HttpAction _exceptionHighlightingActionNonAjax = null;

	private HttpAction _exceptionHighlightingActionAjaxified = null;

	private HttpAction _exceptionHighlightingActionDisabled = null;

	private static final String RS_FILTER_RANK_ACTION = "RS_FILTER_RANK_ACTION";

	/**
	 * Filter/rank variants; each one receives its own ViewTimeFilterRankInvocationCommand because
	 * the common preparation runs once per variant.
	 */
	private HttpAction _filterRankActionNonAjax = null;

	private HttpAction _filterRankActionAjaxified = null;

	private HttpAction _filterRankActionDisabled = null;

	private static final String RS_REMOVE_ALL_SORTING_ACTION = "RS_REMOVE_ALL_SORTING_ACTION";

	private HttpAction _removeAllSortingActionDisabled = null;

	private HttpAction _removeAllSortingActionNonAjax = null;

	private HttpAction _removeAllSortingActionAjaxified = null;

	private static final String RS_VIEW_DATA_DETAILS_ACTION = "RS_VIEW_DATA_DETAILS_ACTION";

	private HttpAction _viewDataDetailsActionDisabled = null;

	private HttpAction _viewDataDetailsActionNonAjax = null;

	private HttpAction _viewDataDetailsActionAjaxified = null;

	/**
	 * Export actions are cached per OLAP/relational kind and per enabled/disabled state, and are
	 * created from the action provider of whichever adapter first asks for that kind.
	 */
	private SelectorAction _exportToExcelRelationalAction = null;

	private SelectorAction _exportToExcelRelationalActionDisabled = null;

	private SelectorAction _exportToExcelOLAPAction = null;

	private SelectorAction _exportToExcelOLAPActionDisabled = null;

	/**
	 * Single popup action for data cells, built on the first call whatever the adapter argument.
	 */
	private HttpAction _dataValuePopupAction = null;

	protected DataDrivenElementActionManager(SessionScopeManager sessionManager) {
		super(sessionManager);
	}

	/**
	 * Only delegates to the superclass, so the cached actions held in this class's fields are left
	 * as they are.
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * Returns a JavaScript URL template calling cwVisualAdapterAjaxDlgOpenAction with eight
	 * arguments. With isModal true the pattern is javascript:void(
	 * cwVisualAdapterAjaxDlgOpenAction('%DRAW_ELEMENT_ID_PARM', '%cwDlgUrl%QUERYSTRING',
	 * %cwDlgName, %cwDlgFeaturesKey, true, true, true,'%AJAX_ACTION_TYPE') ). The element id, URL
	 * and Ajax type slots sit inside single quotes, but the dialog name and features key do not.
	 * Values such as cwDialogManager.RANK_FILTER are therefore emitted as script expressions
	 * rather than strings.
	 */
	protected static SimpleTemplate newAjaxOpenDlgActionTemplate(boolean isModal) {
		StringBuilder patternBuffer = new StringBuilder("javascript:void(");

		// The first argument of the void( wrapper is this function call; both are closed together
		// at the end.
		patternBuffer.append(" cwVisualAdapterAjaxDlgOpenAction(");

		// drawElementId
		patternBuffer.append("'%").append("DRAW_ELEMENT_ID_PARM").append("', ");

		// cwDlgURL
		patternBuffer.append("'%").append("cwDlgUrl").append("%").append("QUERYSTRING").append("', ");

		// cwDlgName
		patternBuffer.append("%").append("cwDlgName").append(", ");

		// cwDlgFeaturesKey
		patternBuffer.append("%").append("cwDlgFeaturesKey").append(", ");

		// useDrawElement
		patternBuffer.append("true, ");

		// isModal
		patternBuffer.append(isModal ? "true" : "false").append(", ");

		// redrawReport
		patternBuffer.append("true");

		// ajax action type
		patternBuffer.append(",'%").append("AJAX_ACTION_TYPE").append("'");

		// Closes the function call, then the void( opened at the start.
		patternBuffer.append(") )");

		// The '%'-prefixed names in the pattern are the slots this template fills from the
		// action's attributes.
		return new SimpleTemplate(patternBuffer.toString(), '%', '{', '}');
	}

	/**
	 * Same as the general dialog template but calls cwVisualAdapterAjaxPropertiesDlgOpenAction and
	 * stops after redrawReport, so it has seven arguments and no AJAX_ACTION_TYPE slot. Only the
	 * Ajax properties action uses it.
	 */
	protected static SimpleTemplate newAjaxOpenPropertiesDlgActionTemplate(boolean isModal) {
		StringBuilder patternBuffer = new StringBuilder("javascript:void(");

		patternBuffer.append(" cwVisualAdapterAjaxPropertiesDlgOpenAction(");

		// drawElementId
		patternBuffer.append("'%").append("DRAW_ELEMENT_ID_PARM").append("', ");

		// cwDlgURL
		patternBuffer.append("'%").append("cwDlgUrl").append("%").append("QUERYSTRING").append("', ");

		// cwDlgName
		patternBuffer.append("%").append("cwDlgName").append(", ");

		// cwDlgFeaturesKey
		patternBuffer.append("%").append("cwDlgFeaturesKey").append(", ");

		// useDrawElement
		patternBuffer.append("true, ");

		// isModal
		patternBuffer.append(isModal ? "true" : "false").append(", ");

		// redrawReport
		patternBuffer.append("true) )");

		return new SimpleTemplate(patternBuffer.toString(), '%', '{', '}');
	}

	/**
	 * Base step for every custom action here. Several prepare methods later call
	 * setExternal(true), so they must run this first; calling it afterwards would set external
	 * back to false.
	 */
	protected final static void prepareCustomActionCommonProperties(HttpAction action) {
		prepareCommonProperties(action);
		action.setCustom(true);
		action.setExternal(false);
	}

	/**
	 * Returns the ROM 2 visual element contained in the passed visual adapter.
	 * 
	 * @param visualAdapter
	 * @return - The ROM 2 visual element for this adapter, or null if there is none.
	 */
	protected CitationVisualElement getCitationVisualElement(VisualAdapterInterface visualAdapter) {
		// The instanceof test also covers a null result from getROM2Object, so null comes back
		// both when there is no ROM2 object and when it is not a visual element.
		CitationReportElement cre = CitationAdapterUtils.getROM2Object(visualAdapter);
		if (cre instanceof CitationVisualElement) {
			return (CitationVisualElement) cre;
		}
		return null;
	}

	/**
	 * Returns true if the visual adapter is backed by ROM2 and a rendering
	 * attempt can be made.
	 */
	protected boolean isRom2CompatibleAndRenderable(VisualAdapterInterface visualAdapter) {
		// ROM2 backing is tested first, so the subclass's canRenderingAttemptBeMade is only
		// consulted for adapters that have a CitationVisualElement.
		if (!isRom2EditingCompatible(visualAdapter)) {
			return false;
		}

		if (!canRenderingAttemptBeMade(visualAdapter)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if rendering of the visual adapter can be attempted.
	 */
	protected abstract boolean canRenderingAttemptBeMade(VisualAdapterInterface visualAdapter);

	/**
	 * Return true if the visualAdapter is backed by a ROM2 model. Combined with
	 * canRenderingAttemptBeMade, this method determines whether the visual
	 * element for this report is editable.
	 */
	protected boolean isRom2EditingCompatible(VisualAdapterInterface visualAdapter) {
		// Backing counts as present exactly when getCitationVisualElement finds a visual element.
		CitationVisualElement visualElement = getCitationVisualElement(visualAdapter);
		return (visualElement != null);
	}

	/**
	 * Determines whether the data modification action is currently enabled.
	 */
	protected boolean isAssignDataActionEnabled(VisualAdapterInterface visualAdapter) {
		// The visual element is looked up a second time here; the preceding check guarantees it is
		// non-null. Example: an element with a data model but an empty result-set item list
		// returns false, so the disabled variant is shown.
		if (isRom2EditingCompatible(visualAdapter)) {
			CitationVisualElement visualElement = getCitationVisualElement(visualAdapter);
			// The data action is disabled when no data model or no result set
			// data items are associated with the element.
			if ((visualElement.getDataModel() != null) && !CommonUtils.isEmpty(visualElement.getResultSetDataItems())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Precedence: disabled wins over everything, then the Ajax test keyed by TYPE_DATA_ACTION,
	 * otherwise the non-Ajax variant. The parameter may be any visual adapter despite its name.
	 */
	protected HttpAction getAssignDataAction(VisualAdapterInterface tableAdapter) {
		if (!isAssignDataActionEnabled(tableAdapter)) {
			return _getAssignDataActionDisabled();
		}
		if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedAssignDataAction();
		}
		return _getAssignDataActionNonAjax();
	}

	/**
	 * Synchronizing on the manager makes concurrent first calls produce one shared instance; the
	 * same holds for every synchronized lazy getter below.
	 */
	synchronized HttpAction _getAssignDataActionDisabled() {
		if (_assignDataActionDisabled == null) {
			_assignDataActionDisabled = _createAssignActionDisabled();
		}
		return _assignDataActionDisabled;
	}

	/**
	 * Disabled properties are applied after the common ones, so any property both set ends up with
	 * the disabled value; each disabled variant below follows this order.
	 */
	private HttpAction _createAssignActionDisabled() {
		HttpAction action = new HttpAction();

		prepareAssignDataActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	synchronized HttpAction _getAssignDataActionNonAjax() {
		if (_assignDataActionNonAjax == null) {
			_assignDataActionNonAjax = _createAssignDataActionNonAjax();
		}
		return _assignDataActionNonAjax;
	}

	/**
	 * Non-Ajax variant: opens the shared modal dialog template and relies on cwDlgClosedKey set to
	 * cwRedrawReport to redraw the report when the dialog closes.
	 */
	private HttpAction _createAssignDataActionNonAjax() {
		HttpAction dataAction = new HttpAction();

		prepareAssignDataActionCommonProperties(dataAction);
		dataAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		ActionUtil.assignConstantAttribute(dataAction, "cwDlgClosedKey", "cwRedrawReport");

		return dataAction;
	}

	synchronized HttpAction _getAjaxifiedAssignDataAction() {
		if (_assignDataActionAjaxified == null) {
			_assignDataActionAjaxified = _createAjaxifiedAssignDataAction();
		}
		return _assignDataActionAjaxified;
	}

	/**
	 * Ajax variant: the modal Ajax template passes redrawReport true itself and fills its
	 * AJAX_ACTION_TYPE slot from the TYPE_DATA_ACTION attribute set in the common step.
	 */
	private HttpAction _createAjaxifiedAssignDataAction() {
		HttpAction dataAction = new HttpAction();

		prepareAssignDataActionCommonProperties(dataAction);
		dataAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));

		return dataAction;
	}

	/**
	 * Runs the custom base step first and then sets external to true, overriding the false from
	 * that step. The AJAX_ACTION_TYPE constant must match the key getAssignDataAction passes to
	 * isAjaxAction. The label goes in through putValue("Label") rather than setDisplayLabel.
	 */
	protected void prepareAssignDataActionCommonProperties(HttpAction dataAction) {
		prepareCustomActionCommonProperties(dataAction);
		dataAction.setActionType(RS_ASSIGN_DATA_ACTION);
		ActionUtil.assignConstantCustomAttribute(dataAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
		dataAction.setExternal(true);

		L10N resourceBundle = getResourceBundle();
		dataAction.putValue("Label", resourceBundle.getString("element.context.assign.txt"));

		setImage(dataAction, "wrs_AssignData");
		setDisabledImage(dataAction, "wrs_AssignData_dis");

		ActionUtil.assignCustomAttribute(dataAction, "dialogCommand", "openDialog");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ---------------------- View Properties Action ---------------------------
	// ///////////////////////////////////////////////////////////////////////////
	protected boolean isPropertiesActionEnabled(VisualAdapterInterface visualAdapter) {
		// Needs only a ROM2-backed element; renderability is not checked for this action.
		return isRom2EditingCompatible(visualAdapter);
	}

	/**
	 * Selects disabled, Ajax (keyed by TYPE_OTHER_ACTION) or non-Ajax in that order of precedence.
	 */
	public HttpAction getPropertiesAction(VisualAdapterInterface visualAdapter) {
		HttpAction propertiesAction;

		if (!isPropertiesActionEnabled(visualAdapter)) {
			propertiesAction = _getPropertiesActionDisabled();
		} else if (isAjaxAction(visualAdapter, "TYPE_OTHER_ACTION")) {
			propertiesAction = _getAjaxifiedPropertiesAction();
		} else {
			propertiesAction = _getPropertiesActionNonAjax();
		}

		return propertiesAction;

	}

	synchronized HttpAction _getPropertiesActionDisabled() {
		if (_propertiesActionDisabled == null) {
			_propertiesActionDisabled = _createPropertiesActionDisabled();
		}
		return _propertiesActionDisabled;
	}

	private HttpAction _createPropertiesActionDisabled() {
		HttpAction action = new HttpAction();

		preparePropertiesActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	synchronized HttpAction _getPropertiesActionNonAjax() {
		if (_propertiesActionNonAjax == null) {
			_propertiesActionNonAjax = _createPropertiesActionNonAjax();
		}
		return _propertiesActionNonAjax;
	}

	/**
	 * Non-Ajax properties variant: modal dialog template plus cwDlgClosedKey so the report is
	 * redrawn when the dialog closes.
	 */
	private HttpAction _createPropertiesActionNonAjax() {
		HttpAction action = new HttpAction();

		preparePropertiesActionCommonProperties(action);
		action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey", "cwRedrawReport");

		return action;
	}

	synchronized HttpAction _getAjaxifiedPropertiesAction() {
		if (_propertiesActionAjaxified == null) {
			_propertiesActionAjaxified = _createAjaxifiedPropertiesAction();
		}
		return _propertiesActionAjaxified;
	}

	/**
	 * Uses the properties-specific Ajax template, which carries no Ajax action type argument.
	 */
	private HttpAction _createAjaxifiedPropertiesAction() {
		HttpAction propAction = new HttpAction();

		preparePropertiesActionCommonProperties(propAction);
		propAction.setURLTemplate(newAjaxOpenPropertiesDlgActionTemplate(true));

		return propAction;
	}

	/**
	 * Marks the action external after the custom base step and tags it TYPE_OTHER_ACTION to match
	 * getPropertiesAction. No label or image is set in this method.
	 */
	protected void preparePropertiesActionCommonProperties(HttpAction propertiesAction) {
		prepareCustomActionCommonProperties(propertiesAction);
		propertiesAction.setActionType(RS_VIEW_ELEMENT_PROPERTIES_ACTION);

		ActionUtil.assignConstantCustomAttribute(propertiesAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		propertiesAction.setExternal(true);
		ActionUtil.assignCustomAttribute(propertiesAction, "dialogCommand", "openDialog");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ----------------------- Conditional Highlighting Action ---------------------------------
	// ///////////////////////////////////////////////////////////////////////////
	protected HttpAction getExceptionHighlightingAction(VisualAdapterInterface visualAdapter) {
		HttpAction highlightingAction;

		if (!isRom2CompatibleAndRenderable(visualAdapter)) {
			highlightingAction = _getExceptionHighlightingActionDisabled();
		} else if (isAjaxAction(visualAdapter, "TYPE_OTHER_ACTION")) {
			highlightingAction = _getAjaxifiedExceptionHighlightingAction();
		} else {
			highlightingAction = _getExceptionHighlightingActionNonAjax();
		}

		return highlightingAction;
	}

	synchronized HttpAction _getExceptionHighlightingActionDisabled() {
		if (_exceptionHighlightingActionDisabled == null) {
			_exceptionHighlightingActionDisabled = _createExceptionHighlightingActionDisabled();
		}
		return _exceptionHighlightingActionDisabled;
	}

	private HttpAction _createExceptionHighlightingActionDisabled() {
		HttpAction action = new HttpAction();
		prepareExceptionHighlightingActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	synchronized HttpAction _getExceptionHighlightingActionNonAjax() {
		if (_exceptionHighlightingActionNonAjax == null) {
			_exceptionHighlightingActionNonAjax = _createExceptionHighlightingActionNonAjax();
		}
		return _exceptionHighlightingActionNonAjax;
	}

	/**
	 * Same non-Ajax pattern as the other dialogs: modal dialog template plus cwRedrawReport on
	 * close.
	 */
	private HttpAction _createExceptionHighlightingActionNonAjax() {
		HttpAction highlightingAction = new HttpAction();

		prepareExceptionHighlightingActionCommonProperties(highlightingAction);
		highlightingAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgClosedKey", "cwRedrawReport");

		return highlightingAction;
	}

	synchronized HttpAction _getAjaxifiedExceptionHighlightingAction() {
		if (_exceptionHighlightingActionAjaxified == null) {
			_exceptionHighlightingActionAjaxified = _createAjaxifiedExceptionHighlightingAction();
		}
		return _exceptionHighlightingActionAjaxified;
	}

	private HttpAction _createAjaxifiedExceptionHighlightingAction() {
		HttpAction highlightingAction = new HttpAction();

		prepareExceptionHighlightingActionCommonProperties(highlightingAction);
		highlightingAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));

		return highlightingAction;
	}

	/**
	 * External is set right after the custom base step, which would otherwise leave it false. The
	 * localized label and the enabled and disabled images are shared by all three variants.
	 */
	protected void prepareExceptionHighlightingActionCommonProperties(HttpAction highlightingAction) {
		prepareCustomActionCommonProperties(highlightingAction);
		highlightingAction.setExternal(true);
		highlightingAction.setActionType(RS_EXCEPTION_HIGHLIGHTING_ACTION);

		ActionUtil.assignConstantCustomAttribute(highlightingAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle.getString("element.context.highlighting.txt");
		setDisplayLabel(highlightingAction, label);
		setImage(highlightingAction, "wrs_conditional_highlighting");
		setDisabledImage(highlightingAction, "wrs_conditional_highlighting_disabled");
		ActionUtil.assignCustomAttribute(highlightingAction, "dialogCommand", "openDialog");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ----------------------- Filter Rank Action ---------------------------------
	// ///////////////////////////////////////////////////////////////////////////
	protected HttpAction getFilterRankAction(VisualAdapterInterface visualAdapter) {
		HttpAction filterRankAction;
		if (!isRom2CompatibleAndRenderable(visualAdapter)) {
			filterRankAction = _getFilterRankActionDisabled();
		} else if (isAjaxAction(visualAdapter, "TYPE_DATA_ACTION")) {
			filterRankAction = _getAjaxifiedFilterRankAction();
		} else {
			filterRankAction = _getFilterRankActionNonAjax();
		}
		return filterRankAction;
	}

	synchronized HttpAction _getFilterRankActionDisabled() {
		if (_filterRankActionDisabled == null) {
			_filterRankActionDisabled = _createFilterRankActionDisabled();
		}
		return _filterRankActionDisabled;
	}

	private HttpAction _createFilterRankActionDisabled() {
		HttpAction action = new HttpAction();
		prepareFilterRankActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	synchronized HttpAction _getFilterRankActionNonAjax() {
		if (_filterRankActionNonAjax == null) {
			_filterRankActionNonAjax = _createFilterRankActionNonAjax();
		}
		return _filterRankActionNonAjax;
	}

	private HttpAction _createFilterRankActionNonAjax() {
		HttpAction filterRankAction = new HttpAction();

		prepareFilterRankActionCommonProperties(filterRankAction);
		filterRankAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgClosedKey", "cwRedrawReport");

		return filterRankAction;
	}

	synchronized HttpAction _getAjaxifiedFilterRankAction() {
		if (_filterRankActionAjaxified == null) {
			_filterRankActionAjaxified = _createAjaxifiedFilterRankAction();
		}
		return _filterRankActionAjaxified;
	}

	private HttpAction _createAjaxifiedFilterRankAction() {
		HttpAction filterRankAction = new HttpAction();

		prepareFilterRankActionCommonProperties(filterRankAction);
		filterRankAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));

		return filterRankAction;
	}

	/**
	 * A fresh filter/rank command is attached per variant. The constant attributes are named after
	 * the dialog templates' slots. In the Ajax variant '%cwDlgUrl%QUERYSTRING' starts with
	 * openViewModeFilterRankDialog.do, and cwDialogManager.RANK_FILTER fills the unquoted name and
	 * features slots. Target is assigned null.
	 */
	protected void prepareFilterRankActionCommonProperties(HttpAction filterRankAction) {
		prepareCustomActionCommonProperties(filterRankAction);
		filterRankAction.setActionType(RS_FILTER_RANK_ACTION);

		ActionUtil.assignConstantCustomAttribute(filterRankAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		ViewTimeFilterRankInvocationCommand filterRankCommand = new ViewTimeFilterRankInvocationCommand();
		filterRankAction.setCommand(filterRankCommand);

		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle.getString("element.context.filter.txt");
		setDisplayLabel(filterRankAction, label);
		setImage(filterRankAction, "wrs_Filter");
		setDisabledImage(filterRankAction, "wrs_Filter_disabled");
		ActionUtil.assignCustomAttribute(filterRankAction, "dialogCommand", "openDialog");

		ActionUtil.assignConstantAttribute(filterRankAction, "Target", null);
		ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgUrl", "openViewModeFilterRankDialog.do");
		ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgName", "cwDialogManager.RANK_FILTER");
		ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgFeaturesKey", "cwDialogManager.RANK_FILTER");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ----------------------- Remove All Sorting Action -----------------------
	// ///////////////////////////////////////////////////////////////////////////
	protected boolean isRemoveAllSortingActionEnabled(VisualAdapterInterface visualAdapter) {
		return isRom2CompatibleAndRenderable(visualAdapter);
	}

	/**
	 * Ajax test keyed by TYPE_DATA_ACTION, matching the type the common step assigns.
	 */
	protected HttpAction getRemoveAllSortingAction(VisualAdapterInterface visualAdapter) {
		if (!isRemoveAllSortingActionEnabled(visualAdapter)) {
			return _getRemoveAllSortingActionDisabled();
		}

		if (isAjaxAction(visualAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedRemoveAllSortingAction();
		}

		return _getRemoveAllSortingActionNonAjax();
	}

	synchronized HttpAction _getRemoveAllSortingActionDisabled() {
		if (_removeAllSortingActionDisabled == null) {
			_removeAllSortingActionDisabled = _createRemoveAllSortingActionDisabled();
		}
		return _removeAllSortingActionDisabled;
	}

	synchronized HttpAction _getRemoveAllSortingActionNonAjax() {
		if (_removeAllSortingActionNonAjax == null) {
			_removeAllSortingActionNonAjax = _createRemoveAllSortingActionNonAjax();
		}
		return _removeAllSortingActionNonAjax;
	}

	synchronized HttpAction _getAjaxifiedRemoveAllSortingAction() {
		if (_removeAllSortingActionAjaxified == null) {
			_removeAllSortingActionAjaxified = _createAjaxifiedRemoveAllSortingAction();
		}
		return _removeAllSortingActionAjaxified;
	}

	private HttpAction _createRemoveAllSortingActionDisabled() {
		HttpAction action = new HttpAction();
		prepareRemoveAllSortingActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	/**
	 * Uses the inherited visual-adapter Ajax template rather than a dialog template; the common
	 * step assigns no dialog attributes for this action.
	 */
	private HttpAction _createAjaxifiedRemoveAllSortingAction() {
		HttpAction removeAllSortingAction = new HttpAction();

		prepareRemoveAllSortingActionCommonProperties(removeAllSortingAction);
		removeAllSortingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());

		return removeAllSortingAction;
	}

	/**
	 * Carries only the common properties; no URL template or dialog-closed attribute is set here.
	 */
	private HttpAction _createRemoveAllSortingActionNonAjax() {
		HttpAction removeAllSortingAction = new HttpAction();

		prepareRemoveAllSortingActionCommonProperties(removeAllSortingAction);

		return removeAllSortingAction;
	}

	/**
	 * The one localized string serves as Name, Label and ShortDescription. A
	 * RemoveAllSortingCommand is attached, and no images are set.
	 */
	protected void prepareRemoveAllSortingActionCommonProperties(HttpAction removeAllSortingAction) {
		prepareCustomActionCommonProperties(removeAllSortingAction);
		L10N resourceBundle = getResourceBundle();
		String removeAllSortingString = resourceBundle.getString("view.report.remove.all.sorting.txt");

		RemoveAllSortingCommand command = new RemoveAllSortingCommand();
		removeAllSortingAction.setCommand(command);

		removeAllSortingAction.setActionType(RS_REMOVE_ALL_SORTING_ACTION);

		ActionUtil.assignConstantCustomAttribute(removeAllSortingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		removeAllSortingAction.putValue("Name", removeAllSortingString);
		removeAllSortingAction.putValue("Label", removeAllSortingString);
		removeAllSortingAction.putValue("ShortDescription", removeAllSortingString);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// -------------------------- View Data Details Action ---------------------
	// ///////////////////////////////////////////////////////////////////////////

	protected HttpAction getViewDataDetailsAction(VisualAdapterInterface visualAdapter) {
		HttpAction viewDataDetailsAction;
		if (!isRom2CompatibleAndRenderable(visualAdapter)) {
			viewDataDetailsAction = _getViewDataDetailsActionDisabled();
		} else if (isAjaxAction(visualAdapter, "TYPE_NO_AJAX_ACTION")) {
			viewDataDetailsAction = _getAjaxifiedViewDataDetailsAction();
		} else {
			viewDataDetailsAction = _getViewDataDetailsActionNonAjax();
		}
		return viewDataDetailsAction;
	}

	synchronized HttpAction _getViewDataDetailsActionDisabled() {
		if (_viewDataDetailsActionDisabled == null) {
			_viewDataDetailsActionDisabled = _createViewDataDetailsActionDisabled();
		}
		return _viewDataDetailsActionDisabled;
	}

	private HttpAction _createViewDataDetailsActionDisabled() {
		HttpAction action = new HttpAction();
		prepareViewDataDetailsActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);

		return action;
	}

	synchronized HttpAction _getViewDataDetailsActionNonAjax() {
		if (_viewDataDetailsActionNonAjax == null) {
			_viewDataDetailsActionNonAjax = _createViewDataDetailsActionNonAjax();
		}
		return _viewDataDetailsActionNonAjax;
	}

	private HttpAction _createViewDataDetailsActionNonAjax() {
		HttpAction viewDataDetailsAction = new HttpAction();

		prepareViewDataDetailsActionCommonProperties(viewDataDetailsAction);
		// Non-Ajax variant: modal dialog template, with cwRedrawReport as the dialog-closed key.
		viewDataDetailsAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		ActionUtil.assignConstantAttribute(viewDataDetailsAction, "cwDlgClosedKey", "cwRedrawReport");

		return viewDataDetailsAction;
	}

	synchronized HttpAction _getAjaxifiedViewDataDetailsAction() {
		if (_viewDataDetailsActionAjaxified == null) {
			_viewDataDetailsActionAjaxified = _createAjaxifiedViewDataDetailsAction();
		}
		return _viewDataDetailsActionAjaxified;
	}

	private HttpAction _createAjaxifiedViewDataDetailsAction() {
		HttpAction viewDataDetailsAction = new HttpAction();

		prepareViewDataDetailsActionCommonProperties(viewDataDetailsAction);
		viewDataDetailsAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));

		return viewDataDetailsAction;
	}

	/**
	 * A FilterInfoCommand and a CitationViewDataDetailsStrategy are attached per variant. The
	 * strategy is initialized with this action, the POPMENU_AREA area and the manager's locale
	 * before it is set on the action. The dialog URL, name and features key fill the same template
	 * slots the filter/rank action uses.
	 */
	protected void prepareViewDataDetailsActionCommonProperties(HttpAction viewDataDetailsAction) {
		prepareCustomActionCommonProperties(viewDataDetailsAction);
		viewDataDetailsAction.setActionType(RS_VIEW_DATA_DETAILS_ACTION);

		ActionUtil.assignConstantCustomAttribute(viewDataDetailsAction, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");

		FilterInfoCommand filterInfoCommand = new FilterInfoCommand();
		viewDataDetailsAction.setCommand(filterInfoCommand);

		CitationViewDataDetailsStrategy viewDataDetailsStrategy = new CitationViewDataDetailsStrategy();
		viewDataDetailsStrategy.initializeAction(viewDataDetailsAction, "POPMENU_AREA", getLocale());
		viewDataDetailsAction.setActionStrategy(viewDataDetailsStrategy);

		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle.getString("report.element.toolbar.action.data.details.tooltip.txt");
		setDisplayLabel(viewDataDetailsAction, label);
		ActionUtil.assignCustomAttribute(viewDataDetailsAction, "dialogCommand", "openDialog");
		ActionUtil.assignConstantAttribute(viewDataDetailsAction, "Target", null);
		ActionUtil.assignConstantAttribute(viewDataDetailsAction, "cwDlgUrl", "openFilterInfoFromToolbar.do");
		ActionUtil.assignConstantAttribute(viewDataDetailsAction, "cwDlgName", "cwDialogManager.FILTER_INFORMATION");
		ActionUtil.assignConstantAttribute(viewDataDetailsAction, "cwDlgFeaturesKey", "cwDialogManager.FILTER_INFORMATION");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// --------------------------- Export To Excel Action ----------------------
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Determines whether the export to excel operation is available. The user
	 * must have exporting and table/graph edit privileges, and the visual
	 * adapter must be a table or graph adapter.
	 */
	public static boolean isExportable(VisualAdapterInterface visualAdapter) {
		SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(visualAdapter);
		if ((ssm != null) && ssm.getCapabilities().isExportAllowed() && ssm.getCapabilities().isTableAndGraphBasicEditAllowed()) {
			return (visualAdapter instanceof AbstractTableAdapter) || (visualAdapter instanceof GraphAdapter) || (visualAdapter instanceof OLAPGraphAdapter);
		}
		return false;
	}

	/**
	 * Only renderability is checked here, with no ROM2 or Ajax test and no call to isExportable;
	 * the OLAP/relational split happens in the helpers.
	 */
	protected HttpAction getExportToExcelAction(VisualAdapterInterface visualAdapter) {
		if (!canRenderingAttemptBeMade(visualAdapter)) {
			return _getExportToExcelActionDisabled(visualAdapter);
		}
		return _getExportToExcelAction(visualAdapter);
	}

	/**
	 * The OLAP test picks which cached disabled instance, and so which selector popup support, is
	 * returned.
	 */
	HttpAction _getExportToExcelActionDisabled(VisualAdapterInterface visualAdapter) {
		boolean isOLAP = CitationAdapterUtils.isOLAP(visualAdapter);
		if (isOLAP) {
			return _getExportToExcelOLAPActionDisabled(visualAdapter);
		}

		return _getExportToExcelRelationalActionDisabled(visualAdapter);
	}

	/**
	 * Built from the first OLAP adapter seen; later OLAP adapters get this same instance even if
	 * their action provider differs.
	 */
	private synchronized HttpAction _getExportToExcelOLAPActionDisabled(VisualAdapterInterface visualAdapter) {
		if (_exportToExcelOLAPActionDisabled == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(visualAdapter, true);
			prepareExportToExcelActionCommonProperties(action);
			prepareCommonDisabledActionProperties(action);

			_exportToExcelOLAPActionDisabled = action;
		}

		return _exportToExcelOLAPActionDisabled;
	}

	private synchronized HttpAction _getExportToExcelRelationalActionDisabled(VisualAdapterInterface visualAdapter) {
		if (_exportToExcelRelationalActionDisabled == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(visualAdapter, false);
			prepareExportToExcelActionCommonProperties(action);
			prepareCommonDisabledActionProperties(action);

			_exportToExcelRelationalActionDisabled = action;
		}

		return _exportToExcelRelationalActionDisabled;
	}

	/**
	 * Same OLAP/relational split as the disabled path, but for the enabled cached instances.
	 */
	private HttpAction _getExportToExcelAction(VisualAdapterInterface visualAdapter) {
		boolean isOLAP = CitationAdapterUtils.isOLAP(visualAdapter);
		if (isOLAP) {
			return _getExportToExcelOLAPAction(visualAdapter);
		}

		return _getExportToExcelRelationalAction(visualAdapter);

	}

	private synchronized HttpAction _getExportToExcelOLAPAction(VisualAdapterInterface visualAdapter) {
		if (_exportToExcelOLAPAction == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(visualAdapter, true);
			prepareExportToExcelActionCommonProperties(action);

			_exportToExcelOLAPAction = action;
		}

		return _exportToExcelOLAPAction;
	}

	private synchronized HttpAction _getExportToExcelRelationalAction(VisualAdapterInterface visualAdapter) {
		if (_exportToExcelRelationalAction == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(visualAdapter, false);

			prepareExportToExcelActionCommonProperties(action);

			_exportToExcelRelationalAction = action;
		}

		return _exportToExcelRelationalAction;
	}

	/**
	 * Creates a popup menu export to excel action from the adapter's action
	 * provider, using the OLAP or relational selector popup menu support.
	 * 
	 * @param visualAdapter
	 *            - The visual adapter.
	 * 
	 * @param isOLAP
	 *            - Supplies whether or not the visual item is an olap adapter.
	 * 
	 * @return - The new export to excel selector action.
	 */
	private final SelectorAction _newPopupMenuExportToExcelAction(VisualAdapterInterface visualAdapter, boolean isOLAP) {
		String supportType = isOLAP ? "OLAP_SELECTOR_POPMENU_SUPPORT" : "RELATIONAL_SELECTOR_POPMENU_SUPPORT";
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(visualAdapter);
		return (SelectorAction) actionProvider.newActionInstance(supportType, "POPMENU_AREA", "EXPORT_TO_ACTION");
	}

	/**
	 * Unlike the other actions, this one does not run prepareCustomActionCommonProperties; it
	 * rewires the provider-made action. It clears the URL base, Target and ShortDescription,
	 * suppresses the default URL, and points the modal dialog template at exportTableGraphData.do
	 * rendered with wrs_dialogRoot.html.
	 */
	protected void prepareExportToExcelActionCommonProperties(SelectorAction action) {
		action.setURLBase(null);
		action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

		action.setDefaultURLSuppressed(true);
		ActionUtil.assignConstantAttribute(action, "Target", null);

		ActionUtil.assignConstantAttribute(action, "cwDlgUrl", "exportTableGraphData.do");
		ActionUtil.assignConstantCustomAttribute(action, "template", "wrs_dialogRoot.html");
		setImage(action, "Export_Table");
		setDisabledImage(action, "Export_Table_Disabled");

		ActionUtil.assignConstantAttribute(action, "ShortDescription", null);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ------------------------------ Data Value Popup Action ------------------
	// ///////////////////////////////////////////////////////////////////////////
	public HttpAction getDataValuePopupAction(VisualAdapterInterface adapter) {
		if (_dataValuePopupAction == null) {
			HttpAction action = new HttpAction();
			prepareCustomActionCommonProperties(action);
			String dropDownActionType = "DATA_CELL_DROPDOWN";
			action.setActionType(dropDownActionType);

			action.setExternal(true);

			action.putValue("Name", "%areaValue");

			action.putValue("ShortDescription", getResourceBundle().getString("view.report.clickForOptions.txt"));

			_dataValuePopupAction = action;
		}
		return _dataValuePopupAction;
	}
}
