package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeFilterRankInvocationCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeIsolateInvocationCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabAlignCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabAlignMeasureCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabHideCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabHideMeasureCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ResizeColumnROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.RotateROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseAllCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSExpandAllCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSExpandCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapCategoryContext;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapCategoryItemStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapItemMenuActionStrategy;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.BreadcrumbActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapDataProvider;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.apps.citation.util.Log;

/**
 * Manages the creation of the actions used by crosstab table adapters.
 * 
 */
public class CrosstabActionManager extends TableActionManager {

    // Rotate
    private static final String RS_ROTATE_ACTION = "RS_ROTATE_ACTION";

    private HttpAction _rotateActionNonAjax = null;

    private HttpAction _rotateActionAjaxified = null;

    private HttpAction _rotateActionDisabled = null;

    // Member Properties
    private static final String RS_MEMBER_PROPERTIES_ACTION = "RS_MEMBER_PROPERTIES_ACTION";

    private HttpAction _memberPropertiesActionDisabled = null;

    private HttpAction _memberPropertyActionNonAjax = null;

    private HttpAction _memberPropertyActionAjaxified = null;

    // Totals
    private HttpAction _olapTotalsActionNonAjax = null;

    private HttpAction _olapTotalsActionAjaxified = null;

    private HttpAction _ssOlapTotalsActionAjaxified = null;

    private HttpAction _relationalTotalsActionNonAjax = null;

    private HttpAction _relationalTotalsActionAjaxified = null;

    // Hide Category
    private HttpAction _hideCategoryActionDisabled = null;

    private HttpAction _hideCategoryActionNonAjax = null;

    private HttpAction _hideCategoryActionAjaxified = null;

    // Hide Measure
    private HttpAction _hideMeasureActionDisabled = null;

    private HttpAction _hideMeasureActionNonAjax = null;

    private HttpAction _hideMeasureActionAjaxified = null;

    // Align menu
    private HttpAction _alignMenuAction = null;

    private HttpAction _alignMenuActionDisabled = null;

    // Align category
    public static final String RS_ALIGN_CATEGORY_LEFT_ACTION = "RS_ALIGN_CATEGORY_LEFT_ACTION";

    public static final String RS_ALIGN_CATEGORY_RIGHT_ACTION = "RS_ALIGN_CATEGORY_RIGHT_ACTION";

    public static final String RS_ALIGN_CATEGORY_CENTER_ACTION = "RS_ALIGN_CATEGORY_CENTER_ACTION";

    private HttpAction _alignCategoryLeftActionDisabled = null;

    private HttpAction _alignCategoryLeftActionNonAjax = null;

    private HttpAction _alignCategoryLeftActionAjaxified = null;

    private HttpAction _alignCategoryRightActionDisabled = null;

    private HttpAction _alignCategoryRightActionNonAjax = null;

    private HttpAction _alignCategoryRightActionAjaxified = null;

    private HttpAction _alignCategoryCenterActionDisabled = null;

    private HttpAction _alignCategoryCenterActionNonAjax = null;

    private HttpAction _alignCategoryCentertActionAjaxified = null;

    // Align measure
    public static final String RS_ALIGN_MEASURE_LEFT_ACTION = "RS_ALIGN_MEASURE_LEFT_ACTION";

    public static final String RS_ALIGN_MEASURE_RIGHT_ACTION = "RS_ALIGN_MEASURE_RIGHT_ACTION";

    public static final String RS_ALIGN_MEASURE_CENTER_ACTION = "RS_ALIGN_MEASURE_CENTER_ACTION";

    public static final String RS_ALIGN_MEMBER_ACTION = "RS_ALIGN_MEMBER_ACTION";

    private HttpAction _alignMeasureLeftActionDisabled = null;

    private HttpAction _alignMeasureLeftActionNonAjax = null;

    private HttpAction _alignMeasureLeftActionAjaxified = null;

    private HttpAction _alignMeasureRightActionDisabled = null;

    private HttpAction _alignMeasureRightActionNonAjax = null;

    private HttpAction _alignMeasureRightActionAjaxified = null;

    private HttpAction _alignMeasureCenterActionDisabled = null;

    private HttpAction _alignMeasureCenterActionNonAjax = null;

    private HttpAction _alignMeasureCenterActionAjaxified = null;

    // Isolate
    private HttpAction _rowIsolateActionNonAjax = null;

    private HttpAction _rowIsolateActionAjaxified = null;

    private HttpAction _rowIsolateActionDisabled = null;

    private HttpAction _columnIsolateActionNonAjax = null;

    private HttpAction _columnIsolateActionAjaxified = null;

    private HttpAction _columnIsolateActionDisabled = null;

    // Expand
    private HttpAction _rowExpandActionNonAjax = null;

    private HttpAction _rowExpandActionAjaxified = null;

    private HttpAction _rowExpandActionDisabled = null;

    private HttpAction _columnExpandActionNonAjax = null;

    private HttpAction _columnExpandActionAjaxified = null;

    private HttpAction _columnExpandActionDisabled = null;

    // Expand All
    private HttpAction _rowExpandAllActionNonAjax = null;

    private HttpAction _rowExpandAllActionAjaxified = null;

    private HttpAction _rowExpandAllActionDisabled = null;

    private HttpAction _columnExpandAllActionNonAjax = null;

    private HttpAction _columnExpandAllActionAjaxified = null;

    private HttpAction _columnExpandAllActionDisabled = null;

    // Collapse
    private HttpAction _rowCollapseActionNonAjax = null;

    private HttpAction _rowCollapseActionAjaxified = null;

    private HttpAction _rowCollapseActionDisabled = null;

    private HttpAction _columnCollapseActionNonAjax = null;

    private HttpAction _columnCollapseActionAjaxified = null;

    private HttpAction _columnCollapseActionDisabled = null;

    // Collapse All
    private HttpAction _rowCollapseAllActionNonAjax = null;

    private HttpAction _rowCollapseAllActionAjaxified = null;

    private HttpAction _rowCollapseAllActionDisabled = null;

    private HttpAction _columnCollapseAllActionNonAjax = null;

    private HttpAction _columnCollapseAllActionAjaxified = null;

    private HttpAction _columnCollapseAllActionDisabled = null;

    // Drill Up
    private HttpAction _drillUpActionNonAjax = null;

    private HttpAction _drillUpActionAjaxified = null;

    private HttpAction _drillUpActionDisabled = null;

    // Drill Down
    private HttpAction _drillDownActionNonAjax = null;

    private HttpAction _drillDownActionAjaxified = null;

    private HttpAction _drillDownActionDisabled = null;

    // Swap Category menu item label
    private HttpAction _swapCategoryMenuItemAction = null;

    private HttpAction _swapCategoryMenuItemActionDisabled = null;

    // Swap Category
    private HttpAction _rowSwapCategoryActionNonAjax = null;

    private HttpAction _rowSwapCategoryActionAjaxified = null;

    private HttpAction _rowSwapCategoryActionDisabled = null;

    private HttpAction _columnSwapCategoryActionNonAjax = null;

    private HttpAction _columnSwapCategoryActionAjaxified = null;

    private HttpAction _columnSwapCategoryActionDisabled = null;

    // Filter and Rank
    public static final String RS_CONTEXTUAL_FILTER_ACTION = "RS_CONTEXTUAL_FILTER_ACTION";

    public static final String RS_CONTEXTUAL_RANK_ACTION = "RS_CONTEXTUAL_RANK_ACTION";

    // Filter
    private HttpAction _rowFilterActionNonAjax = null;

    private HttpAction _rowFilterActionAjaxified = null;

    private HttpAction _rowFilterActionDisabled = null;

    private HttpAction _columnFilterActionNonAjax = null;

    private HttpAction _columnFilterActionAjaxified = null;

    private HttpAction _columnFilterActionDisabled = null;

    // Rank
    private HttpAction _rowRankActionNonAjax = null;

    private HttpAction _rowRankActionAjaxified = null;

    private HttpAction _rowRankActionDisabled = null;

    private HttpAction _columnRankActionNonAjax = null;

    private HttpAction _columnRankActionAjaxified = null;

    private HttpAction _columnRankActionDisabled = null;

    // Resize Column
    private HttpAction _headerResizeColumnActionNonAjax = null;

    private HttpAction _titleResizeColumnActionNonAjax = null;

    // Drill To Detail
    private HttpAction _dtdHeaderAction = null;

    private HttpAction _dtdHeaderActionDisabled = null;

    private HttpAction _dtdDataCellAction_sl = null;

    private HttpAction _dtdDataCellAction_slDisabled = null;

    private HttpAction _dtdDataCellAction_avl = null;

    private HttpAction _dtdDataCellAction_avlDisabled = null;

    // Data item dropdown
    private HttpAction _dataValuePopupAction = null;

    // Breadcrumb Manager
    private BreadcrumbActionManager _breadcrumbManager = null;

    /** Constructor
     * @param sessionManager the session scope manager
     */
    public CrosstabActionManager(SessionScopeManager sessionManager) {
        super(sessionManager);
    }

    /** Closes the ActionManager. */
    public void close() {
        // The breadcrumb manager exists only if a breadcrumb action was requested. It is closed
        // before the base class releases its own resources.
        if (_breadcrumbManager != null) {
            _breadcrumbManager.close();
        }

        super.close();
    }

    /** Gets the rotate action.
     * @param tableAdapter the table adapter
     * 
     * @return the rotate action
     */
    public HttpAction getRotateAction(MDTableAdapter tableAdapter) {
        // Each getter in this class hands out one of three lazily built, shared instances:
        // disabled when the adapter fails the ROM2 and render check, ajaxified when isAjaxAction
        // accepts the given type, and non-ajax otherwise. The type string passed here must match
        // the AJAX_ACTION_TYPE that the prepare method stamps on the action, which for rotate is
        // TYPE_OTHER_ACTION.
        if (!this.isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getRotateActionDisabled();
        } else if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return this._getAjaxifiedRotateAction();
        } else {
            return this._getRotateActionNonAjax();
        }
    }

    /** Gets the rotate action for the disabled case.
     * 
     * @return the rotate action
     */
    synchronized HttpAction _getRotateActionDisabled() {
        // The cached instance is shared by every adapter served by this manager. Anything set on
        // it must hold for all tables, because per-cell values come only from dynamic attributes.
        if (_rotateActionDisabled == null) {
            _rotateActionDisabled = _createRotateActionDisabled();
        }
        return _rotateActionDisabled;
    }

    private HttpAction _createRotateActionDisabled() {
        HttpAction action = new HttpAction();
        // The disabled variant starts from the same common properties as the live ones. Disabling
        // is applied last so it overrides whatever the common preparation set.
        this._prepareCommonRotateActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the rotate action for the non ajax case.
     * 
     * @return the rotate action
     */
    synchronized HttpAction _getRotateActionNonAjax() {
        if (_rotateActionNonAjax == null) {
            _rotateActionNonAjax = _createRotateActionNonAjax();
        }
        return _rotateActionNonAjax;
    }

    private HttpAction _createRotateActionNonAjax() {
        // The non-ajax variant keeps whatever URL template prepareCustomActionCommonProperties
        // gives it. Only the ajaxified variant replaces it.
        HttpAction rotateAction = new HttpAction();
        this._prepareCommonRotateActionProperties(rotateAction);
        return rotateAction;
    }

    private void _prepareCommonRotateActionProperties(HttpAction rotateAction) {
        this.prepareCustomActionCommonProperties(rotateAction);
        RotateROM2Command rotateCommand = new RotateROM2Command();
        rotateAction.setCommand(rotateCommand);
        rotateAction.setActionType(CrosstabActionManager.RS_ROTATE_ACTION);
        // This constant attribute has to stay equal to the type checked in getRotateAction, or the
        // adapter could pick the ajax variant for an action that is not marked as ajax, or the
        // reverse.
        ActionUtil.assignConstantCustomAttribute(rotateAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        L10N resourceBundle = this.getResourceBundle();
        rotateAction.putValue("Label", resourceBundle.getString("rotate.txt"));
    }

    /** Gets the rotate action for the ajax case.
     * 
     * @return the rotate action
     */
    synchronized HttpAction _getAjaxifiedRotateAction() {
        if (_rotateActionAjaxified == null) {
            _rotateActionAjaxified = _createAjaxifiedRotateAction();
        }
        return _rotateActionAjaxified;
    }

    private HttpAction _createAjaxifiedRotateAction() {
        HttpAction rotateAction = new HttpAction();
        this._prepareCommonRotateActionProperties(rotateAction);
        // The ajaxified rotate reloads through the visual adapter template, not through a dialog
        // template. Rotate opens no dialog.
        rotateAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return rotateAction;
    }

    /** Gets the member properties action.
     * 
     * @param  tableAdapter    the table adapter
     * 
     * @return the mp action
     */
    public HttpAction getMemberPropertiesAction(MDTableAdapter tableAdapter) {
        // Unlike most actions, member properties is disabled unless the table is OLAP and has
        // member properties available. Being ROM2-compatible and renderable is not enough.
        if (!isMemberPropertiesActionEnabled(tableAdapter)) {
            return _getMemberPropertiesActionDisabled();
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedMemberPropertiesAction();
        } else {
            return this._getMemberPropertiesActionNonAjax();
        }
    }

    /**
     * Returns false when the adapter is not ROM2 editing compatible, when it has no ROM2 table, or
     * when that table is relational. Only an OLAP table reaches the availability check.
     */
    boolean isMemberPropertiesActionEnabled(MDTableAdapter tableAdapter) {
        if (isRom2EditingCompatible(tableAdapter)) {
            // getROM2Object can yield null here, so the result is tested before use.
            CitationTable table = (CitationTable) CitationAdapterUtils.getROM2Object(tableAdapter);
            if (table != null && table.isOLAP()) {
                return MemberPropertiesDialogFormBean.isMemberPropertyAvailable(table, false, getSessionScopeManager());
            }

        }

        return false;
    }

    /** Gets the action manager's member properties action in disabled state.
     * 
     * @return the mp action disabled
     */
    synchronized HttpAction _getMemberPropertiesActionDisabled() {
        if (_memberPropertiesActionDisabled == null) {
            _memberPropertiesActionDisabled = _createMemberPropertiesActionDisabled();
        }
        return _memberPropertiesActionDisabled;
    }

    private HttpAction _createMemberPropertiesActionDisabled() {
        HttpAction action = new HttpAction();
        this._prepareCommonMemberPropertyActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the action manager's member properties action with a non-ajax URL template.  Used
     * by table adapters which are not synched.
     * 
     * @return the mp action non ajax
     */
    synchronized HttpAction _getMemberPropertiesActionNonAjax() {
        if (_memberPropertyActionNonAjax == null) {
            _memberPropertyActionNonAjax = _createMemberPropertiesActionNonAjax();
        }
        return _memberPropertyActionNonAjax;
    }

    private HttpAction _createMemberPropertiesActionNonAjax() {
        HttpAction mpAction = new HttpAction();
        this._prepareCommonMemberPropertyActionProperties(mpAction);
        // A non-ajax dialog has to redraw the whole report when it closes. The cwDlgClosedKey
        // attribute carries that instruction, and the ajax variant does not set it.
        mpAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
        ActionUtil.assignConstantAttribute(mpAction, "cwDlgClosedKey", "cwRedrawReport");
        return mpAction;
    }

    private void _prepareCommonMemberPropertyActionProperties(HttpAction mpAction) {
        this.prepareCustomActionCommonProperties(mpAction);
        // The action is marked external, so it opens a dialog instead of running an in-page
        // command. No command object is set on it.
        mpAction.setExternal(true);
        mpAction.setActionType(CrosstabActionManager.RS_MEMBER_PROPERTIES_ACTION);
        // The TYPE_DATA_ACTION here must match the type tested in getMemberPropertiesAction.
        ActionUtil.assignConstantCustomAttribute(mpAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

        L10N resourceBundle = this.getResourceBundle();
        String label = resourceBundle.getString("view.report.olap.table.view.member.properties.txt");
        setDisplayLabel(mpAction, label);
        ActionUtil.assignConstantAttribute(mpAction, "cwDlgUrl", "openViewModeMemberPropertiesDialog.do");
        ActionUtil.assignConstantAttribute(mpAction, "cwDlgName", "cwDialogManager.MEMBER_PROPERTIES");
        ActionUtil.assignConstantAttribute(mpAction, "cwDlgFeaturesKey", "cwDialogManager.MEMBER_PROPERTIES");
        ActionUtil.assignCustomAttribute(mpAction, "dialogCommand", "openDialog");
    }

    /** Gets the action manager's member properties action with a ajax URL template.  Used
     * by table adapters which are synched.
     * 
     * @return the mp action ajaxified
     */
    synchronized HttpAction _getAjaxifiedMemberPropertiesAction() {
        if (_memberPropertyActionAjaxified == null) {
            _memberPropertyActionAjaxified = _createAjaxifiedMemberPropertyAction();
        }
        return _memberPropertyActionAjaxified;
    }

    private HttpAction _createAjaxifiedMemberPropertyAction() {
        HttpAction mpAction = new HttpAction();
        this._prepareCommonMemberPropertyActionProperties(mpAction);

        // The ajax variant opens the dialog through the ajax open-dialog template instead of the
        // WRS open-dialog template.
        mpAction.setURLTemplate(this.newAjaxOpenDlgActionTemplate(true));
        return mpAction;
    }

    /**
     * Percent of total editing needs all three of these: a ROM2-editable adapter, a renderable
     * adapter, and a crosstab that holds at least one measure.
     */
    protected boolean isPercentOfTotalActionEnabled(AbstractTableAdapter tableAdapter) {
        if (isRom2EditingCompatible(tableAdapter) && canRenderingAttemptBeMade(tableAdapter)) {
            CitationTable table = (CitationTable) CitationAdapterUtils.getROM2Object(tableAdapter);
            return (table != null && isPercentOfTotalEditingEnabled(table));
        }
        return false;
    }

    /**
     * Returns true as soon as one result-set data item is a measure. A null table, a non-crosstab
     * table, or a null or empty item array all give false. For example, items {category, category,
     * measure} give true, and items {category} give false.
     */
    public static boolean isPercentOfTotalEditingEnabled(CitationTable table) {
        if (table != null && table.isCrosstab()) {
            DataItemBean[] dibs = table.getResultSetDataItems();
            if (!CommonUtils.isEmpty(dibs)) {
                for (int i = 0; i < dibs.length; i++) {
                    if (dibs[i].isMeasure()) { return true; }
                }
            }
        }
        return false;
    }

    /** Gets the totals action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * 
     * @return the totals action
     */
    public HttpAction getTotalsAction(AbstractTableAdapter tableAdapter) {
        // Totals comes in four live flavours instead of two. OLAP and relational tables open
        // different dialogs (TOTALS against ROLAP_TOTALS), and an OLAP table inside a synchronized
        // section gets its own ajax variant on top of that.
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this.getTotalsActionDisabled();
        } else {
            boolean isOLAP = CitationAdapterUtils.isOLAP(tableAdapter);
            if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
                if (isOLAP) {
                    // A table in a synchronized section gets an instance tagged TYPE_DATA_ACTION
                    // instead of TYPE_OTHER_ACTION, so the two need separate cache slots.
                    if (CitationAdapterUtils.isInSynchronizedSection(tableAdapter)) {
                        return _getSynchedSectionAjaxifiedOLAPTotalsAction();
                    } else {
                        return _getAjaxifiedOLAPTotalsAction();
                    }
                }

                // Relational totals do not distinguish synchronized sections.
                return _getAjaxifiedRelationalTotalsAction();
            }

            if (isOLAP) {
                return _getOLAPTotalsActionNonAjax();
            }

            return _getRelationalTotalsActionNonAjax();
        }
    }

    /** Gets the action manager's OLAP totals action in the synchronized
     * section with a ajax URL template and a TYPE_DATA_ACTION annotation.
     * 
     * @return the ss olap totals action ajaxified
     */
    synchronized HttpAction _getSynchedSectionAjaxifiedOLAPTotalsAction() {
        // This slot is kept apart from _olapTotalsActionAjaxified. Both are built by the same
        // factory, and sharing one instance would leak the TYPE_DATA_ACTION override into
        // unsynchronized tables.
        if (_ssOlapTotalsActionAjaxified == null) {
            _ssOlapTotalsActionAjaxified = _createSynchedSectionAjaxifiedOLAPTotalsAction();
        }
        return _ssOlapTotalsActionAjaxified;
    }

    private HttpAction _createSynchedSectionAjaxifiedOLAPTotalsAction() {
        // Builds the ordinary ajaxified OLAP totals action, then overwrites its AJAX_ACTION_TYPE.
        // The override has to come after creation so that it replaces the value the common
        // preparation assigned.
        HttpAction action = this._createAjaxifiedOLAPTotalsAction();
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        return action;
    }

    /** Gets the action manager's OLAP totals action with a ajax URL template.
     * 
     * @return the olap totals action ajaxified
     */
    synchronized HttpAction _getAjaxifiedOLAPTotalsAction() {
        if (_olapTotalsActionAjaxified == null) {
            _olapTotalsActionAjaxified = _createAjaxifiedOLAPTotalsAction();
        }
        return _olapTotalsActionAjaxified;
    }

    private HttpAction _createAjaxifiedOLAPTotalsAction() {
        HttpAction totalsAction = new HttpAction();
        this.prepareTotalsActionCommonProperties(totalsAction);
        // The dialog name and features key set after the template decide which totals dialog
        // opens. OLAP uses TOTALS, and the relational builders below use ROLAP_TOTALS.
        totalsAction.setURLTemplate(this.newAjaxOpenDlgActionTemplate(true));
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgName", "cwDialogManager.TOTALS");
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgFeaturesKey", "cwDialogManager.TOTALS");
        return totalsAction;
    }

    /** Gets the action manager's OLAP totals action with a non-ajax URL template.
     * 
     * @return the olap totals action non ajax
     */
    synchronized HttpAction _getOLAPTotalsActionNonAjax() {
        if (_olapTotalsActionNonAjax == null) {
            _olapTotalsActionNonAjax = _createOLAPTotalsActionNonAjax();
        }
        return _olapTotalsActionNonAjax;
    }

    private HttpAction _createOLAPTotalsActionNonAjax() {
        HttpAction totalsAction = new HttpAction();
        this.prepareTotalsActionCommonProperties(totalsAction);

        totalsAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
        // The non-ajax dialog asks for a full report redraw on close, the same as the other
        // non-ajax dialog actions here.
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgClosedKey", "cwRedrawReport");

        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgName", "cwDialogManager.TOTALS");
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgFeaturesKey", "cwDialogManager.TOTALS");
        return totalsAction;
    }

    /** Gets the action manager's relational totals action with a ajax URL template.
     * 
     * @return the relational totals action ajaxified
     */
    synchronized HttpAction _getAjaxifiedRelationalTotalsAction() {
        if (_relationalTotalsActionAjaxified == null) {
            _relationalTotalsActionAjaxified = _createAjaxifiedRelationalTotalsAction();
        }
        return _relationalTotalsActionAjaxified;
    }

    private HttpAction _createAjaxifiedRelationalTotalsAction() {
        HttpAction totalsAction = new HttpAction();
        this.prepareTotalsActionCommonProperties(totalsAction);

        totalsAction.setURLTemplate(this.newAjaxOpenDlgActionTemplate(true));
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgName", "cwDialogManager.ROLAP_TOTALS");
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgFeaturesKey", "cwDialogManager.ROLAP_TOTALS");
        return totalsAction;
    }

    /** Gets the action manager's relational totals action with a non-ajax URL template.
     * 
     * @return the relational totals action non ajax
     */
    synchronized HttpAction _getRelationalTotalsActionNonAjax() {
        if (_relationalTotalsActionNonAjax == null) {
            _relationalTotalsActionNonAjax = _createRelationalTotalsActionNonAjax();
        }
        return _relationalTotalsActionNonAjax;
    }

    private HttpAction _createRelationalTotalsActionNonAjax() {
        HttpAction totalsAction = new HttpAction();
        this.prepareTotalsActionCommonProperties(totalsAction);

        totalsAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgClosedKey", "cwRedrawReport");

        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgName", "cwDialogManager.ROLAP_TOTALS");
        ActionUtil.assignConstantAttribute(totalsAction, "cwDlgFeaturesKey", "cwDialogManager.ROLAP_TOTALS");
        return totalsAction;
    }

    /** Gets the hide category action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * 
     * @return the hide category action
     */
    public HttpAction getHideCategoryAction(MDTableAdapter tableAdapter) {
        // Hide category and hide measure are only offered when the adapter is ROM2-compatible and
        // renderable. The ajax test uses TYPE_DATA_ACTION to match the attribute set in the
        // prepare method.
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getHideCategoryActionDisabled();
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedHideCategoryAction();
        } else {
            return this._getHideCategoryActionNonAjax();
        }
    }

    /** Gets the action manager's hide category action in disabled state.
     * 
     * @return the hide category action disabled
     */
    synchronized HttpAction _getHideCategoryActionDisabled() {
        if (_hideCategoryActionDisabled == null) {
            _hideCategoryActionDisabled = _createHideCategoryActionDisabled();
        }
        return _hideCategoryActionDisabled;
    }

    private HttpAction _createHideCategoryActionDisabled() {
        HttpAction action = new HttpAction();
        this._prepareCommonHideCategoryActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the action manager's hide category action in a non-ajax state.
     * 
     * @return the hide category action non ajax
     */
    synchronized HttpAction _getHideCategoryActionNonAjax() {
        if (_hideCategoryActionNonAjax == null) {
            _hideCategoryActionNonAjax = _createHideCategoryActionNonAjax();
        }
        return _hideCategoryActionNonAjax;
    }

    private HttpAction _createHideCategoryActionNonAjax() {
        HttpAction hideCategoryAction = new HttpAction();
        this._prepareCommonHideCategoryActionProperties(hideCategoryAction);
        return hideCategoryAction;
    }

    /** Gets the action manager's hide category action in ajax state.
     * 
     * @return the hide category action ajaxified
     */
    synchronized HttpAction _getAjaxifiedHideCategoryAction() {
        if (_hideCategoryActionAjaxified == null) {
            _hideCategoryActionAjaxified = _createAjaxifiedHideCategoryAction();
        }
        return _hideCategoryActionAjaxified;
    }

    private HttpAction _createAjaxifiedHideCategoryAction() {
        HttpAction hideCategoryAction = new HttpAction();
        this._prepareCommonHideCategoryActionProperties(hideCategoryAction);
        hideCategoryAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return hideCategoryAction;
    }

    // Do the common initialization of the hide category action
    private void _prepareCommonHideCategoryActionProperties(HttpAction hideCategoryAction) {
        this.prepareCustomActionCommonProperties(hideCategoryAction);
        // Hide category and hide measure share this action type, label format and icons. They
        // differ only in their command and in the dynamic attribute that identifies the target
        // (uniqueLevelName here, tupleElement for measures).
        hideCategoryAction.setActionType("RS_REMOVE_MEMBER_ACTION");
        ActionUtil.assignConstantCustomAttribute(hideCategoryAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        CrosstabHideCategoryCommand hideCategoryCommand = new CrosstabHideCategoryCommand();
        hideCategoryAction.setCommand(hideCategoryCommand);

        L10N resourceBundle = this.getResourceBundle();
        // The label is a format filled with the area value placeholder, so every rendered cell
        // shows its own member name in the shared action.
        String label = resourceBundle.processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");
        setDisplayLabel(hideCategoryAction, label);
        setImage(hideCategoryAction, "wrs_RemoveMember");
        setDisabledImage(hideCategoryAction, "wrs_RemoveMember_dis");

        // Add the dynamic level name attribute
        hideCategoryAction.putValue("uniqueLevelName", null);
        ActionUtil.makeAttributeVisible(hideCategoryAction, "uniqueLevelName", false);
        ActionUtil.makeAttributeDynamic(hideCategoryAction, "uniqueLevelName", true);
        AttributeDescriptorInterface lnDescriptor = hideCategoryAction
                .getAttributeDescriptor("uniqueLevelName");
        lnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

        // The label must also be dynamic. Without this, the %areaValue% placeholder would be
        // frozen to one value for every cell using this shared action.
        ActionUtil.makeAttributeDynamic(hideCategoryAction, "Label", true);
    }

    /** Gets the hide measure action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * 
     * @return the hide measure action
     */
    public HttpAction getHideMeasureAction(MDTableAdapter tableAdapter) {
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getHideMeasureActionDisabled();
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedHideMeasureAction();
        } else {
            return this._getHideMeasureActionNonAjax();
        }
    }

    /** Gets the action manager's hide measure action in disabled state.
     * 
     * @return the hide measure action disabled
     */
    synchronized HttpAction _getHideMeasureActionDisabled() {
        if (_hideMeasureActionDisabled == null) {
            _hideMeasureActionDisabled = _createHideMeasureActionDisabled();
        }
        return _hideMeasureActionDisabled;
    }

    private HttpAction _createHideMeasureActionDisabled() {
        HttpAction action = new HttpAction();
        this._prepareCommonHideMeasureActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the action manager's hide measure action in a non-ajax state.
     * 
     * @return the hide measure action non ajax
     */
    synchronized HttpAction _getHideMeasureActionNonAjax() {
        if (_hideMeasureActionNonAjax == null) {
            _hideMeasureActionNonAjax = _createHideMeasureActionNonAjax();
        }
        return _hideMeasureActionNonAjax;
    }

    private HttpAction _createHideMeasureActionNonAjax() {
        HttpAction hideMeasureAction = new HttpAction();
        this._prepareCommonHideMeasureActionProperties(hideMeasureAction);
        return hideMeasureAction;
    }

    /** Gets the action manager's hide measure action in ajax state.
     * 
     * @return the hide measure action ajaxified
     */
    synchronized HttpAction _getAjaxifiedHideMeasureAction() {
        if (_hideMeasureActionAjaxified == null) {
            _hideMeasureActionAjaxified = _createAjaxifiedHideMeasureAction();
        }
        return _hideMeasureActionAjaxified;
    }

    private HttpAction _createAjaxifiedHideMeasureAction() {
        HttpAction hideMeasureAction = new HttpAction();
        this._prepareCommonHideMeasureActionProperties(hideMeasureAction);
        hideMeasureAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return hideMeasureAction;
    }

    // Do the common initialization of the hide measure action
    private void _prepareCommonHideMeasureActionProperties(HttpAction hideMeasureAction) {
        this.prepareCustomActionCommonProperties(hideMeasureAction);
        hideMeasureAction.setActionType("RS_REMOVE_MEMBER_ACTION");
        ActionUtil.assignConstantCustomAttribute(hideMeasureAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        CrosstabHideMeasureCommand hideMeasureCommand = new CrosstabHideMeasureCommand();
        hideMeasureAction.setCommand(hideMeasureCommand);

        L10N resourceBundle = this.getResourceBundle();
        String label = resourceBundle.processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");
        setDisplayLabel(hideMeasureAction, label);
        setImage(hideMeasureAction, "wrs_RemoveMember");
        setDisabledImage(hideMeasureAction, "wrs_RemoveMember_dis");

        // Add the tuple element
        hideMeasureAction.putValue("tupleElement", null);
        ActionUtil.makeAttributeVisible(hideMeasureAction, "tupleElement", false);

        ActionUtil.makeAttributeDynamic(hideMeasureAction, "tupleElement", true);
        AttributeDescriptorInterface descriptor1 = hideMeasureAction
                .getAttributeDescriptor("tupleElement");
        descriptor1.setSupplementalProperty("COMMAND", Boolean.TRUE);

        // Like the category variant, the label is made dynamic so the area value placeholder
        // resolves per cell.
        ActionUtil.makeAttributeDynamic(hideMeasureAction, "Label", true);
    }

    /**
     * Maps the alignment code to an action type: 0 is left, 1 is right, 2 is center. Any other
     * code gives null.
     */
    private static String _getAlignCategoryActionType(int alignmentType) {
        String actionType = null;

        switch (alignmentType) {
        case 0:
            actionType = CrosstabActionManager.RS_ALIGN_CATEGORY_LEFT_ACTION;
            break;

        case 2:
            actionType = CrosstabActionManager.RS_ALIGN_CATEGORY_CENTER_ACTION;
            break;

        case 1:
            actionType = CrosstabActionManager.RS_ALIGN_CATEGORY_RIGHT_ACTION;
            break;
        }

        return actionType;
    }

    /**
     * This is the inverse of _getAlignCategoryActionType. A type that is null or not one of the
     * three category constants gives -1.
     */
    private static int _getAlignCategoryCommandType(String actionType) {
        int alignmentType = -1;
        if (CrosstabActionManager.RS_ALIGN_CATEGORY_LEFT_ACTION.equals(actionType)) {
            alignmentType = 0;
        } else if (CrosstabActionManager.RS_ALIGN_CATEGORY_CENTER_ACTION.equals(actionType)) {
            alignmentType = 2;
        } else if (CrosstabActionManager.RS_ALIGN_CATEGORY_RIGHT_ACTION.equals(actionType)) {
            alignmentType = 1;
        }

        return alignmentType;
    }

    /**
     * Builds the parent entry for the alignment submenu. It carries no command and is not a link,
     * and only its enabled state depends on the adapter.
     */
    public HttpAction getAlignMenuAction(MDTableAdapter tableAdapter) {
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getAlignMenuActionDisabled(tableAdapter);
        }
        return _getAlignMenuAction(tableAdapter);
    }

    /**
     * Unlike the other getters, the align menu instance is built once for all adapters. The
     * tableAdapter argument is not used in building it.
     */
    private HttpAction _getAlignMenuAction(MDTableAdapter tableAdapter) {
        if (_alignMenuAction == null) {
            HttpAction action = new HttpAction();
            this.prepareCommonAlignMenuActionProperties(action);
            _alignMenuAction = action;

        }
        return _alignMenuAction;
    }

    private HttpAction _getAlignMenuActionDisabled(MDTableAdapter tableAdapter) {
        if (_alignMenuActionDisabled == null) {
            HttpAction action = new HttpAction();
            this.prepareCommonAlignMenuActionProperties(action);
            // Disabling is applied after the common menu properties so that it takes precedence.
            this.prepareCommonDisabledActionProperties(action);
            _alignMenuActionDisabled = action;
        }

        return _alignMenuActionDisabled;
    }

    private void prepareCommonAlignMenuActionProperties(HttpAction action) {
        this.prepareCommonProperties(action);
        String alignString = this.getResourceBundle().getString("view.report.align.member.txt");
        action.putValue("Name", alignString);
        // The tooltip is cleared so that the submenu header shows only its name.
        action.putValue("ShortDescription", null);
        action.setActionType(RS_ALIGN_MEMBER_ACTION);
        action.setCustom(true);
        // With setLink(false) the entry renders as a menu label, not as a clickable link.
        action.setLink(false);
    }

    /** Gets the align category action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param actionType one of the align category action type enumerations
     * 
     * @return the align category action
     */
    public HttpAction getAlignCategoryAction(MDTableAdapter tableAdapter, String actionType) {
        // An unknown actionType maps to -1. Every getter below then matches none of its three
        // branches and returns null, so callers must pass one of the RS_ALIGN_CATEGORY_*
        // constants.
        int alignment = _getAlignCategoryCommandType(actionType);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getAlignCategoryActionDisabled(alignment);
        } else if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return this._getAjaxifiedAlignCategoryAction(alignment);
        } else {
            return this._getAlignCategoryActionNonAjax(alignment);
        }
    }

    /** Gets the action manager's align category action in disabled state.
     * 
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align category action disabled
     */
    synchronized HttpAction _getAlignCategoryActionDisabled(int alignment) {
        // There is one cached instance per alignment code and per state, which gives nine slots
        // for categories.
        if (0 == alignment) {
            if (_alignCategoryLeftActionDisabled == null) {
                _alignCategoryLeftActionDisabled = _createAlignCategoryActionDisabled(alignment);
            }
            return _alignCategoryLeftActionDisabled;
        } else if (1 == alignment) {
            if (_alignCategoryRightActionDisabled == null) {
                _alignCategoryRightActionDisabled = _createAlignCategoryActionDisabled(alignment);
            }
            return _alignCategoryRightActionDisabled;
        } else if (2 == alignment) {
            if (_alignCategoryCenterActionDisabled == null) {
                _alignCategoryCenterActionDisabled = _createAlignCategoryActionDisabled(alignment);
            }
            return _alignCategoryCenterActionDisabled;
        }

        // This is reached only for an alignment code other than 0, 1 or 2.
        return null;
    }

    private HttpAction _createAlignCategoryActionDisabled(int alignment) {
        HttpAction action = new HttpAction();
        this._prepareCommonAlignCategoryActionProperties(action, alignment);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the action manager's align category action in non-ajax state.
     * 
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align category action non ajax
     */
    synchronized HttpAction _getAlignCategoryActionNonAjax(int alignment) {
        if (0 == alignment) {
            if (_alignCategoryLeftActionNonAjax == null) {
                _alignCategoryLeftActionNonAjax = _createAlignCategoryActionNonAjax(alignment);
            }
            return _alignCategoryLeftActionNonAjax;
        } else if (1 == alignment) {
            if (_alignCategoryRightActionNonAjax == null) {
                _alignCategoryRightActionNonAjax = _createAlignCategoryActionNonAjax(alignment);
            }
            return _alignCategoryRightActionNonAjax;
        } else if (2 == alignment) {
            if (_alignCategoryCenterActionNonAjax == null) {
                _alignCategoryCenterActionNonAjax = _createAlignCategoryActionNonAjax(alignment);
            }
            return _alignCategoryCenterActionNonAjax;
        }

        return null;
    }

    private HttpAction _createAlignCategoryActionNonAjax(int alignment) {
        HttpAction alignCategoryAction = new HttpAction();
        this._prepareCommonAlignCategoryActionProperties(alignCategoryAction, alignment);
        return alignCategoryAction;
    }

    /** Gets the action manager's align category action which has been ajaxified.
     * 
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align category action ajaxified
     */
    synchronized HttpAction _getAjaxifiedAlignCategoryAction(int alignment) {
        if (0 == alignment) {
            if (_alignCategoryLeftActionAjaxified == null) {
                _alignCategoryLeftActionAjaxified = _createAjaxifiedAlignCategoryAction(alignment);
            }
            return _alignCategoryLeftActionAjaxified;
        } else if (1 == alignment) {
            if (_alignCategoryRightActionAjaxified == null) {
                _alignCategoryRightActionAjaxified = _createAjaxifiedAlignCategoryAction(alignment);
            }
            return _alignCategoryRightActionAjaxified;
        } else if (2 == alignment) {
            if (_alignCategoryCentertActionAjaxified == null) {
                _alignCategoryCentertActionAjaxified = _createAjaxifiedAlignCategoryAction(alignment);
            }
            return _alignCategoryCentertActionAjaxified;
        }

        return null;
    }

    private HttpAction _createAjaxifiedAlignCategoryAction(int alignment) {
        HttpAction alignCategoryAction = new HttpAction();
        this._prepareCommonAlignCategoryActionProperties(alignCategoryAction, alignment);
        alignCategoryAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return alignCategoryAction;
    }

    private void _prepareCommonAlignCategoryActionProperties(HttpAction alignCategoryAction, int alignment) {
        this.prepareCustomActionCommonProperties(alignCategoryAction);
        String actionType = _getAlignCategoryActionType(alignment);
        alignCategoryAction.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(alignCategoryAction, "AJAX_ACTION_TYPE",
                "TYPE_OTHER_ACTION");

        CrosstabAlignCategoryCommand alignCategoryCommand = new CrosstabAlignCategoryCommand();
        // The command carries the alignment code fixed at creation. Because of that, each
        // alignment needs its own cached action instead of one shared action.
        alignCategoryCommand.setAlignment(alignment);
        alignCategoryAction.setCommand(alignCategoryCommand);

        L10N resourceBundle = this.getResourceBundle();

        // The center label is the default, so any code other than 0 or 1 gets the center text.
        String label = resourceBundle.processFormat("view.report.align.member.center.fmt.txt", "%areaValue%()");

        if (0 == alignment) {
            label = resourceBundle.processFormat("view.report.align.member.left.fmt.txt", "%areaValue%()");
        } else if (1 == alignment) {
            label = resourceBundle.processFormat("view.report.align.member.right.fmt.txt", "%areaValue%()");
        }

        setDisplayLabel(alignCategoryAction, label);

        // Add the dynamic level name attribute
        alignCategoryAction.putValue("uniqueLevelName", null);
        ActionUtil.makeAttributeVisible(alignCategoryAction,
                "uniqueLevelName", false);
        ActionUtil.makeAttributeDynamic(alignCategoryAction, "uniqueLevelName",
                true);

        AttributeDescriptorInterface lnDescriptor = alignCategoryAction.
            getAttributeDescriptor("uniqueLevelName");
        lnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

        ActionUtil.makeAttributeDynamic(alignCategoryAction, "Label", true);
    }

    /**
     * Same code mapping as for categories (left 0, right 1, center 2, otherwise -1), but keyed on
     * the measure constants.
     */
    private static int _getAlignMeasureCommandType(String actionType) {
        int alignmentType = -1;

        if (CrosstabActionManager.RS_ALIGN_MEASURE_LEFT_ACTION.equals(actionType)) {
            alignmentType = 0;
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_CENTER_ACTION.equals(actionType)) {
            alignmentType = 2;
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_RIGHT_ACTION.equals(actionType)) {
            alignmentType = 1;
        }

        return alignmentType;
    }

    /** Gets the align measure action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param actionType one of the align measure action type enumerations
     * 
     * @return the align measure action
     */
    public HttpAction getAlignMeasureAction(MDTableAdapter tableAdapter, String actionType) {
        // Unlike the category getters, the measure getters choose their cache slot from
        // actionType, not from the code. Any type that is not left or right falls into the center
        // slot.
        int alignment = _getAlignMeasureCommandType(actionType);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getAlignMeasureActionDisabled(actionType, alignment);
        } else if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return this._getAjaxifiedAlignMeasureAction(actionType, alignment);
        } else {
            return this._getAlignMeasureActionNonAjax(actionType, alignment);
        }
    }

    /** Gets the action manager's align measure action in disabled state.
     * 
     * @param actionType one of the align measure action type enumerations
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align measure action disabled
     */
    synchronized HttpAction _getAlignMeasureActionDisabled(String actionType, int alignment) {
        // Only the left and right constants have their own slots. Every other actionType shares
        // the center instance that was built on first use.
        if (CrosstabActionManager.RS_ALIGN_MEASURE_LEFT_ACTION.equals(actionType)) {
            if (_alignMeasureLeftActionDisabled == null) {
                _alignMeasureLeftActionDisabled = _createAlignMeasureActionDisabled(actionType, alignment);
            }
            return _alignMeasureLeftActionDisabled;
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_RIGHT_ACTION.equals(actionType)) {
            if (_alignMeasureRightActionDisabled == null) {
                _alignMeasureRightActionDisabled = _createAlignMeasureActionDisabled(actionType, alignment);
            }
            return _alignMeasureRightActionDisabled;
        } else {
            if (_alignMeasureCenterActionDisabled == null) {
                _alignMeasureCenterActionDisabled = _createAlignMeasureActionDisabled(actionType, alignment);
            }
            return _alignMeasureCenterActionDisabled;
        }
    }

    private HttpAction _createAlignMeasureActionDisabled(String actionType, int alignment) {
        HttpAction action = new HttpAction();
        this._prepareCommonAlignMeasureActionProperties(action, actionType, alignment);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /** Gets the action manager's align measure action in non-ajax state.
     * 
     * @param actionType one of the align measure action type enumerations
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align measure action non ajax
     */
    synchronized HttpAction _getAlignMeasureActionNonAjax(String actionType, int alignment) {
        if (CrosstabActionManager.RS_ALIGN_MEASURE_LEFT_ACTION.equals(actionType)) {
            if (_alignMeasureLeftActionNonAjax == null) {
                _alignMeasureLeftActionNonAjax = _createAlignMeasureActionNonAjax(actionType, alignment);
            }
            return _alignMeasureLeftActionNonAjax;
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_RIGHT_ACTION.equals(actionType)) {
            if (_alignMeasureRightActionNonAjax == null) {
                _alignMeasureRightActionNonAjax = _createAlignMeasureActionNonAjax(actionType, alignment);
            }
            return _alignMeasureRightActionNonAjax;
        } else {
            if (_alignMeasureCenterActionNonAjax == null) {
                _alignMeasureCenterActionNonAjax = _createAlignMeasureActionNonAjax(actionType, alignment);
            }
            return _alignMeasureCenterActionNonAjax;
        }
    }

    private HttpAction _createAlignMeasureActionNonAjax(String actionType, int alignment) {
        HttpAction alignMeasureAction = new HttpAction();
        this._prepareCommonAlignMeasureActionProperties(alignMeasureAction, actionType, alignment);
        return alignMeasureAction;
    }

    /** Gets the action manager's align measure action which has been ajaxified.
     * 
     * @param actionType one of the align measure action type enumerations
     * @param alignment enumeration specifying which of the intances should be returned
     * 
     * @return the align measure action ajaxified
     */
    synchronized HttpAction _getAjaxifiedAlignMeasureAction(String actionType, int alignment) {
        if (CrosstabActionManager.RS_ALIGN_MEASURE_LEFT_ACTION.equals(actionType)) {
            if (_alignMeasureLeftActionAjaxified == null) {
                _alignMeasureLeftActionAjaxified = _createAjaxifiedAlignMeasureAction(actionType, alignment);
            }
            return _alignMeasureLeftActionAjaxified;
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_RIGHT_ACTION.equals(actionType)) {
            if (_alignMeasureRightActionAjaxified == null) {
                _alignMeasureRightActionAjaxified = _createAjaxifiedAlignMeasureAction(actionType, alignment);
            }
            return _alignMeasureRightActionAjaxified;
        } else {
            if (_alignMeasureCenterActionAjaxified == null) {
                _alignMeasureCenterActionAjaxified = _createAjaxifiedAlignMeasureAction(actionType, alignment);
            }
            return _alignMeasureCenterActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedAlignMeasureAction(String actionType, int alignment) {
        HttpAction alignMeasureAction = new HttpAction();
        this._prepareCommonAlignMeasureActionProperties(alignMeasureAction, actionType, alignment);
        alignMeasureAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return alignMeasureAction;
    }

    private void _prepareCommonAlignMeasureActionProperties(HttpAction alignMeasureAction, String actionType,
            int alignment) {
        this.prepareCustomActionCommonProperties(alignMeasureAction);
        // The action type is taken straight from the caller, so the cached center instance keeps
        // the type string it was first created with.
        alignMeasureAction.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(alignMeasureAction, "AJAX_ACTION_TYPE",
                "TYPE_OTHER_ACTION");

        CrosstabAlignMeasureCommand alignMeasureCommand = new CrosstabAlignMeasureCommand();
        alignMeasureCommand.setAlignment(alignment);
        alignMeasureAction.setCommand(alignMeasureCommand);

        L10N resourceBundle = this.getResourceBundle();

        // The center label is the default. The left and right constants override it below.
        String label = resourceBundle.processFormat("view.report.align.member.center.fmt.txt", "%areaValue%()");

        if (CrosstabActionManager.RS_ALIGN_MEASURE_LEFT_ACTION.equals(actionType)) {
            label = resourceBundle.processFormat("view.report.align.member.left.fmt.txt", "%areaValue%()");
        } else if (CrosstabActionManager.RS_ALIGN_MEASURE_RIGHT_ACTION.equals(actionType)) {
            label = resourceBundle.processFormat("view.report.align.member.right.fmt.txt", "%areaValue%()");
        }

        setDisplayLabel(alignMeasureAction, label);

        // Add the tuple element
        alignMeasureAction.putValue("tupleElement", null);
        ActionUtil.makeAttributeVisible(alignMeasureAction, "tupleElement", false);
        ActionUtil.makeAttributeDynamic(alignMeasureAction, "tupleElement",
                true);
        AttributeDescriptorInterface descriptor1 = alignMeasureAction
                .getAttributeDescriptor("tupleElement");
        descriptor1.setSupplementalProperty("COMMAND", Boolean.TRUE);

        ActionUtil.makeAttributeDynamic(alignMeasureAction, "Label", true);
    }

    /** Gets the isolate action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param forRows true if the isolate action is for rows
     * 
     * @return the isolate action
     */
    public HttpAction getIsolateAction(MDTableAdapter tableAdapter, boolean forRows) {
        // The provider is looked up on every call, but it is used only when the cache slot for
        // that state and axis is still empty.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

        // Isolate follows the ROM2-compatible and renderable rule, while expand, collapse and
        // drill below check only canRenderingAttemptBeMade.
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getIsolateActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedIsolateAction(ap, forRows);
        } else {
            return this._getIsolateActionNonAjax(ap, forRows);
        }
    }

    /** Gets the action manager's isolate action in a disabled state.
     * 
     * @param  ap      the action provider
     * @param  forRows true if the isolate action is for rows
     * 
     * @return the isolate action disabled
     */
    synchronized HttpAction _getIsolateActionDisabled(HttpActionProvider ap, boolean forRows) {
        // There are separate row and column instances because each one comes from a different
        // provider area.
        if (forRows) {
            if (_rowIsolateActionDisabled == null) {
                _rowIsolateActionDisabled = _createIsolateActionDisabled(ap, forRows);
            }
            return _rowIsolateActionDisabled;
        } else {
            if (_columnIsolateActionDisabled == null) {
                _columnIsolateActionDisabled = _createIsolateActionDisabled(ap, forRows);
            }
            return _columnIsolateActionDisabled;
        }
    }

    /**
     * Creates a new isolate action disabled.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createIsolateActionDisabled(HttpActionProvider ap, boolean forRows) {
        // Isolate uses the header areas. Expand all, collapse all and swap use the title areas
        // instead.
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        // The base action comes from the provider's OLAP table view support, so it carries the
        // provider's own defaults. The prepare call then layers the common properties and command
        // on top.
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT", apAreaId,
                "ISOLATE_MEMBER_ACTION");
        this._prepareCommonIsolateActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Gets the action manager's isolate action in a non-ajax state.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the isolate action non ajax
     */
    synchronized HttpAction _getIsolateActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowIsolateActionNonAjax == null) {
                _rowIsolateActionNonAjax = _createIsolateActionNonAjax(ap, forRows);
            }
            return _rowIsolateActionNonAjax;
        } else {
            if (_columnIsolateActionNonAjax == null) {
                _columnIsolateActionNonAjax = _createIsolateActionNonAjax(ap, forRows);
            }
            return _columnIsolateActionNonAjax;
        }
    }

    /**
     * Creates a new isolate action non ajax.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createIsolateActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction isolateAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "ISOLATE_MEMBER_ACTION");
        this._prepareCommonIsolateActionProperties(isolateAction);
        return isolateAction;
    }

    /**
     * Gets the action manager's isolate action in a ajaxified state.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the ajaxified isolate action
     */
    synchronized HttpAction _getAjaxifiedIsolateAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowIsolateActionAjaxified == null) {
                _rowIsolateActionAjaxified = _createAjaxifiedIsolateAction(ap, forRows);
            }
            return _rowIsolateActionAjaxified;
        } else {
            if (_columnIsolateActionAjaxified == null) {
                _columnIsolateActionAjaxified = _createAjaxifiedIsolateAction(ap, forRows);
            }
            return _columnIsolateActionAjaxified;
        }
    }

    /**
     * Creates a new ajaxified isolate action.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createAjaxifiedIsolateAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction isolateAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "ISOLATE_MEMBER_ACTION");
        this._prepareCommonIsolateActionProperties(isolateAction);
        isolateAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return isolateAction;
    }

    /**
     * Prepare common isolate action properties.
     *
     * @param isolateAction the isolate action
     */
    private void _prepareCommonIsolateActionProperties(HttpAction isolateAction) {
        this.prepareCustomActionCommonProperties(isolateAction);
        isolateAction.setActionType("ISOLATE_MEMBER_ACTION");

        ActionUtil
                .assignConstantCustomAttribute(isolateAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

        // Create and assign the isolate command
        ViewTimeIsolateInvocationCommand isolateCommand = new ViewTimeIsolateInvocationCommand();
        isolateAction.setCommand(isolateCommand);

        L10N resourceBundle = this.getResourceBundle();
        String label = resourceBundle.processFormat("view.report.isolate.member.fmt.txt", "%areaValue%()");
        setDisplayLabel(isolateAction, label);

        isolateAction.putValue("tupleElement", null);
        ActionUtil.makeAttributeVisible(isolateAction, "tupleElement", false);
        ActionUtil.makeAttributeDynamic(isolateAction, "tupleElement", true);
        AttributeDescriptorInterface teDescriptor = isolateAction
                .getAttributeDescriptor("tupleElement");
        teDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

        ActionUtil.makeAttributeDynamic(isolateAction, "Label", true);
    }

    /** Gets the expand action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param forRows true if the expand action is for rows
     * 
     * @return the expand action
     */
    public HttpAction getExpandAction(MDTableAdapter tableAdapter, boolean forRows) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        // Expand is only disabled when rendering cannot be attempted. It does not need ROM2
        // editing compatibility.
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getExpandActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedExpandAction(ap, forRows);
        } else {
            return this._getExpandActionNonAjax(ap, forRows);
        }
    }

    /** Gets the action manager's expand action in a disabled state.
     * 
     * @param   ap the action provider
     * @param forRows true if the expand action is for rows
     * 
     * @return the expand action disabled
     */
    synchronized HttpAction _getExpandActionDisabled(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandActionDisabled == null) {
                _rowExpandActionDisabled = _createExpandActionDisabled(ap, forRows);
            }
            return _rowExpandActionDisabled;
        } else {
            if (_columnExpandActionDisabled == null) {
                _columnExpandActionDisabled = _createExpandActionDisabled(ap, forRows);
            }
            return _columnExpandActionDisabled;
        }
    }

    private HttpAction _createExpandActionDisabled(HttpActionProvider ap, boolean forRows) {
        // Expand and collapse act on individual members, so they come from the header areas.
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction expandAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ACTION");
        this._prepareCommonExpandActionProperties(expandAction);
        prepareCommonDisabledActionProperties(expandAction);
        return expandAction;
    }

    /** Gets the action manager's expand action in a non-ajax state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if the expand action is for rows
     * 
     * @return the expand action non ajax
     */
    synchronized HttpAction _getExpandActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandActionNonAjax == null) {
                _rowExpandActionNonAjax = _createExpandActionNonAjax(ap, forRows);
            }
            return _rowExpandActionNonAjax;
        } else {
            if (_columnExpandActionNonAjax == null) {
                _columnExpandActionNonAjax = _createExpandActionNonAjax(ap, forRows);
            }
            return _columnExpandActionNonAjax;
        }
    }

    private HttpAction _createExpandActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction expandAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ACTION");
        this._prepareCommonExpandActionProperties(expandAction);
        return expandAction;
    }

    /** Gets the action manager's expand action in a ajaxified state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if the expand action is for rows
     * 
     * @return the expand action ajaxified
     */
    synchronized HttpAction _getAjaxifiedExpandAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandActionAjaxified == null) {
                _rowExpandActionAjaxified = _createAjaxifiedExpandAction(ap, forRows);
            }
            return _rowExpandActionAjaxified;
        } else {
            if (_columnExpandActionAjaxified == null) {
                _columnExpandActionAjaxified = _createAjaxifiedExpandAction(ap, forRows);
            }
            return _columnExpandActionAjaxified;
        }

    }

    private HttpAction _createAjaxifiedExpandAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction expandAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ACTION");
        this._prepareCommonExpandActionProperties(expandAction);
        expandAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return expandAction;
    }

    /**
     * The prepare method only sets the ajax type and the command. Label and other presentation
     * come from the provider instance made in the caller.
     */
    private void _prepareCommonExpandActionProperties(HttpAction expandAction) {
        ActionUtil.assignConstantCustomAttribute(expandAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");
        expandAction.setCommand(new WRSExpandCommand());
    }

    /** Gets the expand all action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param forRows true if the expand all action is for rows
     * 
     * @return the expand all action
     */
    public HttpAction getExpandAllAction(MDTableAdapter tableAdapter, boolean forRows) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getExpandAllActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedExpandAllAction(ap, forRows);
        } else {
            return this._getExpandAllActionNonAjax(ap, forRows);
        }
    }

    /**
     * Gets the action manager's expand all action in a disabled state.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the expand all action disabled
     */
    synchronized HttpAction _getExpandAllActionDisabled(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandAllActionDisabled == null) {
                _rowExpandAllActionDisabled = _createExpandAllActionDisabled(ap, forRows);
            }
            return _rowExpandAllActionDisabled;
        } else {
            if (_columnExpandAllActionDisabled == null) {
                _columnExpandAllActionDisabled = _createExpandAllActionDisabled(ap, forRows);
            }
            return _columnExpandAllActionDisabled;
        }
    }

    /**
     * Creates a new expand all action disabled.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createExpandAllActionDisabled(HttpActionProvider ap, boolean forRows) {
        // Expand all and collapse all act on a whole axis, so they come from the title areas
        // instead of the header areas.
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction expandAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ALL_ACTION");
        this._prepareCommonExpandAllActionProperties(expandAllAction);
        prepareCommonDisabledActionProperties(expandAllAction);
        return expandAllAction;
    }

    /**
     * Gets the action manager's expand all action in a non-ajax state.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the expand all action non ajax
     */
    synchronized HttpAction _getExpandAllActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandAllActionNonAjax == null) {
                _rowExpandAllActionNonAjax = _createExpandAllActionNonAjax(ap, forRows);
            }
            return _rowExpandAllActionNonAjax;
        } else {
            if (_columnExpandAllActionNonAjax == null) {
                _columnExpandAllActionNonAjax = _createExpandAllActionNonAjax(ap, forRows);
            }
            return _columnExpandAllActionNonAjax;
        }
    }

    /**
     * Creates a new expand all action non ajax.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createExpandAllActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction expandAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ALL_ACTION");
        this._prepareCommonExpandAllActionProperties(expandAllAction);
        return expandAllAction;
    }

    /**
     * Gets the action manager's expand all action in a ajaxified state.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the ajaxified expand all action
     */
    synchronized HttpAction _getAjaxifiedExpandAllAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowExpandAllActionAjaxified == null) {
                _rowExpandAllActionAjaxified = _createAjaxifiedExpandAllAction(ap, forRows);
            }
            return _rowExpandAllActionAjaxified;
        } else {
            if (_columnExpandAllActionAjaxified == null) {
                _columnExpandAllActionAjaxified = _createAjaxifiedExpandAllAction(ap, forRows);
            }
            return _columnExpandAllActionAjaxified;
        }
    }

    /**
     * Creates a new ajaxified expand all action.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createAjaxifiedExpandAllAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction expandAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "EXPAND_ALL_ACTION");
        this._prepareCommonExpandAllActionProperties(expandAllAction);
        expandAllAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return expandAllAction;
    }

    /**
     * Prepare common expand all action properties.
     *
     * @param expandAllAction the expand all action
     */
    private void _prepareCommonExpandAllActionProperties(HttpAction expandAllAction) {
        ActionUtil.assignConstantCustomAttribute(expandAllAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        // WRSExpandAllCommand is held through DynamicAttributeCommandInterface, the same as the
        // other navigation commands in this class.
        DynamicAttributeCommandInterface actionCommand = new WRSExpandAllCommand();
        expandAllAction.setCommand(actionCommand);
    }

    /** Gets the collapse action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param forRows true if collapse action is for rows
     * 
     * @return the collapse action
     */
    public HttpAction getCollapseAction(MDTableAdapter tableAdapter, boolean forRows) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        // Like expand, collapse is only disabled when rendering cannot be attempted.
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getCollapseActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedCollapseAction(ap, forRows);
        } else {
            return this._getCollapseActionNonAjax(ap, forRows);
        }
    }

    /** Gets the action manager's collapse action in disabled state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if collapse action is for rows
     * 
     * @return the collapse action disabled
     */
    synchronized HttpAction _getCollapseActionDisabled(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseActionDisabled == null) {
                _rowCollapseActionDisabled = _createCollapseActionDisabled(ap, forRows);
            }
            return _rowCollapseActionDisabled;
        } else {
            if (_columnCollapseActionDisabled == null) {
                _columnCollapseActionDisabled = _createCollapseActionDisabled(ap, forRows);
            }
            return _columnCollapseActionDisabled;
        }
    }

    private HttpAction _createCollapseActionDisabled(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction collapseAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ACTION");
        this._prepareCommonCollapseActionProperties(collapseAction);
        prepareCommonDisabledActionProperties(collapseAction);
        return collapseAction;
    }

    /** Gets the action manager's collapse action in a non-ajax state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if collapse action is for rows
     * 
     * @return the collapse action non ajax
     */
    synchronized HttpAction _getCollapseActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseActionNonAjax == null) {
                _rowCollapseActionNonAjax = _createCollapseActionNonAjax(ap, forRows);
            }
            return _rowCollapseActionNonAjax;
        } else {
            if (_columnCollapseActionNonAjax == null) {
                _columnCollapseActionNonAjax = _createCollapseActionNonAjax(ap, forRows);
            }
            return _columnCollapseActionNonAjax;
        }
    }

    private HttpAction _createCollapseActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction collapseAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ACTION");
        this._prepareCommonCollapseActionProperties(collapseAction);
        return collapseAction;
    }

    /** Gets the action manager's collapse action in a ajaxified state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if collapse action is for rows
     * 
     * @return the collapse action ajaxified
     */
    synchronized HttpAction _getAjaxifiedCollapseAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseActionAjaxified == null) {
                _rowCollapseActionAjaxified = _createAjaxifiedCollapseAction(ap, forRows);
            }
            return _rowCollapseActionAjaxified;
        } else {
            if (_columnCollapseActionAjaxified == null) {
                _columnCollapseActionAjaxified = _createAjaxifiedCollapseAction(ap, forRows);
            }
            return _columnCollapseActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedCollapseAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        HttpAction collapseAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ACTION");
        this._prepareCommonCollapseActionProperties(collapseAction);
        collapseAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return collapseAction;
    }

    /**
     * Prepare common collapse action properties.
     *
     * @param collapseAction the collapse action
     */
    private void _prepareCommonCollapseActionProperties(HttpAction collapseAction) {
        ActionUtil.assignConstantCustomAttribute(collapseAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");
        collapseAction.setCommand(new WRSCollapseCommand());
    }

    /** Gets the collapse all action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * @param forRows true if collapse all action is for rows
     * 
     * @return the collapse all action
     */
    public HttpAction getCollapseAllAction(MDTableAdapter tableAdapter, boolean forRows) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getCollapseAllActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedCollapseAllAction(ap, forRows);
        } else {
            return this._getCollapseAllActionNonAjax(ap, forRows);
        }
    }

    /** Gets the action manager's collapse all action in disabled state.
     * 
     * @param  ap  the action provider
     * @param  forRows true if collapse all action is for rows
     * 
     * @return the collapse all action disabled
     */
    synchronized HttpAction _getCollapseAllActionDisabled(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseAllActionDisabled == null) {
                _rowCollapseAllActionDisabled = _createCollapseAllActionDisabled(ap, forRows);
            }
            return _rowCollapseAllActionDisabled;
        } else {
            if (_columnCollapseAllActionDisabled == null) {
                _columnCollapseAllActionDisabled = _createCollapseAllActionDisabled(ap, forRows);
            }
            return _columnCollapseAllActionDisabled;
        }
    }

    private HttpAction _createCollapseAllActionDisabled(HttpActionProvider ap, boolean forRows) {
        // Collapse all uses the title areas, the same as expand all.
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction collapseAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ALL_ACTION");
        this._prepareCommonCollapseAllActionProperties(collapseAllAction);
        prepareCommonDisabledActionProperties(collapseAllAction);
        return collapseAllAction;
    }

    /** Gets the action manager's collapse all action in a non-ajax state.
     * 
     * @param   ap  the action provider
     * @param  forRows true if collapse all action is for rows
     * 
     * @return the collapse all action non ajax
     */
    synchronized HttpAction _getCollapseAllActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseAllActionNonAjax == null) {
                _rowCollapseAllActionNonAjax = _createCollapseAllActionNonAjax(ap, forRows);
            }
            return _rowCollapseAllActionNonAjax;
        } else {
            if (_columnCollapseAllActionNonAjax == null) {
                _columnCollapseAllActionNonAjax = _createCollapseAllActionNonAjax(ap, forRows);
            }
            return _columnCollapseAllActionNonAjax;
        }
    }

    private HttpAction _createCollapseAllActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction collapseAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ALL_ACTION");
        this._prepareCommonCollapseAllActionProperties(collapseAllAction);
        return collapseAllAction;
    }

    /** Gets the action manager's collapse all action in a ajaxified state.
     * 
     * @param   ap  the action provider
     * @param   forRows true if collapse all action is for rows
     * 
     * @return the collapse all action ajaxified
     */
    synchronized HttpAction _getAjaxifiedCollapseAllAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowCollapseAllActionAjaxified == null) {
                _rowCollapseAllActionAjaxified = _createAjaxifiedCollapseAllAction(ap, forRows);
            }
            return _rowCollapseAllActionAjaxified;
        } else {
            if (_columnCollapseAllActionAjaxified == null) {
                _columnCollapseAllActionAjaxified = _createAjaxifiedCollapseAllAction(ap, forRows);
            }
            return _columnCollapseAllActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedCollapseAllAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction collapseAllAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "COLLAPSE_ALL_ACTION");
        this._prepareCommonCollapseAllActionProperties(collapseAllAction);
        collapseAllAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return collapseAllAction;
    }

    private void _prepareCommonCollapseAllActionProperties(HttpAction collapseAllAction) {
        ActionUtil.assignConstantCustomAttribute(collapseAllAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");
        DynamicAttributeCommandInterface actionCommand = new WRSCollapseAllCommand();
        collapseAllAction.setCommand(actionCommand);
    }

    /** Gets the drill up action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * 
     * @return the drill up action
     */
    public HttpAction getDrillUpAction(MDTableAdapter tableAdapter) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        // Drill up and drill down have no row or column split. Each keeps one instance per state.
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getDrillUpActionDisabled(ap);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedDrillUpAction(ap);
        } else {
            return this._getDrillUpActionNonAjax(ap);
        }
    }

    /** Gets the action manager's drill up action in a disabled state.
     * 
     * @param  ap      the action provider
     * 
     * @return the drill up action disabled
     */
    synchronized HttpAction _getDrillUpActionDisabled(HttpActionProvider ap) {
        if (_drillUpActionDisabled == null) {
            _drillUpActionDisabled = _createDrillUpActionDisabled(ap);
        }
        return _drillUpActionDisabled;
    }

    private HttpAction _createDrillUpActionDisabled(HttpActionProvider ap) {
        // Drill up is always taken from the column title area, whichever axis it is shown on.
        String apAreaId = "COLUMN_TITLE_AREA";
        HttpAction drillUpAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_UP_ACTION");

        this._prepareCommonDrillUpActionProperties(drillUpAction);
        prepareCommonDisabledActionProperties(drillUpAction);
        return drillUpAction;
    }

    /** Gets the action manager's drill up action in a non-ajax state.
     * 
     * @param   ap  the action provider
     * 
     * @return the drill up action non ajax
     */
    synchronized HttpAction _getDrillUpActionNonAjax(HttpActionProvider ap) {
        if (_drillUpActionNonAjax == null) {
            _drillUpActionNonAjax = _createDrillUpActionNonAjax(ap);
        }
        return _drillUpActionNonAjax;
    }

    private HttpAction _createDrillUpActionNonAjax(HttpActionProvider ap) {
        String apAreaId = "COLUMN_TITLE_AREA";
        HttpAction drillUpAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_UP_ACTION");
        this._prepareCommonDrillUpActionProperties(drillUpAction);
        return drillUpAction;
    }

    /** Gets the action manager's drill up action in a ajaxified state.
     * 
     * @param   ap  the action provider
     * 
     * @return the drill up action ajaxified
     */
    synchronized HttpAction _getAjaxifiedDrillUpAction(HttpActionProvider ap) {
        if (_drillUpActionAjaxified == null) {
            _drillUpActionAjaxified = _createAjaxifiedDrillUpAction(ap);
        }
        return _drillUpActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillUpAction(HttpActionProvider ap) {
        String apAreaId = "COLUMN_TITLE_AREA";
        HttpAction drillUpAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_UP_ACTION");
        this._prepareCommonDrillUpActionProperties(drillUpAction);
        drillUpAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return drillUpAction;
    }

    /**
     * Prepare common drill up action properties.
     *
     * @param drillUpAction the drill up action
     */
    private void _prepareCommonDrillUpActionProperties(HttpAction drillUpAction) {
        ActionUtil.assignConstantCustomAttribute(drillUpAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        DynamicAttributeCommandInterface actionCommand = new WRSDrillUpCommand();
        drillUpAction.setCommand(actionCommand);

        L10N lz = this.getResourceBundle();
        // Only the tooltip is set here. The rest of the presentation comes from the provider.
        drillUpAction.putValue("ShortDescription", lz.getString("view.report.drill.up.txt"));
    }

    /** Gets the drill down action.
     * 
     * @param tableAdapter the AbstractTableAdapter under consideration
     * 
     * @return the drill down action
     */
    public HttpAction getDrillDownAction(MDTableAdapter tableAdapter) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return this._getDrillDownActionDisabled(ap);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedDrillDownAction(ap);
        } else {
            return this._getDrillDownActionNonAjax(ap);
        }
    }

    /** Gets the drill down action in a disabled state.
     * 
     * @param   ap  the action provider
     * 
     * @return the drill down action disabled
     */
    synchronized HttpAction _getDrillDownActionDisabled(HttpActionProvider ap) {
        if (_drillDownActionDisabled == null) {
            _drillDownActionDisabled = _createDrillDownActionDisabled(ap);
        }
        return _drillDownActionDisabled;
    }

    private HttpAction _createDrillDownActionDisabled(HttpActionProvider ap) {
        // Drill down is always taken from the column header area.
        String apAreaId = "COLUMN_HEADER_AREA";
        HttpAction drillDownAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_DOWN_ACTION");
        this._prepareCommonDrillDownActionProperties(drillDownAction);
        prepareCommonDisabledActionProperties(drillDownAction);
        return drillDownAction;
    }

    /** Gets the drill down action in a non-ajax state.
     * 
     * @param  ap  the action provider
     * 
     * @return the drill down action non ajax
     */
    synchronized HttpAction _getDrillDownActionNonAjax(HttpActionProvider ap) {
        if (_drillDownActionNonAjax == null) {
            _drillDownActionNonAjax = _createDrillDownActionNonAjax(ap);
        }
        return _drillDownActionNonAjax;
    }

    private HttpAction _createDrillDownActionNonAjax(HttpActionProvider ap) {
        String apAreaId = "COLUMN_HEADER_AREA";
        HttpAction drillDownAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_DOWN_ACTION");
        this._prepareCommonDrillDownActionProperties(drillDownAction);
        return drillDownAction;
    }

    /** Gets the drill down action in a ajaxified state.
     * 
     * @param   ap  the action provider
     * 
     * @return the drill down action ajaxified
     */
    synchronized HttpAction _getAjaxifiedDrillDownAction(HttpActionProvider ap) {
        if (_drillDownActionAjaxified == null) {
            _drillDownActionAjaxified = _createAjaxifiedDrillDownAction(ap);
        }
        return _drillDownActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillDownAction(HttpActionProvider ap) {
        String apAreaId = "COLUMN_HEADER_AREA";
        HttpAction drillDownAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "DRILL_DOWN_ACTION");
        this._prepareCommonDrillDownActionProperties(drillDownAction);
        drillDownAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return drillDownAction;
    }

    /**
     * Prepare common drill down action properties.
     *
     * @param drillDownAction the drill down action
     */
    private void _prepareCommonDrillDownActionProperties(HttpAction drillDownAction) {
        ActionUtil.assignConstantCustomAttribute(drillDownAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        DynamicAttributeCommandInterface actionCommand = new WRSDrillDownCommand();
        drillDownAction.setCommand(actionCommand);

        L10N lz = this.getResourceBundle();
        // Only the tooltip is set here, the same as for drill up.
        drillDownAction.putValue("ShortDescription", lz.getString("view.report.drill.down.txt"));
    }

    /**
     * Gets the swap action.
     *
     * @param  tableAdapter the table adapter
     * @param  forRows      the for rows
     *
     * @return the swap action
     */
    public HttpAction getSwapCategoryAction(MDTableAdapter tableAdapter, boolean forRows) {
        // The provider is only used when the cache slot for the chosen state and axis is empty.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);

        // Get the basic action based on the state of the row or column.

        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getSwapCategoryActionDisabled(ap, forRows);
        } else if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
            return this._getAjaxifiedSwapCategoryAction(ap, forRows);
        } else {
            return this._getSwapCategoryActionNonAjax(ap, forRows);
        }
    }

    /**
     * Gets the swap category action disabled.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the swap category action disabled
     */
    synchronized HttpAction _getSwapCategoryActionDisabled(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowSwapCategoryActionDisabled == null) {
                _rowSwapCategoryActionDisabled = _createSwapCategoryActionDisabled(ap, forRows);
            }
            return _rowSwapCategoryActionDisabled;
        } else {
            if (_columnSwapCategoryActionDisabled == null) {
                _columnSwapCategoryActionDisabled = _createSwapCategoryActionDisabled(ap, forRows);
            }
            return _columnSwapCategoryActionDisabled;
        }
    }

    /**
     * Creates a new swap category action disabled.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createSwapCategoryActionDisabled(HttpActionProvider ap, boolean forRows) {
        // Swap category comes from the title areas. The area id is also passed on to the strategy,
        // which needs it to initialise the action.
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT", apAreaId,
                "CHANGE_DATA_ITEM_ACTION");
        this._prepareCommonSwapCategoryActionProperties(action, apAreaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Gets the swap category action non ajax.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the swap category action non ajax
     */
    synchronized HttpAction _getSwapCategoryActionNonAjax(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowSwapCategoryActionNonAjax == null) {
                _rowSwapCategoryActionNonAjax = _createSwapCategoryActionNonAjax(ap, forRows);
            }
            return _rowSwapCategoryActionNonAjax;
        } else {
            if (_columnSwapCategoryActionNonAjax == null) {
                _columnSwapCategoryActionNonAjax = _createSwapCategoryActionNonAjax(ap, forRows);
            }
            return _columnSwapCategoryActionNonAjax;
        }
    }

    /**
     * Creates a new swap category action non ajax.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createSwapCategoryActionNonAjax(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction swapCategoryAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "CHANGE_DATA_ITEM_ACTION");
        this._prepareCommonSwapCategoryActionProperties(swapCategoryAction, apAreaId);
        return swapCategoryAction;
    }

    /**
     * Gets the swap category action ajaxified.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the swap category action ajaxified
     */
    synchronized HttpAction _getAjaxifiedSwapCategoryAction(HttpActionProvider ap, boolean forRows) {
        if (forRows) {
            if (_rowSwapCategoryActionAjaxified == null) {
                _rowSwapCategoryActionAjaxified = _createAjaxifiedSwapCategoryAction(ap, forRows);
            }
            return _rowSwapCategoryActionAjaxified;
        } else {
            if (_columnSwapCategoryActionAjaxified == null) {
                _columnSwapCategoryActionAjaxified = _createAjaxifiedSwapCategoryAction(ap, forRows);
            }
            return _columnSwapCategoryActionAjaxified;
        }
    }

    /**
     * Creates a new swap category action ajaxified.
     *
     * @param  ap      the ap
     * @param  forRows the for rows
     *
     * @return the http action
     */
    private HttpAction _createAjaxifiedSwapCategoryAction(HttpActionProvider ap, boolean forRows) {
        String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        HttpAction swapCategoryAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "CHANGE_DATA_ITEM_ACTION");
        this._prepareCommonSwapCategoryActionProperties(swapCategoryAction, apAreaId);
        swapCategoryAction.setURLTemplate(this.newVisualAdapterAjaxActionTemplate());
        return swapCategoryAction;
    }

    /**
     * Prepare common swap category action properties.
     *
     * @param swapCategoryAction the swap category action
     * @param areaId             the area id
     */
    private void _prepareCommonSwapCategoryActionProperties(HttpAction swapCategoryAction, String areaId) {
        ActionUtil.assignConstantCustomAttribute(swapCategoryAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        // The common properties are applied after the ajax type and before the overrides below.
        // The overrides have to come afterwards so that this action stays non-custom and internal,
        // with no command.
        this.prepareCommonProperties(swapCategoryAction);
        swapCategoryAction.setCustom(false);
        // The command is cleared because SwapCategoryItemStrategy configures the action in its
        // place.
        swapCategoryAction.setCommand(null);
        swapCategoryAction.setExternal(false);
        swapCategoryAction.setActive(true);

        SwapCategoryContext swapContext = new SwapCategoryContext();
        SwapCategoryItemStrategy swapStrategy = new SwapCategoryItemStrategy(swapContext);

        // The strategy is only used to initialise the action here. It is not attached with
        // setActionStrategy, unlike the menu item action below.
        swapStrategy.initializeAction(swapCategoryAction, areaId, this.getLocale());
    }

    /** Gets the swap category menu item action.
     * 
     * @param   tableAdapter   the table adapter
     * 
     * @return the swap category menu item action
     */
    public HttpAction getSwapCategoryMenuItemAction(MDTableAdapter tableAdapter) {
        // The swap menu item has no ajax variant. It is only ever enabled or disabled.
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return this._getSwapCategoryMenuItemActionDisabled(tableAdapter);
        } else {
            return this._getSwapCategoryMenuItemAction(tableAdapter);
        }
    }

    /**
     * Gets the swap category menu item action.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the swap category menu item action
     */
    synchronized HttpAction _getSwapCategoryMenuItemAction(MDTableAdapter tableAdapter) {
        // The action provider is taken from whichever adapter first reaches an empty slot, and the
        // cached instance is reused for every later adapter.
        if (_swapCategoryMenuItemAction == null) {
            _swapCategoryMenuItemAction = _createSwapCategoryMenuItemAction(tableAdapter);
        }
        return _swapCategoryMenuItemAction;
    }

    /**
     * Creates a new swap category menu item action.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the http action
     */
    private HttpAction _createSwapCategoryMenuItemAction(MDTableAdapter tableAdapter) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        // The menu item label action always comes from the row title area, whichever axis is being
        // swapped.
        String apAreaId = "ROW_TITLE_AREA";
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT", apAreaId,
                "CHANGE_DATA_ITEM_LABEL_ACTION");
        this._prepareCommonSwapMenuItemActionProperties(action);
        return action;
    }

    /** Gets the swap category menu item action disabled.
     * 
     * @param   tableAdapter   the table adapter
     * 
     * @return the swap category menu item action disabled
     */
    synchronized HttpAction _getSwapCategoryMenuItemActionDisabled(MDTableAdapter tableAdapter) {
        if (_swapCategoryMenuItemActionDisabled == null) {
            _swapCategoryMenuItemActionDisabled = _createSwapCategoryMenuItemActionDisabled(tableAdapter);
        }
        return _swapCategoryMenuItemActionDisabled;
    }

    /**
     * Creates a new swap category menu item action disabled.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the http action
     */
    private HttpAction _createSwapCategoryMenuItemActionDisabled(MDTableAdapter tableAdapter) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        String apAreaId = "ROW_TITLE_AREA";
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT", apAreaId,
                "CHANGE_DATA_ITEM_LABEL_ACTION");
        this._prepareCommonSwapMenuItemActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Prepare common swap menu item action properties.
     *
     * @param action the action
     */
    private void _prepareCommonSwapMenuItemActionProperties(HttpAction action) {
        this.prepareCommonProperties(action);

        action.setCustom(false);
        action.setCommand(null);
        action.setExternal(false);
        action.setActive(true);
        // This item is a menu label, not a link. SwapItemMenuActionStrategy supplies its
        // behaviour.
        action.setLink(false);
        SwapCategoryContext swapContext = new SwapCategoryContext();

        SwapItemMenuActionStrategy swapStrategy = new SwapItemMenuActionStrategy(swapContext);

        action.setActionStrategy(swapStrategy);
    }

    /**
     * Gets the contextual filter action.
     *
     * @param  visualAdapter the visual adapter
     * @param  forRows       the for rows
     *
     * @return the contextual filter action
     */
    public HttpAction getContextualFilterAction(MDTableAdapter visualAdapter, boolean forRows) {
        // Filter and rank use TYPE_DATA_ACTION for the ajax test, matching the attribute assigned
        // in prepareFilterRankColumnActionCommonProperties.
        if (!isRom2CompatibleAndRenderable(visualAdapter)) {
            return _getContextualFilterActionDisabled(forRows);
        } else if (isAjaxAction(visualAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedContextualFilterAction(forRows);
        } else {
            return _getContextualFilterActionNonAjax(forRows);
        }
    }

    /**
     * Gets the contextual filter action disabled.
     *
     * @param  forRows the for rows
     *
     * @return the contextual filter action disabled
     */
    synchronized HttpAction _getContextualFilterActionDisabled(boolean forRows) {
        // Filter and rank share one factory. Only the action type constant passed to it tells them
        // apart, together with the row or column flag.
        if (forRows) {
            if (_rowFilterActionDisabled == null) {
                _rowFilterActionDisabled = _createContextualFilterRankActionDisabled(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _rowFilterActionDisabled;
        } else {
            if (_columnFilterActionDisabled == null) {
                _columnFilterActionDisabled = _createContextualFilterRankActionDisabled(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _columnFilterActionDisabled;
        }
    }

    /**
     * Gets the contextual filter action non ajax.
     *
     * @param  forRows the for rows
     *
     * @return the contextual filter action non ajax
     */
    synchronized HttpAction _getContextualFilterActionNonAjax(boolean forRows) {
        if (forRows) {
            if (_rowFilterActionNonAjax == null) {
                _rowFilterActionNonAjax = _createContextualFilterRankActionNonAjax(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _rowFilterActionNonAjax;
        } else {
            if (_columnFilterActionNonAjax == null) {
                _columnFilterActionNonAjax = _createContextualFilterRankActionNonAjax(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _columnFilterActionNonAjax;
        }
    }

    /**
     * Gets the ajaxified contextual filter action.
     *
     * @param  forRows the for rows
     *
     * @return the ajaxified contextual filter action
     */
    synchronized HttpAction _getAjaxifiedContextualFilterAction(boolean forRows) {
        if (forRows) {
            if (_rowFilterActionAjaxified == null) {
                _rowFilterActionAjaxified = _createAjaxifiedContextualFilterRankAction(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _rowFilterActionAjaxified;
        } else {
            if (_columnFilterActionAjaxified == null) {
                _columnFilterActionAjaxified = _createAjaxifiedContextualFilterRankAction(
                        CrosstabActionManager.RS_CONTEXTUAL_FILTER_ACTION, forRows);
            }
            return _columnFilterActionAjaxified;
        }
    }

    /**
     * Gets the contextual rank action.
     *
     * @param  visualAdapter the visual adapter
     * @param  forRows       the for rows
     *
     * @return the contextual rank action
     */
    public HttpAction getContextualRankAction(MDTableAdapter visualAdapter, boolean forRows) {
        if (!isRom2CompatibleAndRenderable(visualAdapter)) {
            return _getContextualRankActionDisabled(forRows);
        } else if (isAjaxAction(visualAdapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedContextualRankAction(forRows);
        } else {
            return _getContextualRankActionNonAjax(forRows);
        }
    }

    /**
     * Gets the contextual rank action disabled.
     *
     * @param  forRows the for rows
     *
     * @return the contextual rank action disabled
     */
    synchronized HttpAction _getContextualRankActionDisabled(boolean forRows) {
        if (forRows) {
            if (_rowRankActionDisabled == null) {
                _rowRankActionDisabled = _createContextualFilterRankActionDisabled(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _rowRankActionDisabled;
        } else {
            if (_columnRankActionDisabled == null) {
                _columnRankActionDisabled = _createContextualFilterRankActionDisabled(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _columnRankActionDisabled;
        }
    }

    /**
     * Gets the ajaxified contextual rank action.
     *
     * @param  forRows the for rows
     *
     * @return the ajaxified contextual rank action
     */
    synchronized HttpAction _getAjaxifiedContextualRankAction(boolean forRows) {
        if (forRows) {
            if (_rowRankActionAjaxified == null) {
                _rowRankActionAjaxified = _createAjaxifiedContextualFilterRankAction(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _rowRankActionAjaxified;
        } else {
            if (_columnRankActionAjaxified == null) {
                _columnRankActionAjaxified = _createAjaxifiedContextualFilterRankAction(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _columnRankActionAjaxified;
        }
    }

    /**
     * Gets the contextual rank action non ajax.
     *
     * @param  forRows the for rows
     *
     * @return the contextual rank action non ajax
     */
    synchronized HttpAction _getContextualRankActionNonAjax(boolean forRows) {
        if (forRows) {
            if (_rowRankActionNonAjax == null) {
                _rowRankActionNonAjax = _createContextualFilterRankActionNonAjax(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _rowRankActionNonAjax;
        } else {
            if (_columnRankActionNonAjax == null) {
                _columnRankActionNonAjax = _createContextualFilterRankActionNonAjax(
                        CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION, forRows);
            }
            return _columnRankActionNonAjax;
        }
    }

    /**
     * Creates a new contextual filter rank action disabled.
     *
     * @param  actionType the action type
     * @param  forRows    the for rows
     *
     * @return the http action
     */
    private HttpAction _createContextualFilterRankActionDisabled(String actionType, boolean forRows) {
        HttpAction action = new HttpAction();
        // The disabled filter/rank variant has no URL template of its own. Disabling is applied
        // after the common properties.
        this.prepareFilterRankColumnActionCommonProperties(action, actionType, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Creates a new ajaxified contextual filter rank action.
     *
     * @param  actionType the action type
     * @param  forRows    the for rows
     *
     * @return the http action
     */
    private HttpAction _createAjaxifiedContextualFilterRankAction(String actionType, boolean forRows) {
        HttpAction filterRankAction = new HttpAction();
        this.prepareFilterRankColumnActionCommonProperties(filterRankAction, actionType, forRows);
        // Filter and rank open a dialog, so the ajax variant uses the ajax open-dialog template
        // instead of the visual adapter template.
        filterRankAction.setURLTemplate(this.newAjaxOpenDlgActionTemplate(true));
        return filterRankAction;
    }

    /**
     * Creates a new contextual filter rank action non ajax.
     *
     * @param  actionType the action type
     * @param  forRows    the for rows
     *
     * @return the http action
     */
    private HttpAction _createContextualFilterRankActionNonAjax(String actionType, boolean forRows) {
        HttpAction filterRankAction = new HttpAction();
        this.prepareFilterRankColumnActionCommonProperties(filterRankAction, actionType, forRows);
        filterRankAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
        // The non-ajax dialog redraws the report when it closes.
        ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgClosedKey", "cwRedrawReport");
        return filterRankAction;
    }

    /**
     * Prepare filter rank column action common properties.
     *
     * @param filterRankAction the filter rank action
     * @param actionType       the action type
     * @param forRows          the for rows
     */
    protected void prepareFilterRankColumnActionCommonProperties(HttpAction filterRankAction, String actionType,
            boolean forRows) {
        this.prepareCustomActionCommonProperties(filterRankAction);
        filterRankAction.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(filterRankAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");

        ViewTimeFilterRankInvocationCommand filterRankCommand = new ViewTimeFilterRankInvocationCommand();
        L10N lz = this.getResourceBundle();
        String actionLabelKey;
        Object mbConditionType;
        // Any action type other than the rank constant is treated as filter. That choice sets both
        // the label key and the default measure condition type.
        if (CrosstabActionManager.RS_CONTEXTUAL_RANK_ACTION.equals(actionType)) {
            if (forRows) {
                actionLabelKey = "rankAndFilter.dialog.rank.crosstab.row.txt";
            } else {
                actionLabelKey = "rankAndFilter.dialog.rank.crosstab.column.txt";
            }
            mbConditionType = "MEASURE_CONDITION_TYPE_RANK";
        } else {
            if (forRows) {
                actionLabelKey = "rankAndFilter.dialog.filter.crosstab.row.txt";
            } else {
                actionLabelKey = "rankAndFilter.dialog.filter.crosstab.column.txt";
            }
            mbConditionType = "MEASURE_CONDITION_TYPE_FILTER";
        }

        // The default condition type decides whether the dialog opens on ranking or on filtering.
        filterRankCommand.setDefaultMeasureBasedConditionType(mbConditionType);
        filterRankAction.setCommand(filterRankCommand);
        String label = lz.getString(actionLabelKey);
        setDisplayLabel(filterRankAction, label);

        // add tuple element to action
        filterRankAction.putValue("tupleElement", null);
        ActionUtil.makeAttributeVisible(filterRankAction, "tupleElement",
                false);
        ActionUtil.makeAttributeDynamic(filterRankAction, "tupleElement",
                true);
        AttributeDescriptorInterface teDescriptor = filterRankAction
                .getAttributeDescriptor("tupleElement");
        teDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

        // add dialog-related properties
        ActionUtil.assignCustomAttribute(filterRankAction, "dialogCommand", "openDialog");
        // A null Target keeps the dialog from opening in a named window or frame target.
        ActionUtil.assignConstantAttribute(filterRankAction, "Target", null);
        ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgUrl", "openViewModeFilterRankDialog.do");
        ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgName", "cwDialogManager.RANK_FILTER");
        ActionUtil.assignConstantAttribute(filterRankAction, "cwDlgFeaturesKey", "cwDialogManager.RANK_FILTER");
    }

    /**
     * Gets the resize column action.
     *
     * @param  tableAdapter the table adapter
     * @param  areaId       the area id
     *
     * @return the resize column action
     */
    public HttpAction getResizeColumnAction(MDTableAdapter tableAdapter, String areaId) {
        // Resize has only a non-ajax variant, so the adapter's ajax setting and its renderable
        // state are not consulted.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        return this._getResizeColumnActionNonAjax(ap, areaId);
    }

    /**
     * Gets the resize column action non ajax.
     *
     * @param  ap     the ap
     * @param  areaId the area id
     *
     * @return the resize column action non ajax
     */
    synchronized HttpAction _getResizeColumnActionNonAjax(HttpActionProvider ap, String areaId) {
        // Only COLUMN_HEADER_AREA gets its own slot. Every other area id, null included, shares
        // the title slot, which keeps the area id it was first built with.
        if ("COLUMN_HEADER_AREA".equals(areaId)) {
            if (_headerResizeColumnActionNonAjax == null) {
                _headerResizeColumnActionNonAjax = _createResizeColumnActionNonAjax(ap, areaId);
            }
            return _headerResizeColumnActionNonAjax;
        } else {
            if (_titleResizeColumnActionNonAjax == null) {
                _titleResizeColumnActionNonAjax = _createResizeColumnActionNonAjax(ap, areaId);
            }
            return _titleResizeColumnActionNonAjax;
        }
    }

    /**
     * Creates a new resize column action non ajax.
     *
     * @param  ap     the ap
     * @param  areaId the area id
     *
     * @return the http action
     */
    private HttpAction _createResizeColumnActionNonAjax(HttpActionProvider ap, String areaId) {
        HttpAction resizeColumnAction = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                areaId, "RESIZE_COLUMN_ACTION");
        this._prepareCommonResizeColumnActionProperties(resizeColumnAction, areaId);
        return resizeColumnAction;
    }

    /**
     * Prepare common resize column action properties.
     *
     * @param resizeColumnAction the resize column action
     * @param areaId             the area id
     */
    private void _prepareCommonResizeColumnActionProperties(HttpAction resizeColumnAction, String areaId) {
        ActionUtil
                .assignConstantCustomAttribute(resizeColumnAction, "AJAX_ACTION_TYPE", 
                        "TYPE_NO_AJAX_ACTION");

        CitationResizeColumnStrategy resizeStrategy = new CitationResizeColumnStrategy();
        // The strategy is initialised with this action's area before it is attached. The ROM2
        // command then carries out the resize.
        resizeStrategy.initializeAction(resizeColumnAction, areaId, this.getLocale());
        resizeColumnAction.setActionStrategy(resizeStrategy);
        ResizeColumnROM2Command resizeCommand = new ResizeColumnROM2Command();
        resizeColumnAction.setCommand(resizeCommand);
    }

    /**
     * Gets the breadcrumb action manager.
     *
     * @return the breadcrumb action manager
     */
    private BreadcrumbActionManager _getBreadcrumbActionManager() {
        // The breadcrumb manager is created on first use and shares this manager's session.
        // close() releases it.
        if (_breadcrumbManager == null) {
            _breadcrumbManager = new BreadcrumbActionManager(this.getSessionScopeManager());
        }
        return _breadcrumbManager;
    }

    /**
     * Should breadcrumb action be enabled.
     *
     * @param  adapter the adapter
     *
     * @return true, if successful
     */
    private boolean shouldBreadcrumbActionBeEnabled(VisualAdapterInterface adapter) {
        Capabilities capabilities = this.getSessionScopeManager().getCapabilities();
        // Breadcrumb drill needs both the user's OLAP drill capability and a ROM2-compatible,
        // renderable adapter.
        boolean enabledAction = capabilities.isOLAPDrillAllowed() && isRom2CompatibleAndRenderable(adapter);
        return enabledAction;
    }

    /**
     * Gets the breadcrumb drill to level action.
     *
     * @param  adapter the adapter
     *
     * @return the breadcrumb drill to level action
     */
    public HttpAction getBreadcrumbDrillToLevelAction(VisualAdapterInterface adapter) {
        boolean enabledAction = shouldBreadcrumbActionBeEnabled(adapter);

        // The breadcrumb manager decides which instance to return for the enabled flag computed
        // here.
        return this._getBreadcrumbActionManager().getDrillToLevelAction(adapter, enabledAction);
    }

    /**
     * Gets the breadcrumb drill to member action.
     *
     * @param  adapter the adapter
     *
     * @return the breadcrumb drill to member action
     */
    public HttpAction getBreadcrumbDrillToMemberAction(VisualAdapterInterface adapter) {
        boolean enabledAction = shouldBreadcrumbActionBeEnabled(adapter);

        return this._getBreadcrumbActionManager().getDrillToMemberAction(adapter, enabledAction);
    }

    /**
     * Gets the data value popup action.
     *
     * @param  adapter the adapter
     *
     * @return the data value popup action
     */
    public HttpAction getDataValuePopupAction(VisualAdapterInterface adapter) {
        // The popup action is built once and has no disabled or ajax variant. The adapter argument
        // is not used.
        if (_dataValuePopupAction == null) {
            HttpAction action = new HttpAction();

            this.prepareCustomActionCommonProperties(action);
            String dropDownActionType = "DATA_CELL_DROPDOWN";
            action.setActionType("DATA_CELL_DROPDOWN");
            action.setExternal(true);
            // "%areaValue" is a template placeholder, so the rendered name is the cell's own
            // value.
            action.putValue("Name", "%areaValue");
            action.putValue("ShortDescription", this.getResourceBundle().getString("view.report.clickForOptions.txt"));

            _dataValuePopupAction = action;
        }

        return _dataValuePopupAction;
    }

    /**
     * Checks if is drill to detail applicable.
     *
     * @param  tableAdapter the table adapter
     *
     * @return true, if is drill to detail applicable
     */
    public static boolean isDrillToDetailApplicable(MDTableAdapter tableAdapter) {
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(tableAdapter);
        // A missing session manager or a missing drill-to-detail capability gives false without
        // touching the data provider.
        if (null != ssm && ssm.getCapabilities().isOLAPDrillToDetailAllowed()) {
            try {
                DataProvider dataProvider = tableAdapter.getDataProvider();
                // Only an OLAP data provider can report details. Any other provider gives false.
                if ((dataProvider instanceof OlapDataProvider)) {
                    OlapDataProvider olapprovider = (OlapDataProvider) dataProvider;
                    return olapprovider.hasDetails();
                }
                return false;
            } catch (ReportRenderException rre) {
                // A render exception is logged and not rethrown, and the method then answers
                // false.
                ssm.getLog(CrosstabActionManager.class).log(Log.WARN, rre);
            }
        }

        return false;
    }

    /**
     * Gets the header drill to detail action.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the header drill to detail action
     */
    public HttpAction getDrillToDetailHeaderAction(MDTableAdapter tableAdapter) {
        // Drill to detail is only disabled when rendering cannot be attempted.
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return _getDrillToDetailHeaderActionDisabled(tableAdapter);
        }

        return _getDrillToDetailHeaderAction(tableAdapter);
    }

    /**
     * Gets the drill to detail header action.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the drill to detail header action
     */
    private synchronized HttpAction _getDrillToDetailHeaderAction(MDTableAdapter tableAdapter) {
        // The provider comes from the first adapter to reach this point, and the action is then
        // reused for all adapters.
        if (_dtdHeaderAction == null) {
            HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            _dtdHeaderAction = _createDrillToDetailHeaderAction(ap);
        }

        return _dtdHeaderAction;
    }

    /**
     * Creates a new drill to detail header action.
     *
     * @param  actionProvider the action provider
     *
     * @return the http action
     */
    private HttpAction _createDrillToDetailHeaderAction(HttpActionProvider actionProvider) {
        // The header variant always comes from the row header area.
        HttpAction action = (HttpAction) actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                "ROW_HEADER_AREA", "SHOW_DETAIL_DATA_ACTION");
        this._prepareCommonDTDActionProperties(action);

        return action;
    }

    /**
     * Gets the drill to detail header action disabled.
     *
     * @param  tableAdapter the table adapter
     *
     * @return the drill to detail header action disabled
     */
    private synchronized HttpAction _getDrillToDetailHeaderActionDisabled(MDTableAdapter tableAdapter) {
        if (_dtdHeaderActionDisabled == null) {
            HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                    "ROW_HEADER_AREA", "SHOW_DETAIL_DATA_ACTION");
            this._prepareCommonDTDActionProperties(action);
            prepareCommonDisabledActionProperties(action);

            _dtdHeaderActionDisabled = action;
        }

        return _dtdHeaderActionDisabled;
    }

    /**
     * Gets the data cell drill to detail action.
     *
     * @param  tableAdapter        the table adapter
     * @param  useAreaValueAsLabel the use area value as label
     *
     * @return the data cell drill to detail action
     */
    public HttpAction getDrillToDetailDataCellAction(MDTableAdapter tableAdapter, boolean useAreaValueAsLabel) {
        if (!canRenderingAttemptBeMade(tableAdapter)) {
            return _getDTDDataCellActionDisabled(tableAdapter, useAreaValueAsLabel);
        }

        return _getDTDDataCellAction(tableAdapter, useAreaValueAsLabel);
    }

    /**
     * Gets the dtd data cell action.
     *
     * @param  tableAdapter        the table adapter
     * @param  useAreaValueAsLabel the use area value as label
     *
     * @return the dtd data cell action
     */
    private synchronized HttpAction _getDTDDataCellAction(MDTableAdapter tableAdapter, boolean useAreaValueAsLabel) {
        // There are two data cell variants. _sl uses a fixed localized label, and _avl takes its
        // label from the cell value. Each variant also has its own disabled slot.
        if (useAreaValueAsLabel) {
            if (_dtdDataCellAction_avl == null) {
                HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
                _dtdDataCellAction_avl = _createDTDDataCellAction_avl(ap);
            }

            return _dtdDataCellAction_avl;
        }

        if (_dtdDataCellAction_sl == null) {
            HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            _dtdDataCellAction_sl = _createDTDDataCellAction(ap);
        }

        return _dtdDataCellAction_sl;
    }

    /**
     * Creates a new dtd data cell action.
     *
     * @param  actionProvider the action provider
     *
     * @return the http action
     */
    private HttpAction _createDTDDataCellAction(HttpActionProvider actionProvider) {
        HttpAction action = (HttpAction) actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                "DATA_CELL_AREA", "SHOW_DETAIL_DATA_ACTION");
        this._prepareCommonDTDActionProperties(action);

        String label = this.getResourceBundle().getString("view.report.detail.data.txt");
        action.putValue("Label", label);

        return action;
    }

    /**
     * Creates a new dtd data cell action_avl.
     *
     * @param  actionProvider the action provider
     *
     * @return the http action
     */
    private HttpAction _createDTDDataCellAction_avl(HttpActionProvider actionProvider) {
        // The _avl variant is the fixed-label action with its label then switched to the area
        // value. The derivation has to come after creation so that it replaces the fixed label.
        HttpAction action = this._createDTDDataCellAction(actionProvider);
        ActionUtil.deriveLabelFromAreaValue(action);

        return action;
    }

    /**
     * Gets the dtd data cell action disabled.
     *
     * @param  tableAdapter        the table adapter
     * @param  useAreaValueAsLabel the use area value as label
     *
     * @return the dtd data cell action disabled
     */
    private synchronized HttpAction _getDTDDataCellActionDisabled(MDTableAdapter tableAdapter, boolean useAreaValueAsLabel) {
        if (useAreaValueAsLabel) {
            if (_dtdDataCellAction_avlDisabled == null) {
                HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
                _dtdDataCellAction_avlDisabled = _createDTDDataCellAction_avl(ap);
                // Disabling is applied to a freshly built instance, never to the live cached one,
                // so the enabled _avl action is not affected.
                prepareCommonDisabledActionProperties(_dtdDataCellAction_avlDisabled);
            }

            return _dtdDataCellAction_avlDisabled;
        }

        if (_dtdDataCellAction_slDisabled == null) {
            HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            _dtdDataCellAction_slDisabled = _createDTDDataCellAction(ap);
            prepareCommonDisabledActionProperties(_dtdDataCellAction_slDisabled);
        }

        return _dtdDataCellAction_slDisabled;
    }

    /**
     * Prepare common dtd action properties.
     *
     * @param action the action
     */
    private void _prepareCommonDTDActionProperties(HttpAction action) {
        String tooltip = this.getResourceBundle().getString("view.report.detail.data.txt");
        action.putValue("ShortDescription", tooltip);

        // The base URL is cleared so that the DTD dialog template below fully determines the URL.
        action.setURLBase(null);

        action.setURLTemplate(ActionUtil.newWRSOpenDTDDialogTemplate());

        ActionUtil.assignConstantAttribute(action, "Target", null);

        ActionUtil.assignConstantAttribute(action, "cwDlgUrl", "drillToDetail.do");
        ActionUtil.assignConstantAttribute(action, "cwDlgName", "cwDialogManager.DRILL_TO_DETAIL");
        ActionUtil.assignConstantAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.DRILL_TO_DETAIL");
        ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");

        // Each action gets its own detail data viewer, which is stored on the action below as
        // showDetailDataViewer.
        ShowDetailDataComposite sdc = new ShowDetailDataComposite();

        // When the locale forces no-wrap table text, the viewer's table, data, numeric and column
        // header styles all get white-space: nowrap.
        if (Style.isTableTextNowrapForced(this.getLocale())) {
            TableViewComposite tvc = (TableViewComposite) sdc
                    .getComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE");
            TableView tv = (TableView) tvc.getComponent("TABLEVIEW_TABLEDATA");

            tv.getStyleMap().put("TABLEVIEW_STYLE", new StyleInfo("mainTable", "white-space: nowrap"));
            tv.getStyleMap().put("TABLEVIEW_DATA_STYLE", new StyleInfo("tableData", "white-space: nowrap"));
            tv.getStyleMap().put("TABLEVIEW_DATA_NUMERIC_STYLE", new StyleInfo("tableDataNumeric", "white-space: nowrap"));
            tv.getStyleMap().put("TABLEVIEW_COLUMN_HEADER_STYLE",
                    new StyleInfo("showDetailTableColumnHeader", "white-space: nowrap"));
        }

        // Controller for partial page updates of the detail data viewer
        sdc.setAJAXControllerURL("drillToDetailPPR.do");

        // URL template used by the detail data viewer
        StringBuilder templatePattern = new StringBuilder("drillToDetail.do").append(
                "%").append("QUERYSTRING"); 
            
        sdc.setURLTemplate(new SimpleTemplate(templatePattern.toString()));
        action.putValue("showDetailDataViewer", sdc);
    }

    protected void prepareExportToExcelActionCommonProperties(SelectorAction action) {
        // Keeps the base export setup, then points the dialog name and features key at the OLAP
        // table export dialog.
        super.prepareExportToExcelActionCommonProperties(action);
        ActionUtil.assignConstantAttribute(action, "cwDlgName", "cwDialogManager.EXPORT_TO_EXCEL_TABLE_OLAP");
        ActionUtil.assignConstantAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.EXPORT_TO_EXCEL_TABLE_OLAP");
    }
}
