/*
 * Builds and hands out the HttpAction objects behind an ESRI map view's toolbar and map areas:
 * mode toggles, zoom, pan, expand, collapse, drill, reset, identify, region selection, measure
 * change, report linking and Excel export. Most getters create their action on the first call,
 * through the action provider reachable from the adapter. They keep it in an instance field and
 * return that same object on every later call, whatever adapter is passed then. A public getter
 * usually first returns a disabled variant when rendering or a session capability rules the action
 * out. It then asks isAjaxAction whether to use the AJAX variant, which carries one of the
 * JavaScript URL templates built in the static blocks, or the non-AJAX variant, which instead sets
 * a dialog-closed key of cwRedrawReport. registerAction adds the map chart id as an external
 * request parameter, under the same key the templates embed as a token.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.BaseMapStrategy;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.FullExtentsESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.MeasureSelectionChangeCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.PanESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.WRSReportLinkingCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ZoomInESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ZoomOutESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSExpandCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;
import com.ralnoro.util.SimpleTemplate;

/**
 * The ESRI report builder action manager.
 */
public class ESRIActionManager extends OLAPGraphActionManager {

    /**
     * Key under which registerAction publishes the map chart id as an external request parameter.
     * The same key forms the token inside PATTERN_PIECE_EMAP_COMPONENT_ID, so changing it changes
     * both the parameter name and the text of every template built below.
     */
    public static final String EMAP_COMPONENT_ID_KEY = "RS_EMAP_COMPONENT_ID";
    /**
     * Expands to %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID). In each template it sits directly
     * before the literal ESRIMap, with no separator between them.
     */
    private static final String PATTERN_PIECE_EMAP_COMPONENT_ID =
        "%" + EMAP_COMPONENT_ID_KEY + "(%" + EMAP_COMPONENT_ID_KEY + ")";

    /**
     * JavaScript URL for the AJAX variants of TYPE_OTHER_ACTION actions: zoom in, zoom out, pan,
     * reset to data, and region and rectangular selection. It is assigned by the static block
     * below, which reads PATTERN_PIECE_EMAP_COMPONENT_ID; static initialisers run in textual
     * order, so that constant is already set.
     */
    private static final String ESRI_ADAPTER_AJAX_ACTION_TEMPLATE;

    static {
        // Assembled text: javascript:void( cwESRIAdapterAjaxAction( '%DRAW_ELEMENT_ID_PARM',
        // %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID)ESRIMap, '%AJAX_ACTION_TYPE',
        // 'processViewAction.do','%QUERYSTRING','session=required')). Quotes and commas are
        // appended as separate pieces, so dropping one yields broken JavaScript rather than a Java
        // compile error.
        StringBuilder tBuilder = new StringBuilder(
            "javascript:void( cwESRIAdapterAjaxAction(").append(" '%").append("DRAW_ELEMENT_ID_PARM").append("', ").append(PATTERN_PIECE_EMAP_COMPONENT_ID)
            .append("ESRIMap,").append(" '%").append("AJAX_ACTION_TYPE").append("',")
            .append(" 'processViewAction.do'").append(",'%").append("QUERYSTRING")
            .append("','").append("session").append("=")
            .append("required").append("'").append("))");
        ESRI_ADAPTER_AJAX_ACTION_TEMPLATE = tBuilder.toString();
    }

    /**
     * Same shape as the plain AJAX template but calls cwESRIAdapterFormBasedAjaxAction. It is used
     * by the TYPE_DATA_ACTION variants: measure change, expand, collapse, drill down and drill up.
     */
    private static final String ESRI_ADAPTER_FORM_BASED_AJAX_ACTION_TEMPLATE;

    static {
        // Apart from the JavaScript function name, the pieces appended here match the previous
        // block one for one, so both calls receive the same argument list.
        StringBuilder tBuilder = new StringBuilder(
            "javascript:void( cwESRIAdapterFormBasedAjaxAction(").append(" '%")
            .append("DRAW_ELEMENT_ID_PARM").append("', ").append(PATTERN_PIECE_EMAP_COMPONENT_ID)
            .append("ESRIMap,").append(" '%").append("AJAX_ACTION_TYPE").append("',")
            .append(" 'processViewAction.do'").append(",'%").append("QUERYSTRING")
            .append("','").append("session").append("=")
            .append("required").append("'").append("))");
        ESRI_ADAPTER_FORM_BASED_AJAX_ACTION_TEMPLATE = tBuilder.toString();
    }

    /**
     * URL template used only by getIdentifyAction. Unlike the other two it has no AJAX type or
     * session argument, and it appends %QUERYSTRING directly to openESRIIdentifyDialog.do. The
     * result is javascript:void(
     * wrs_openESRIIdentifyDialog('openESRIIdentifyDialog.do%QUERYSTRING',
     * %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID)ESRIMap ) ).
     */
    private static final String ESRI_IDENTIFY_ACTION_TEMPLATE;

    static {
        StringBuilder tBuilder = new StringBuilder(
            "javascript:void( wrs_openESRIIdentifyDialog(")
            .append("'").append("openESRIIdentifyDialog.do").append("%")
            .append("QUERYSTRING").append("', ")
            .append(PATTERN_PIECE_EMAP_COMPONENT_ID).append("ESRIMap ) )");
        ESRI_IDENTIFY_ACTION_TEMPLATE = tBuilder.toString();
    }

    /**
     * Action types for the decorative toolbar pieces built by newNoopIconAction. Each paired field
     * caches one instance per manager, created on first request.
     */
    private static final String RS_MENUBAR_SEPARATOR_ACTION = "RS_MENUBAR_VERTICAL_SEPARATOR_ACTION";
    private HttpAction _separatorAction = null;

    private static final String RS_MENUBAR_SPACER_ACTION = "RS_MENUBAR_SPACER_ACTION";
    private HttpAction _spacerAction = null;

    private static final String RS_MENUBAR_LEFT_EDGE_ACTION = "RS_MENUBAR_LEFT_EDGE_ACTION";
    private HttpAction _menubarLeftEdgeAction = null;

    private static final String RS_MENUBAR_RIGHT_EDGE_ACTION = "RS_MENUBAR_RIGHT_EDGE_ACTION";
    private HttpAction _menubarRightEdgeAction = null;

    /**
     * Action type for the drop-down edit menu button, whose cached instance is built by
     * getDropDownMenuAction.
     */
    private static final String RS_DROP_DOWN_MENU_ACTION = "RS_DROP_DOWN_MENU_ACTION";
    private HttpAction _dropDownMenuAction = null;

    /**
     * Lazily built action caches. Each feature keeps separate objects for its AJAX variant (URL
     * template set), its non-AJAX variant (cwDlgClosedKey set) and, where present, a disabled
     * variant. Switching the AJAX setting or permissions therefore picks a different cached object
     * rather than changing a shared one. Nothing in this class resets a field once it is set,
     * close included.
     */
    private HttpAction _changeMeasureActionNonAjax = null;
    private HttpAction _changeMeasureActionAjaxified = null;
    private HttpAction _changeMeasureActionDisabled = null;

    /**
     * Mode fields hold toolbar toggles created from the menu bar's action support type. The paired
     * ...Disabled field is a separately built object passed through
     * prepareCommonDisabledActionProperties.
     */
    private HttpAction _zoomInModeAction = null;
    private HttpAction _zoomInModeActionDisabled = null;
    private HttpAction _zoomInActionNonAjax = null;
    private HttpAction _zoomInActionAjaxified = null;

    private HttpAction _zoomOutModeAction = null;
    private HttpAction _zoomOutModeActionDisabled = null;
    private HttpAction  _zoomOutActionNonAjax = null;
    private HttpAction _zoomOutActionAjaxified = null;

    private HttpAction _panModeAction = null;
    private HttpAction _panModeActionDisabled = null;
    private HttpAction _panActionNonAjax = null;
    private HttpAction _panActionAjaxified = null;

    private HttpAction _expandModeAction = null;
    private HttpAction _expandModeActionDisabled = null;
    private HttpAction _expandActionNonAjax = null;
    private HttpAction _expandActionAjaxified = null;

    private HttpAction _collapseModeAction = null;
    private HttpAction _collapseModeActionDisabled = null;
    private HttpAction _collapseActionNonAjax = null;
    private HttpAction _collapseActionAjaxified = null;

    private HttpAction _drillDownModeAction = null;
    private HttpAction _drillDownModeActionDisabled = null;
    private HttpAction _drillDownActionNonAjax = null;
    private HttpAction _drillDownActionAjaxified = null;

    /**
     * Drill up and reset to data have no mode toggle. Their disabled variant is built by the
     * form-based or plain AJAX creator respectively before being disabled.
     */
    private HttpAction _drillUpActionNonAjax = null;
    private HttpAction _drillUpActionAjaxified = null;
    private HttpAction _drillUpActionDisabled = null;

    private HttpAction _resetToDataActionNonAjax = null;
    private HttpAction _resetToDataActionAjaxified = null;
    private HttpAction _resetToDataActionDisabled = null;

    /**
     * Identify has one non-toggle action used for every AJAX setting; it opens a dialog through
     * ESRI_IDENTIFY_ACTION_TEMPLATE.
     */
    private HttpAction _identifyModeAction = null;
    private HttpAction _identifyModeActionDisabled = null;
    private HttpAction _identifyAction = null;

    /**
     * The selection mode toggles have no disabled variant; each is built once with its own icons
     * and tooltip.
     */
    private HttpAction _regionSelectionActionNonAjax = null;
    private HttpAction _regionSelectionActionAjaxified = null;
    private HttpAction _regionSelectionModeAction = null;

    private HttpAction _rectangularSelectionActionNonAjax = null;
    private HttpAction _rectangularSelectionActionAjaxified = null;
    private HttpAction _rectangularSelectionModeAction = null;

    /**
     * Typed as SelectorAction because the export actions are cast to that type when created and
     * then passed to prepareExportToExcelActionCommonProperties, which takes a SelectorAction.
     */
    private SelectorAction _exportToExcelAction = null;
    private SelectorAction _exportToExcelActionDisabled = null;

    /**
     * Creates a new instance of ESRIActionManager for the specified SessionScopeManager.
     *
     * @param   sessionManager  The SessionScopeManager that controls the session in which this object lives.
     */
    public ESRIActionManager(final SessionScopeManager sessionManager) {
        super(sessionManager);
    }

    /**
     * Closes this action manager.
     */
    public void close() {
        // Only delegates to the superclass; the action caches held in this subclass's fields are
        // left as they are.
        super.close();
    }

    /**
     * Retrieves the ActionProviderMenuBar object associated with the specified
     * MDESRIMapAdapter.  The adapter may not be null.
     *
     * @param   esriAdapter The MDESRIMapAdapter whose menu bar is desired.
     * @return  The ActionProviderMenuBar object associated with the specified MDESRIMapAdapter.
     */
    public static ActionProviderMenuBar getMenubar(final MDESRIMapAdapter esriAdapter) {

        // Precondition: the adapter's transformation bean must be non-null. Unlike getESRIChart,
        // this path has no null check before getComponent is called on the composite.
        final OLAPESRIMapComposite composite = getESRIComposite(esriAdapter);

        // The cast assumes the component stored under OLAPGRAPH_MENUBAR is an
        // ActionProviderMenuBar. A null component comes back as null, and any other type throws
        // ClassCastException.
        return (ActionProviderMenuBar) composite.getComponent("OLAPGRAPH_MENUBAR");

    }

    /**
     * Gets the ESRIComposite used by the specified MDESRIMapAdapter.
     *
     * @param esriAdapter The MDESRIMapAdapter whose ESRIComposite is desired
     * @return the MapComposite used by the specified MDESRIMapAdapter
     */
    static OLAPESRIMapComposite getESRIComposite(final MDESRIMapAdapter esriAdapter) {
        // Casting through Object moves the whole type check to run time. A transformation bean of
        // another type throws ClassCastException here, while a null bean is returned as null,
        // which getESRIChart tests for.
        return (OLAPESRIMapComposite) (Object) esriAdapter.getTransformationBean();
    }

    /**
     * Gets the ESRIChart used by the specified MDESRIMapAdapter.
     *
     * @param esriAdapter - The MDESRIMapAdapter in question
     * @return the ESRIChart of the specified MDESRIMapAdapter, or null if it has no composite
     */
    static OLAPESRIMapChart getESRIChart(final MDESRIMapAdapter esriAdapter) {
        // A missing composite gives null. The chart is looked up under the component key
        // OLAPGRAPH_CHART and may itself be null if the composite holds none.
        final OLAPESRIMapComposite esriComposite = getESRIComposite(esriAdapter);
        if (esriComposite != null) {
            return (OLAPESRIMapChart) esriComposite.getComponent("OLAPGRAPH_CHART");
        }

        return null;
    }

    /**
     * Supplies the map chart's id to registerAction. It gives null when either the composite or
     * the chart is missing, in which case the external request parameter is set to null.
     */
    static String getESRIChartId(final MDESRIMapAdapter esriAdapter) {
        final OLAPESRIMapChart chart = getESRIChart(esriAdapter);

        return (chart != null) ? chart.getId() : null;
    }

    /**
     * Creates a new SimpleTemplate on every call, so each AJAX action gets its own template object
     * built from the same constant text.
     */
    static SimpleTemplate _newAJAXActionTemplate() {
        return new SimpleTemplate(ESRI_ADAPTER_AJAX_ACTION_TEMPLATE);
    }

    /**
     * Form-based counterpart of _newAJAXActionTemplate, used by the TYPE_DATA_ACTION variants; it
     * also returns a new object on each call.
     */
    static SimpleTemplate _newFormBasedAJAXActionTemplate() {
        return new SimpleTemplate(ESRI_ADAPTER_FORM_BASED_AJAX_ACTION_TEMPLATE);
    }

    /**
     * Registers an action with this ActionManager and passes the map component id
     * as an external request parameter of the view.
     *
     * @param   visualAdapter       The VisualAdapterInterface instance to which the action is being added.
     * @param   action              The HttpAction instance that is to be added.
     * @param   areaId              The ID of the AREA tag to be associated with this HtmlActionInstance
     *                                  (pass null if not tied to an AREA tag).
     * @param   actionableView      The view being processed by the action.
     */
    public void registerAction(final VisualAdapterInterface visualAdapter, final HttpAction action,
                               final String areaId, final HttpActionProviderViewInterface actionableView) {
        // The superclass registration runs first. The external parameter is then added for the
        // same view, so the map component id is sent along with requests for this action.
        super.registerAction(visualAdapter, action, areaId, actionableView);

        // Throws ClassCastException if the visual adapter is not an MDESRIMapAdapter.
        final MDESRIMapAdapter esriAdapter = (MDESRIMapAdapter) visualAdapter;
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(visualAdapter);
        // The value comes from getESRIChartId, so it is null when the adapter has no composite or
        // chart.
        actionProvider.addExternalRequestParameter(actionableView, EMAP_COMPONENT_ID_KEY,
            getESRIChartId(esriAdapter));
    }

////////////////////////////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Prepares the common properties for the Properties action of an ESRI builder.
     *
     * @param propertiesAction - The action whose properties need to be set
     */
    protected void preparePropertiesActionCommonProperties(final HttpAction propertiesAction) {
        // The superclass sets its common properties first, and the ESRI-specific assignments below
        // run after it.
        super.preparePropertiesActionCommonProperties(propertiesAction);

        final SessionScopeManager ssm = getSessionScopeManager();

        // Points the properties dialog at the map properties page. The same map-properties dialog
        // key serves as both the dialog name and the features key.
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgUrl",
            "openViewModeMapPropertiesDialog.do");
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgName", "cwDialogManager.BUILDER_MAP_PROPERTIES");
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgFeaturesKey",
            "cwDialogManager.BUILDER_MAP_PROPERTIES");
        // Both icons are resolved through the session's theme, so the file names depend on the
        // theme active when this runs.
        ActionUtil.assignConstantAttribute(propertiesAction, "SmallIconName",
            ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_toolbar_properties_default"));
        ActionUtil.assignConstantAttribute(propertiesAction, "RolloverIconName",
            ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_toolbar_properties_rollover"));

        final L10N resourceBundle = getResourceBundle();
        final String actionTooltip = resourceBundle.getString("report.element.toolbar.action.mapProperties.tooltip.txt");
        // Label is blanked to an empty string, and the descriptive text sits only in
        // ShortDescription, read from the resource key for the map-properties tooltip.
        ActionUtil.assignConstantAttribute(propertiesAction, "Label", "");
        ActionUtil.assignConstantAttribute(propertiesAction, "ShortDescription", actionTooltip);
    }

////////////////////////////////////////////////////////////////////////////////////////
// Separator
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the Action used for the separator.
     *
     * @param esriAdapter - The instance of MDESRIMapAdapter
     * @return the Action to be used as the separator
     */
    public HttpAction getSeparatorAction(final MDESRIMapAdapter esriAdapter) {
        // Built once per manager on the first call. The adapter only supplies the session scope
        // manager for the theme lookup, so later calls ignore the adapter passed in.
        if (_separatorAction == null) {
            final SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
            // Uses the wrs_toolbar_line_active icon for both the normal and rollover image; the
            // helper marks it inactive and not a link.
            _separatorAction = newNoopIconAction(ssm, RS_MENUBAR_SEPARATOR_ACTION,
                "wrs_toolbar_line_active");
        }

        return _separatorAction;
    }

    /**
     * Gets the Action used for the spacer.
     *
     * @param esriAdapter - The instance of MDESRIMapAdapter in question
     * @return The Action to be used as the spacer
     */
    public HttpAction getSpacerAction(final MDESRIMapAdapter esriAdapter) {
        // Same lazy no-op pattern as the separator, with the wrs_toolbar_center icon.
        if (_spacerAction == null) {
            final SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
            _spacerAction = newNoopIconAction(ssm, RS_MENUBAR_SPACER_ACTION,
                "wrs_toolbar_center");
        }

        return _spacerAction;
    }

    /**
     * Gets the Action used for the left edge of the menu bar.
     *
     * @param esriAdapter - The instance of MDESRIMapAdapter in question
     * @return The Action that represents the left edge of the menu bar
     */
    public HttpAction getMenubarLeftEdgeAction(final MDESRIMapAdapter esriAdapter) {
        // The left and right edge pieces follow the same lazy no-op pattern, with the
        // wrs_toolbar_left and wrs_toolbar_right icons.
        if (_menubarLeftEdgeAction == null) {
            final SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
            _menubarLeftEdgeAction = newNoopIconAction(ssm, RS_MENUBAR_LEFT_EDGE_ACTION,
                "wrs_toolbar_left");
        }

        return _menubarLeftEdgeAction;
    }

    /**
     * Gets the Action used for the right edge of the menu bar.
     *
     * @param esriAdapter - The instance of MDESRIMapAdapter in question
     * @return The Action that represents the right edge of the menu bar
     */
    public HttpAction getMenubarRightEdgeAction(final MDESRIMapAdapter esriAdapter) {
        if (_menubarRightEdgeAction == null) {
            final SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
            _menubarRightEdgeAction = newNoopIconAction(ssm, RS_MENUBAR_RIGHT_EDGE_ACTION,
                "wrs_toolbar_right");
        }

        return _menubarRightEdgeAction;
    }

    /**
     * Gets the Action used for the Drop Down Menu.
     *
     * @param esriAdapter The ESRI Adapter to be used
     * @return An action for the Drop Down Menu
     */
    public HttpAction getDropDownMenuAction(final MDESRIMapAdapter esriAdapter) {
        // Built directly with new HttpAction rather than through the action provider, so no
        // command is attached and only the attributes set below define it.
        if (_dropDownMenuAction == null) {
            _dropDownMenuAction = new HttpAction();
            _dropDownMenuAction.setCustom(true);
            _dropDownMenuAction.setExternal(true);
            _dropDownMenuAction.setActionType(RS_DROP_DOWN_MENU_ACTION);
            // Recorded as TYPE_NO_AJAX_ACTION, and no URL template is set on this action.
            ActionUtil.assignConstantCustomAttribute(_dropDownMenuAction, "AJAX_ACTION_TYPE",
                "TYPE_NO_AJAX_ACTION");

            final SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
            // Only the default edit icon is set; unlike the no-op pieces, no rollover image is
            // assigned.
            ActionUtil.assignConstantAttribute(_dropDownMenuAction, "SmallIconName",
                    ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_toolbar_edit_default"));

            final L10N resourceBundle = getResourceBundle();
            final String actionTooltip =
                    resourceBundle.getString("report.element.toolbar.menu.edit.map.tooltip.txt");
            // The display label and Name are both cleared to null, leaving the localized edit-map
            // tooltip in ShortDescription as the action's only text.
            setDisplayLabel(_dropDownMenuAction, null);
            ActionUtil.assignConstantAttribute(_dropDownMenuAction, "Name", null);
            ActionUtil.assignConstantAttribute(_dropDownMenuAction, "ShortDescription", actionTooltip);
        }

        return _dropDownMenuAction;
    }



    /**
     * Creates a noop action with the specified icons and action type.
     *
     * @param ssm - The instance of SessionScopeManager in question
     * @param actionType - The action type for this type of action
     * @param iconLookupKey - Represents the location of the icon
     * @return noop action with the specified icons and action type
     */
    private static HttpAction newNoopIconAction(final SessionScopeManager ssm,
                                                final String actionType,
                                                final String iconLookupKey) {

        // Resolves the theme image once and stores that same file name as both the small and
        // rollover icon.
        final String imageFileName = ThemeUtils.getImageFileNameAndSubFolders(ssm, iconLookupKey);
        final HttpAction action = new HttpAction();

        // TYPE_NO_AJAX_ACTION is recorded as a custom attribute, as for the drop-down menu action.
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");

        action.putValue("SmallIconName", imageFileName);
        action.putValue("RolloverIconName", imageFileName);
        ActionUtil.assignConstantAttribute(action, "ShortDescription", null);
        // Inactive and not a link, with a null short description. Together with the custom and
        // external flags set below and no command, this action is a static toolbar element.
        action.setActive(false);
        action.setLink(false);
        action.setActionType(actionType);
        action.setCustom(true);
        action.setExternal(true);

        return action;
    }


////////////////////////////////////////////////////////////////////////////////////////
// Change Measure
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the action for changing the measure of the specified MDESRIMapAdapter.
     *
     * @param esriAdapter The MDESRIMapAdapter whose measure the returned action can change
     * @return An HttpAction for changing the measure
     */
    public HttpAction getChangeMeasureAction(final CitationViewMDESRIMapAdapter esriAdapter) {
        // Three-way choice. The disabled action is returned when the adapter forbids measure
        // selection; otherwise the form-based AJAX variant when isAjaxAction accepts
        // TYPE_DATA_ACTION; otherwise the non-AJAX variant. The parameter has the
        // CitationViewMDESRIMapAdapter type because isMeasureSelectionActionAllowed is called on
        // it.
        if (!esriAdapter.isMeasureSelectionActionAllowed()) {
            return _getDisabledChangeMeasureAction(esriAdapter);
        }

        if (isAjaxAction(esriAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedChangeMeasureAction(esriAdapter);
        }

        return _getChangeMeasureActionNonAjax(esriAdapter);
    }

    /**
     * The disabled variant starts from the non-AJAX build, including its cwDlgClosedKey, and is
     * then passed through prepareCommonDisabledActionProperties. It is a separate object from
     * _changeMeasureActionNonAjax.
     */
    synchronized HttpAction _getDisabledChangeMeasureAction(final MDESRIMapAdapter esriAdapter) {
        if (_changeMeasureActionDisabled == null) {
            final HttpAction action = _createChangeMeasureActionNonAjax(esriAdapter);
            prepareCommonDisabledActionProperties(action);
            _changeMeasureActionDisabled = action;
        }

        return _changeMeasureActionDisabled;
    }

    synchronized HttpAction _getChangeMeasureActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_changeMeasureActionNonAjax == null) {
            _changeMeasureActionNonAjax = _createChangeMeasureActionNonAjax(esriAdapter);
        }

        return _changeMeasureActionNonAjax;
    }

    /**
     * Requests SETMEASURE_ACTION from the provider under ESRIMAP_SUPPORT and MAP_OTHER_AREA, not
     * the MAP_AREA used by _newMapAreaActionWithCDDBasedActionType. Unlike that helper, it leaves
     * the active flag and URL base as the provider returned them.
     */
    private HttpAction _createChangeMeasureActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            (HttpAction) actionProvider.newActionInstance("ESRIMAP_SUPPORT",
                "MAP_OTHER_AREA",
                "SETMEASURE_ACTION");

        prepareChangeMeasureActionCommonProperties(action);
        // Non-AJAX actions get cwRedrawReport as the dialog-closed key in place of a URL template.
        // The AJAX creator below omits this key and sets the form-based template instead.
        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedChangeMeasureAction(final MDESRIMapAdapter esriAdapter) {
        if (_changeMeasureActionAjaxified == null) {
            _changeMeasureActionAjaxified = _createAjaxifiedChangeMeasureAction(esriAdapter);
        }

        return _changeMeasureActionAjaxified;
    }

    /**
     * Requests the same provider definition as the non-AJAX variant, so both variants pick up any
     * change made to SETMEASURE_ACTION.
     */
    private HttpAction _createAjaxifiedChangeMeasureAction(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            (HttpAction) actionProvider.newActionInstance("ESRIMAP_SUPPORT",
                "MAP_OTHER_AREA",
                "SETMEASURE_ACTION");

        prepareChangeMeasureActionCommonProperties(action);

        action.setURLTemplate(_newFormBasedAJAXActionTemplate());

        return action;
    }

    /**
     * Shared by both measure variants: it records TYPE_DATA_ACTION and attaches a new
     * MeasureSelectionChangeCommand, so each action holds its own command object.
     */
    private void prepareChangeMeasureActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

        final MeasureSelectionChangeCommand measureSelectCommand = new MeasureSelectionChangeCommand();
        action.setCommand(measureSelectCommand);
    }


////////////////////////////////////////////////////////////////////////////////////////
// Zoom In
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a ESRI builder's
     * behavior to ZoomIn.
     *
     * @param esriAdapter - The adapter for which the toggle action is desired.
     * @return the toggle action that toggles the ESRI builders into ZoomIn mode
     */
    public HttpAction getZoomInModeAction(final MDESRIMapAdapter esriAdapter) {

        // A failed canRenderingAttemptBeMade check returns the disabled toggle. The disabled and
        // enabled toggles are built from the same ZOOMINMODE_ACTION id but cached in separate
        // fields.
        if (!canRenderingAttemptBeMade(esriAdapter)) {
            if (_zoomInModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "ZOOMINMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _zoomInModeActionDisabled = action;
            }

            return _zoomInModeActionDisabled;
        }

        // Enabled toggle: mode actions get no AJAX check, only the rendering check above, and
        // nothing is added to the action after creation.
        if (_zoomInModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "ZOOMINMODE_ACTION");

            _zoomInModeAction = action;
        }

        return _zoomInModeAction;
    }

    /**
     * Gets the non-toggle action to ZoomIn of a ESRI builder.
     *
     * @param esriAdapter - The adapter from which the ZoomIn action will be done.
     * @return the action that ZoomIns on the ESRI builders
     */
    public HttpAction getZoomInAction(final MDESRIMapAdapter esriAdapter) {

        // The provider is looked up before the AJAX check and handed to the cached getter, which
        // uses it only while its field is still null.
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        // TYPE_OTHER_ACTION selects the plain AJAX template, unlike the form-based template used
        // by data actions such as expand or drill down.
        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedZoomInAction(actionProvider);
        } else {
            return _getZoomInActionNonAjax(actionProvider);
        }
    }

    /**
     * Synchronized on this manager, so concurrent first calls cannot both create and store an
     * instance; after creation every caller gets the same object.
     */
    synchronized HttpAction _getZoomInActionNonAjax(final HttpActionProvider actionProvider) {
        if (_zoomInActionNonAjax == null) {
            _zoomInActionNonAjax = _createZoomInActionNonAjax(actionProvider);
        }

        return _zoomInActionNonAjax;
    }

    /**
     * Builds a map-area ZOOMIN_ACTION, applies the shared zoom-in properties, then adds the redraw
     * dialog key that marks the non-AJAX form.
     */
    private HttpAction _createZoomInActionNonAjax(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "ZOOMIN_ACTION");
        prepareZoomInActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedZoomInAction(final HttpActionProvider actionProvider) {
        if (_zoomInActionAjaxified == null) {
            _zoomInActionAjaxified = _createAjaxifiedZoomInAction(actionProvider);
        }

        return _zoomInActionAjaxified;
    }

    private HttpAction _createAjaxifiedZoomInAction(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "ZOOMIN_ACTION");
        prepareZoomInActionCommonProperties(action);

        // The AJAX form differs from the non-AJAX one only in having this template in place of
        // cwDlgClosedKey.
        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    /**
     * Applied to both zoom-in variants, so they record the same AJAX type and each gets its own
     * ZoomInESRIROM2Command.
     */
    private void prepareZoomInActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        action.setCommand(new ZoomInESRIROM2Command());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Zoom Out
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a ESRI builder's
     * behavior to ZoomOut.
     *
     * @param esriAdapter - The adapter for which the toggle action is desired.
     * @return the toggle action that toggles the ESRI builders into ZoomOut mode
     */
    public HttpAction getZoomOutModeAction(final MDESRIMapAdapter esriAdapter) {

        // Same structure as getZoomInModeAction, with ZOOMOUTMODE_ACTION and its own cache fields.
        if (!canRenderingAttemptBeMade(esriAdapter)) {
            if (_zoomOutModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "ZOOMOUTMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _zoomOutModeActionDisabled = action;
            }

            return _zoomOutModeActionDisabled;
        }

        if (_zoomOutModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "ZOOMOUTMODE_ACTION");

            _zoomOutModeAction = action;
        }

        return _zoomOutModeAction;
    }

    /**
     * Gets the non-toggle action to ZoomOut of a ESRI builder.
     *
     * @param esriAdapter - The adapter from which the ZoomOut action will be done.
     * @return the action that ZoomOuts on the ESRI builders
     */
    public HttpAction getZoomOutAction(final MDESRIMapAdapter esriAdapter) {
        // Mirrors getZoomInAction: TYPE_OTHER_ACTION picks the plain AJAX variant, otherwise the
        // non-AJAX one with the redraw dialog key.
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedZoomOutAction(actionProvider);
        } else {
            return _getZoomOutActionNonAjax(actionProvider);
        }
    }

    synchronized HttpAction _getZoomOutActionNonAjax(final HttpActionProvider actionProvider) {
        if (_zoomOutActionNonAjax == null) {
            _zoomOutActionNonAjax = _createZoomOutActionNonAjax(actionProvider);
        }

        return _zoomOutActionNonAjax;
    }

    private HttpAction _createZoomOutActionNonAjax(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "ZOOMOUT_ACTION");
        prepareZoomOutActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedZoomOutAction(HttpActionProvider actionProvider) {
        if (_zoomOutActionAjaxified == null) {
            _zoomOutActionAjaxified = _createAjaxifiedZoomOutAction(actionProvider);
        }

        return _zoomOutActionAjaxified;
    }

    private HttpAction _createAjaxifiedZoomOutAction(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "ZOOMOUT_ACTION");
        prepareZoomOutActionCommonProperties(action);

        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    private void prepareZoomOutActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        action.setCommand(new ZoomOutESRIROM2Command());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Pan
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a ESRI builder's
     * behavior to Pan.
     *
     * @param esriAdapter - The adapter for which the toggle action is desired.
     * @return the toggle action that toggles the ESRI builders into Pan mode
     */
    public HttpAction getPanModeAction(final MDESRIMapAdapter esriAdapter) {

        // Like the zoom toggles, only the rendering check applies here; pan mode consults no
        // session capability.
        if (!canRenderingAttemptBeMade(esriAdapter)) {
            if (_panModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "PANMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _panModeActionDisabled = action;
            }

            return _panModeActionDisabled;
        }

        if (_panModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "PANMODE_ACTION");

            _panModeAction = action;
        }

        return _panModeAction;
    }

    /**
     * Gets the non-toggle action to Pan of a ESRI builder.
     *
     * @param esriAdapter - The adapter from which the Pan action will be done.
     * @return the action that Pans on the ESRI builders
     */
    public HttpAction getPanAction(final MDESRIMapAdapter esriAdapter) {

        // Follows the zoom pattern: the plain AJAX template when isAjaxAction accepts
        // TYPE_OTHER_ACTION, otherwise the non-AJAX variant.
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedPanAction(actionProvider);
        } else {
            return _getPanActionNonAjax(actionProvider);
        }
    }

    synchronized HttpAction _getPanActionNonAjax(final HttpActionProvider actionProvider) {
        if (_panActionNonAjax == null) {
            _panActionNonAjax = _createPanActionNonAjax(actionProvider);
        }

        return _panActionNonAjax;
    }

    private HttpAction _createPanActionNonAjax(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "PAN_ACTION");
        preparePanActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedPanAction(final HttpActionProvider actionProvider) {
        if (_panActionAjaxified == null) {
            _panActionAjaxified = _createAjaxifiedPanAction(actionProvider);
        }

        return _panActionAjaxified;
    }

    private HttpAction _createAjaxifiedPanAction(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "PAN_ACTION");
        preparePanActionCommonProperties(action);

        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    /**
     * Shared by both pan variants: TYPE_OTHER_ACTION and a new PanESRIROM2Command.
     */
    private void preparePanActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        action.setCommand(new PanESRIROM2Command());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Expand
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a ESRI builder's
     * behavior to Expand.
     *
     * @param esriAdapter - The adapter from which the Expand will be done.
     * @return the toggle action that toggles the ESRI builder into Expand mode
     */
    public HttpAction getExpandModeAction(final MDESRIMapAdapter esriAdapter) {
        // The disabled toggle is returned when the session's capabilities forbid OLAP expand and
        // collapse or when rendering cannot be attempted. The capability is tested first, so
        // canRenderingAttemptBeMade is not called once expand is forbidden.
        final Capabilities capabilities = getSessionScopeManager().getCapabilities();
        if (!capabilities.isOLAPExpandAndCollapseAllowed() || !canRenderingAttemptBeMade(esriAdapter)) {
            if (_expandModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "EXPANDMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _expandModeActionDisabled = action;
            }

            return _expandModeActionDisabled;
        }

        if (_expandModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "EXPANDMODE_ACTION");

            _expandModeAction = action;
        }

        return _expandModeAction;
    }

    /**
     * Gets the nontoggle action to expand an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the expand will be done.
     * @return the action that expands on the ESRI builders
     */
    public HttpAction getExpandAction(final MDESRIMapAdapter esriAdapter) {

        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        // Unlike zoom and pan, expand is a TYPE_DATA_ACTION, so its AJAX variant uses the
        // form-based template. This getter has no capability check; that check is made only on the
        // mode toggle.
        if (isAjaxAction(esriAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedExpandAction(actionProvider);
        } else {
            return _getExpandActionNonAjax(actionProvider);
        }
    }

    synchronized HttpAction _getExpandActionNonAjax(final HttpActionProvider actionProvider) {
        if (_expandActionNonAjax == null) {
            _expandActionNonAjax = _createExpandActionNonAjax(actionProvider);
        }

        return _expandActionNonAjax;
    }

    private HttpAction _createExpandActionNonAjax(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "EXPAND_ACTION");
        prepareExpandActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedExpandAction(final HttpActionProvider actionProvider) {
        if (_expandActionAjaxified == null) {
            _expandActionAjaxified = _createAjaxifiedExpandAction(actionProvider);
        }

        return _expandActionAjaxified;
    }

    private HttpAction _createAjaxifiedExpandAction(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "EXPAND_ACTION");
        prepareExpandActionCommonProperties(action);

        action.setURLTemplate(_newFormBasedAJAXActionTemplate());

        return action;
    }

    /**
     * Shared by both expand variants: TYPE_DATA_ACTION and a new WRSExpandCommand.
     */
    private void prepareExpandActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        action.setCommand(new WRSExpandCommand());
    }

////////////////////////////////////////////////////////////////////////////////////////
// Collapse
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a ESRI builder's behavior to Collapse.
     *
     * @param esriAdapter - The adapter from which the collapse will be done.
     * @return the toggle action that toggles the ESRI builders into Collapse mode
     */
    public HttpAction getCollapseModeAction(final MDESRIMapAdapter esriAdapter) {
        // Same gating as expand mode: a missing OLAP expand-and-collapse capability or a failed
        // rendering check returns the disabled toggle.
        final Capabilities capabilities = getSessionScopeManager().getCapabilities();
        if (!capabilities.isOLAPExpandAndCollapseAllowed() || !canRenderingAttemptBeMade(esriAdapter)) {
            if (_collapseModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "COLLAPSEMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _collapseModeActionDisabled = action;
            }

            return _collapseModeActionDisabled;
        }

        if (_collapseModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "COLLAPSEMODE_ACTION");

            _collapseModeAction = action;
        }

        return _collapseModeAction;
    }

    /**
     * Gets the nontoggle action to collapse an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the collapse will be done.
     * @return the action that collapses on the ESRI builders
     */
    public HttpAction getCollapseAction(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        // Like expand, collapse is a data action and uses the form-based template in its AJAX
        // variant.
        if (isAjaxAction(esriAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedCollapseAction(actionProvider);
        } else {
            return _getCollapseActionNonAjax(actionProvider);
        }
    }

    synchronized HttpAction _getCollapseActionNonAjax(final HttpActionProvider actionProvider) {
        if (_collapseActionNonAjax == null) {
            _collapseActionNonAjax = _createCollapseActionNonAjax(actionProvider);
        }

        return _collapseActionNonAjax;
    }

    private HttpAction _createCollapseActionNonAjax(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "COLLAPSE_ACTION");
        prepareCollapseActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedCollapseAction(final HttpActionProvider actionProvider) {
        if (_collapseActionAjaxified == null) {
            _collapseActionAjaxified = _createAjaxifiedCollapseAction(actionProvider);
        }

        return _collapseActionAjaxified;
    }

    private HttpAction _createAjaxifiedCollapseAction(final HttpActionProvider actionProvider) {
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "COLLAPSE_ACTION");
        prepareCollapseActionCommonProperties(action);

        action.setURLTemplate(_newFormBasedAJAXActionTemplate());

        return action;
    }

    private void prepareCollapseActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        action.setCommand(new WRSCollapseCommand());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Drill Down
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a Map Viewer builder's
     * behavior to DrillDown.
     *
     * @param esriAdapter - The adapter for which the toggle action is desired.
     * @return The toggle action that toggles the Map Viewer builder into Drill Down mode
     */
    public HttpAction getDrillDownModeAction(final MDESRIMapAdapter esriAdapter) {
        // Gated by the OLAP drill capability rather than expand-and-collapse. The capability is
        // again tested before rendering.
        final Capabilities capabilities = getSessionScopeManager().getCapabilities();
        if (!capabilities.isOLAPDrillAllowed() || !canRenderingAttemptBeMade(esriAdapter)) {
            if (_drillDownModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "DRILLDOWNMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _drillDownModeActionDisabled = action;
            }

            return _drillDownModeActionDisabled;
        }

        if (_drillDownModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "DRILLDOWNMODE_ACTION");

            _drillDownModeAction =  action;
        }

        return _drillDownModeAction;
    }

    /**
     * Gets the non-toggle action to drill down on an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the DrillDown will be done.
     * @return the action that drill down on a Map Viewer builder
     */
    public HttpAction getDrillDownAction(final MDESRIMapAdapter esriAdapter) {

        // Passes the adapter rather than the provider to the cached getters; the creators look the
        // provider up themselves, and only when the action is first built.
        if (isAjaxAction(esriAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedDrillDownAction(esriAdapter);
        } else {
            return _getDrillDownActionNonAjax(esriAdapter);
        }
    }

    synchronized HttpAction _getDrillDownActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_drillDownActionNonAjax == null) {
            _drillDownActionNonAjax = _createDrillDownActionNonAjax(esriAdapter);
        }

        return _drillDownActionNonAjax;
    }

    private HttpAction _createDrillDownActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "DRILLDOWN_ACTION");
        prepareDrillDownActionCommonProperties(action);
        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedDrillDownAction(final MDESRIMapAdapter esriAdapter) {
        if (_drillDownActionAjaxified == null) {
            _drillDownActionAjaxified = _createAjaxifiedDrillDownAction(esriAdapter);
        }

        return _drillDownActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillDownAction(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "DRILLDOWN_ACTION");
        prepareDrillDownActionCommonProperties(action);
        action.setURLTemplate(_newFormBasedAJAXActionTemplate());

        return action;
    }

    /**
     * Applied to both drill-down variants: TYPE_DATA_ACTION and a new WRSDrillDownCommand.
     */
    private void prepareDrillDownActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        action.setCommand(new WRSDrillDownCommand());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Drill Up
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the nontoggle action to drill up an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the DrillUp will be done.
     * @return the action that drill up on a Map Viewer builder
     */
    public HttpAction getDrillUpAction(final MDESRIMapAdapter esriAdapter) {
        // Drill up has no mode toggle, so the capability and rendering checks sit on this action
        // itself. When either fails, the disabled variant is returned before any AJAX decision.
        final Capabilities capabilities = getSessionScopeManager().getCapabilities();
        if (!capabilities.isOLAPDrillAllowed() || !canRenderingAttemptBeMade(esriAdapter)) {
            return _getDrillUpActionDisabled(esriAdapter);
        }

        if (isAjaxAction(esriAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedDrillUpAction(esriAdapter);
        } else {
            return _getDrillUpActionNonAjax(esriAdapter);
        }
    }

    /**
     * The disabled action is created by _createAjaxifiedDrillUpAction, so it carries the
     * form-based template and no cwDlgClosedKey before the disabled properties are applied.
     */
    synchronized HttpAction _getDrillUpActionDisabled(final MDESRIMapAdapter esriAdapter) {
        if (_drillUpActionDisabled == null) {
            final HttpAction action = _createAjaxifiedDrillUpAction(esriAdapter);
            prepareCommonDisabledActionProperties(action);
            _drillUpActionDisabled = action;
        }

        return _drillUpActionDisabled;
    }

    synchronized HttpAction _getDrillUpActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_drillUpActionNonAjax == null) {
            _drillUpActionNonAjax = _createDrillUpActionNonAjax(esriAdapter);
        }

        return _drillUpActionNonAjax;
    }

    /**
     * Drill up is created from the menu bar's action support type in MAP_TOOLBAR_AREA, not as a
     * map-area action like drill down, so it needs the adapter's composite and menu bar.
     */
    private HttpAction _createDrillUpActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpAction action =
            _newMenubarActionWithCDDBasedActionType(esriAdapter,
                "DRILLUP_ACTION");
        prepareDrillUpActionCommonProperties(action);
        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedDrillUpAction(final MDESRIMapAdapter esriAdapter) {
        if (_drillUpActionAjaxified == null) {
            _drillUpActionAjaxified = _createAjaxifiedDrillUpAction(esriAdapter);
        }

        return _drillUpActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillUpAction(final MDESRIMapAdapter esriAdapter) {
        final HttpAction action =
            _newMenubarActionWithCDDBasedActionType(esriAdapter,
                "DRILLUP_ACTION");
        prepareDrillUpActionCommonProperties(action);
        action.setURLTemplate(_newFormBasedAJAXActionTemplate());

        return action;
    }

    /**
     * TYPE_DATA_ACTION with a new WRSDrillUpCommand, applied to every drill-up variant, including
     * the disabled one.
     */
    private void prepareDrillUpActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        action.setCommand(new WRSDrillUpCommand());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Reset to Data
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the nontoggle action to reset this map to its full extents.
     * @param esriAdapter - The adapter from which the Reset To Data will be done.
     * @return the action that resets the map
     */
    public HttpAction getResetToDataAction(final MDESRIMapAdapter esriAdapter) {

        // Only the rendering check gates reset to data; no capability is consulted. A failed check
        // returns the disabled variant before the AJAX decision.
        if (!canRenderingAttemptBeMade(esriAdapter)) {
            return _getResetToDataActionDisabled(esriAdapter);
        }

        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedResetToDataAction(esriAdapter);
        } else {
            return _getResetToDataActionNonAjax(esriAdapter);
        }
    }

    synchronized HttpAction _getResetToDataActionDisabled(final MDESRIMapAdapter esriAdapter) {
        if (_resetToDataActionDisabled == null) {
            // The disabled variant starts from the plain AJAX build, so it keeps that template
            // rather than the redraw dialog key.
            final HttpAction action = _createAjaxifiedResetToDataAction(esriAdapter);
            prepareCommonDisabledActionProperties(action);
            _resetToDataActionDisabled = action;
        }

        return _resetToDataActionDisabled;
    }

    synchronized HttpAction _getResetToDataActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_resetToDataActionNonAjax == null) {
            _resetToDataActionNonAjax = _createResetToDataActionNonAjax(esriAdapter);
        }

        return _resetToDataActionNonAjax;
    }

    /**
     * Built as a FULLEXTENTS_ACTION in the toolbar area; the common-properties helper attaches
     * FullExtentsESRIROM2Command.
     */
    private HttpAction _createResetToDataActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpAction action =
            _newMenubarActionWithCDDBasedActionType(esriAdapter,
                "FULLEXTENTS_ACTION");
        prepareResetToDataActionCommonProperties(action);
        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedResetToDataAction(final MDESRIMapAdapter esriAdapter) {
        if (_resetToDataActionAjaxified == null) {
            _resetToDataActionAjaxified = _createAjaxifiedResetToDataAction(esriAdapter);
        }

        return _resetToDataActionAjaxified;
    }

    private HttpAction _createAjaxifiedResetToDataAction(final MDESRIMapAdapter esriAdapter) {
        final HttpAction action =
            _newMenubarActionWithCDDBasedActionType(esriAdapter,
                "FULLEXTENTS_ACTION");
        prepareResetToDataActionCommonProperties(action);
        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    /**
     * Records TYPE_OTHER_ACTION, as zoom and pan do, so the AJAX variant of reset uses the plain
     * template.
     */
    private void prepareResetToDataActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        action.setCommand(new FullExtentsESRIROM2Command());
    }


////////////////////////////////////////////////////////////////////////////////////////
// Identify Mode
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Toggle action to set a Map builder's
     * behavior to Identify.
     *
     * @param esriAdapter - The adapter for which the toggle action is desired.
     * @return the toggle action that toggles the Map builder into identify mode
     */
    public HttpAction getIdentifyModeAction(final MDESRIMapAdapter esriAdapter) {

        // The identify toggle follows the zoom pattern: only the rendering check, with separate
        // enabled and disabled caches.
        if (!canRenderingAttemptBeMade(esriAdapter)) {
            if (_identifyModeActionDisabled == null) {
                final HttpAction action =
                    _newMenubarActionWithCDDBasedActionType(esriAdapter,
                        "IDENTIFYMODE_ACTION");
                prepareCommonDisabledActionProperties(action);
                _identifyModeActionDisabled = action;
            }

            return _identifyModeActionDisabled;
        }

        if (_identifyModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "IDENTIFYMODE_ACTION");

            _identifyModeAction = action;
        }

        return _identifyModeAction;
    }

    /**
     * Gets the non-toggle action to identify an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the identify will be done.
     * @return the action that identifies a section on a Map builder
     */
    public synchronized HttpAction getIdentifyAction(final MDESRIMapAdapter esriAdapter) {
        // The whole method is synchronized, so creation and caching happen under the manager's
        // lock. One action serves every AJAX setting because it is marked TYPE_NO_AJAX_ACTION and
        // uses its own dialog-opening template.
        if (_identifyAction == null) {
            final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
            final HttpAction action =
                _newMapAreaActionWithCDDBasedActionType(actionProvider,
                    "IDENTIFY_ACTION");

            ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");

            // ESRI_IDENTIFY_ACTION_TEMPLATE produces the wrs_openESRIIdentifyDialog call, whose
            // arguments are openESRIIdentifyDialog.do followed by the query string, and the map
            // component reference.
            action.setURLTemplate(new SimpleTemplate(ESRI_IDENTIFY_ACTION_TEMPLATE));

            // dialogCommand is set to openDialog and Target is cleared to null. No command object
            // is attached here, unlike most other map-area actions.
            ActionUtil.assignConstantCustomAttribute(action, "dialogCommand",
                "openDialog");

            ActionUtil.assignConstantAttribute(action, "Target", null);

            _identifyAction = action;
        }

        return _identifyAction;
    }


////////////////////////////////////////////////////////////////////////////////////////
// Region Selection
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the non-toggle action to Select a region of an ESRI builder based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the Region Selection will be done.
     * @return the action that selects a region of a Map builder
     */
    public HttpAction getRegionSelectionAction(final MDESRIMapAdapter esriAdapter) {
        // Region selection uses TYPE_OTHER_ACTION and the plain AJAX template when AJAX applies.
        // It has no disabled variant and no rendering or capability check.
        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedRegionSelectionAction(esriAdapter);
        } else {
            return _getRegionSelectionActionNonAjax(esriAdapter);
        }
    }

    synchronized HttpAction _getRegionSelectionActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_regionSelectionActionNonAjax == null) {
            _regionSelectionActionNonAjax = _createRegionSelectionActionNonAjax(esriAdapter);
        }

        return _regionSelectionActionNonAjax;
    }

    private HttpAction _createRegionSelectionActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "SELECT_ACTION");
        prepareRegionSelectionActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedRegionSelectionAction(final MDESRIMapAdapter esriAdapter) {
        if (_regionSelectionActionAjaxified == null) {
            _regionSelectionActionAjaxified = _createAjaxifiedRegionSelectionAction(esriAdapter);
        }

        return _regionSelectionActionAjaxified;
    }

    private HttpAction _createAjaxifiedRegionSelectionAction(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider, "SELECT_ACTION");
        prepareRegionSelectionActionCommonProperties(action);

        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    /**
     * Only the AJAX type is recorded; no command is attached here, unlike zoom, pan or drill.
     */
    private void prepareRegionSelectionActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
    }

    /**
     * Gets toggle action for selecting single regions on a map.
     *
     * @return the action to toggle the single region selection mode
     */
    @SuppressWarnings("nls")
    public synchronized HttpAction getRegionSelectionModeAction(final MDESRIMapAdapter esriAdapter) {
        // Built once under the manager's lock from SELECTMODE_ACTION. There is no disabled
        // variant, so the rendering check used by the other toggles is not applied.
        if (_regionSelectionModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "SELECTMODE_ACTION");

            // External is forced true here whether or not the provider supplied a command, whereas
            // _newMenubarActionWithCDDBasedActionType sets it only when the command is null.
            action.setExternal(true);
            final SessionScopeManager ssm = getSessionScopeManager();

            ActionUtil.assignConstantAttribute(action,
                "SmallIconName",
                ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_SingleSelection_default"));

            ActionUtil.assignConstantAttribute(action,
                "RolloverIconName",
                ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_SingleSelection_rollover"));

            // The selected-state image uses ThemeUtils.getImageFileName, a different lookup from
            // the getImageFileNameAndSubFolders used for the two icons above, even though the key
            // is the same rollover name.
            ActionUtil.assignConstantAttribute(action,
                BaseMapStrategy.SELECTED_IMAGE,
                ThemeUtils.getImageFileName(ssm, "wrs_SingleSelection_rollover"));

            final L10N resourceBundle = getResourceBundle();

            final String actionTooltip = resourceBundle.getString("report.element.toolbar.action.map.single.selection.txt");
            // An empty label and the localized single-selection tooltip, following the same
            // pattern as the properties action.
            ActionUtil.assignConstantAttribute(action, "Label", "");
            ActionUtil.assignConstantAttribute(action, "ShortDescription", actionTooltip);

            _regionSelectionModeAction = action;
        }
        return _regionSelectionModeAction;
    }

////////////////////////////////////////////////////////////////////////////////////////
// Rectangular Region Selection
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the non-toggle action to do Rectangular Region Selection of an ESRI builder
     * based upon what is currently drawn.
     *
     * @param esriAdapter - The adapter from which the Rectangular Region Selection will be done.
     * @return the action that selects a rectangular region on a Map builder
     */
    public HttpAction getRectangularSelectionAction(final MDESRIMapAdapter esriAdapter) {
        // Same routing as region selection, with RECTANGULARSELECT_ACTION.
        if (isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedRectangularSelectionAction(esriAdapter);
        } else {
            return _getRectangularSelectionActionNonAjax(esriAdapter);
        }
    }

    synchronized HttpAction _getRectangularSelectionActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        if (_rectangularSelectionActionNonAjax == null) {
            _rectangularSelectionActionNonAjax = _createRectangularSelectionActionNonAjax(esriAdapter);
        }

        return _rectangularSelectionActionNonAjax;
    }

    private HttpAction _createRectangularSelectionActionNonAjax(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider,
                "RECTANGULARSELECT_ACTION");
        prepareRectangularSelectionActionCommonProperties(action);

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey",
            "cwRedrawReport");

        return action;
    }

    synchronized HttpAction _getAjaxifiedRectangularSelectionAction(final MDESRIMapAdapter esriAdapter) {
        if (_rectangularSelectionActionAjaxified == null) {
            _rectangularSelectionActionAjaxified = _createAjaxifiedRectangularSelectionAction(esriAdapter);
        }

        return _rectangularSelectionActionAjaxified;
    }

    private HttpAction _createAjaxifiedRectangularSelectionAction(final MDESRIMapAdapter esriAdapter) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final HttpAction action =
            _newMapAreaActionWithCDDBasedActionType(actionProvider,
                "RECTANGULARSELECT_ACTION");
        prepareRectangularSelectionActionCommonProperties(action);

        action.setURLTemplate(_newAJAXActionTemplate());

        return action;
    }

    /**
     * As with region selection, only TYPE_OTHER_ACTION is recorded and no command is attached.
     */
    private void prepareRectangularSelectionActionCommonProperties(final HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
    }

    /**
     * Gets the toggle action to set Rectangular Region Selection for the MapViewer component.
     *
     * @return the action that selects a rectangular region on a Map builder
     */
    @SuppressWarnings("nls")
    public synchronized HttpAction getRectangularSelectionModeAction(final MDESRIMapAdapter esriAdapter) {
        // Mirror of getRegionSelectionModeAction for RECTANGULARSELECTMODE_ACTION, with the
        // multiple-selection icons and tooltip.
        if (_rectangularSelectionModeAction == null) {
            final HttpAction action =
                _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "RECTANGULARSELECTMODE_ACTION");

            action.setExternal(true);
            final SessionScopeManager ssm = getSessionScopeManager();

            ActionUtil.assignConstantAttribute(action, "SmallIconName",
                ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_MultipleSelection_default"));

            ActionUtil.assignConstantAttribute(action, "RolloverIconName",
                ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_MultipleSelection_rollover"));

            ActionUtil.assignConstantAttribute(action, BaseMapStrategy.SELECTED_IMAGE,
                ThemeUtils.getImageFileName(ssm, "wrs_MultipleSelection_rollover"));

            final L10N resourceBundle = getResourceBundle();

            final String actionTooltip = resourceBundle.getString("report.element.toolbar.action.map.multiple.selection.txt");
            ActionUtil.assignConstantAttribute(action, "Label", "");
            ActionUtil.assignConstantAttribute(action, "ShortDescription", actionTooltip);

            _rectangularSelectionModeAction = action;
        }

        return _rectangularSelectionModeAction;
    }

////////////////////////////////////////////////////////////////////////////////////////
// Report Linking
////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the action mapped to the specified ROM action.
     *
     * @param romAction The ROM action in question
     * @param esriAdapter The report builder which calls this action
     * @return an action mapped to the ROM action
     */
    public HttpAction getFollowReportLinkAction(final AbstractAction romAction,
                                                final MDESRIMapAdapter esriAdapter) throws Exception {

        // Not cached: each call builds a new action, since the result depends on the given ROM
        // action. URLAction instances go through ReportActionsHelper, and every other
        // AbstractAction becomes a map-area report-linking action with a command.
        if (romAction instanceof URLAction) {
            return _toHttpAction(((URLAction) romAction), esriAdapter);
        } else {
            return _toRepositoryReportAction(romAction, esriAdapter);
        }
    }

    private HttpAction _toHttpAction(final URLAction romUrlAction, final MDESRIMapAdapter esriAdapter)
            throws ReportActionsHelperException {

        // ReportActionsHelper builds the action from the URL action, the adapter's view element
        // cast to DataViewElement, and its report data model. A ReportActionsHelperException
        // thrown here propagates to the caller.
        final HttpAction outAction = ReportActionsHelper.createReportAction(romUrlAction,
                (DataViewElement) (esriAdapter.getViewElement()),
                esriAdapter.getReportDataModel());

        // Only a show value of exactly new switches to a new-window link; the literal is the
        // receiver, so a null show is treated as not new. The URL base is then cleared, the
        // website-opening template is used, and the URL's value goes into cwDlgUrl with the
        // report-link new-window dialog keys.
        if ("new".equals(romUrlAction.getShow())) {
            outAction.setURLBase(null);
            outAction.setURLTemplate(ActionUtil.newWRSOpenWebsiteTemplate(true));
            ActionUtil.assignConstantAttribute(outAction, "cwDlgUrl", romUrlAction.getURL().getValue());
            ActionUtil.assignConstantAttribute(outAction,
                                               "cwDlgName",
                                               "cwDialogManager.REPORT_LINK_NEW_WINDOW");
            ActionUtil.assignConstantAttribute(outAction,
                                               "cwDlgFeaturesKey",
                                               "cwDialogManager.REPORT_LINK_NEW_WINDOW");
        }

        // Applies to same-window and new-window links alike: action type REPORTLINKING_ACTION, not
        // custom, and active.
        outAction.setActionType("REPORTLINKING_ACTION");

        outAction.setCustom(false);
        outAction.setActive(true);
        return outAction;
    }

    private HttpAction _toRepositoryReportAction(final AbstractAction romAction,
                                                 final MDESRIMapAdapter esriAdapter) {
        final HttpAction outAction =
            _newMapAreaActionWithCDDBasedActionType(CitationAdapterUtils.getActionProvider(esriAdapter),
                                                    "REPORTLINKING_ACTION");
        // Non-URL report links are recorded as TYPE_NO_AJAX_ACTION and carry a new
        // WRSReportLinkingCommand.
        ActionUtil.assignConstantCustomAttribute(outAction, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");
        outAction.setCommand(new WRSReportLinkingCommand());

        return outAction;

    }

////////////////////////////////////////////////////////////////////////////////////////
// Export to XLS
////////////////////////////////////////////////////////////////////////////////////////

    public HttpAction getExportToExcelAction(final VisualAdapterInterface visualAdapter) {
        // The adapter is cast before the rendering check, so a non-map adapter throws
        // ClassCastException even when the disabled path would apply.
        final MDESRIMapAdapter esriAdapter = (MDESRIMapAdapter) visualAdapter;
        if (!canRenderingAttemptBeMade(visualAdapter)) {
            return _getExportToExcelActionDisabled(esriAdapter);
        }

        return _getExportToExcelAction(esriAdapter);
    }

    synchronized HttpAction _getExportToExcelActionDisabled(final MDESRIMapAdapter esriAdapter) {
        if (_exportToExcelActionDisabled == null) {
            // The cast requires the provider to return a SelectorAction for EXPORT_TO_EXCEL_ACTION
            // in the menu bar's support type; otherwise ClassCastException is thrown.
            final SelectorAction action =
                (SelectorAction) _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "EXPORT_TO_EXCEL_ACTION");

            // The common export properties are applied before the disabled ones, so the disabled
            // step is the last to modify the action.
            prepareExportToExcelActionCommonProperties(action);
            prepareCommonDisabledActionProperties(action);
            _exportToExcelActionDisabled = action;
        }

        return _exportToExcelActionDisabled;
    }

    /**
     * Enabled export action, built once with the same common properties but without the disabled
     * step.
     */
    private synchronized HttpAction _getExportToExcelAction(final MDESRIMapAdapter esriAdapter) {
        if (_exportToExcelAction == null) {
            final SelectorAction action =
                (SelectorAction) _newMenubarActionWithCDDBasedActionType(esriAdapter,
                    "EXPORT_TO_EXCEL_ACTION");

            prepareExportToExcelActionCommonProperties(action);
            _exportToExcelAction = action;
        }

        return _exportToExcelAction;
    }

    /**
     * Overrides the superclass hook. Its properties are applied first, then the map-specific
     * export icons, a null display label and the map export tooltip, so these values are set last.
     */
    protected void prepareExportToExcelActionCommonProperties(final SelectorAction action) {
        super.prepareExportToExcelActionCommonProperties(action);

        setImage(action, "wrs_toolbar_export_default");
        setRolloverImage(action, "wrs_toolbar_export_rollover");

        setDisplayLabel(action, null);

        final String tooltip = getResourceBundle().getString("report.element.toolbar.action.export.map.tooltip.txt");
        ActionUtil.assignConstantAttribute(action, "ShortDescription", tooltip);
    }


////////////////////////////////////////////////////////////////////////////////////////
// Creates actions from the action provider for a given action type
////////////////////////////////////////////////////////////////////////////////////////

    private static HttpAction _newMapAreaActionWithCDDBasedActionType(final HttpActionProvider actionProvider,
                                                                         final String actionType) {

        // Every map-area action comes from the ESRIMAP_SUPPORT type in the MAP_AREA area; the
        // actionType argument selects which action the provider creates.
        final HttpAction action =
            (HttpAction) actionProvider.newActionInstance(
                "ESRIMAP_SUPPORT",
                "MAP_AREA",
                actionType);
        // Forced active and the URL base cleared to null. Callers then add a template, a
        // dialog-closed key or a command.
        action.setActive(true);
        action.setURLBase(null);

        return action;
    }

    /**
     * Toolbar actions use the menu bar's action support type and the MAP_TOOLBAR_AREA area, so the
     * adapter must have a composite with a menu bar; getMenubar checks neither for null.
     */
    private static HttpAction _newMenubarActionWithCDDBasedActionType(final MDESRIMapAdapter esriAdapter,
                                                                      final String apActionId) {
        final HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        final ActionProviderMenuBar menuBar = ESRIActionManager.getMenubar(esriAdapter);
        final HttpAction action =
            (HttpAction) actionProvider.newActionInstance(
                menuBar.getActionSupportType(),
                "MAP_TOOLBAR_AREA",
                apActionId);
        // Actions the provider returns without a command are marked external; those with a command
        // keep the external flag as the provider set it.
        if (action.getCommand() == null) {
            action.setExternal(true);
        }
        action.setActive(true);
        action.setURLBase(null);

        return action;
    }

}
