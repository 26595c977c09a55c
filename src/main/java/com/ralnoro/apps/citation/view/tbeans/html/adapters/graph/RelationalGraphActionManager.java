/*
 * Builds and hands out the HttpAction objects for a relational graph's sort-ascending,
 * sort-descending, hide-data-item, tile zoom-in, tile zoom-out and resize actions. Each public
 * getter chooses a variant and then calls a synchronized getter, which creates the action on first
 * use and caches it in a field of this manager. Sort and hide have three variants: disabled when
 * the adapter fails isRom2CompatibleAndRenderable, Ajax when isAjaxAction holds for
 * "TYPE_DATA_ACTION", and non-Ajax otherwise. Zoom and resize have only the Ajax and non-Ajax
 * variants, keyed on "TYPE_OTHER_ACTION". Sort and hide also keep separate caches for
 * "ANALYSIS_LABEL_AREA" and for every other area id.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.TileZoomInROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.TileZoomOutROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.GraphHideDataItemCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.WRSSortGraphCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * Each action is built once per manager and variant and is then returned to every caller. Code
 * that changes an action returned from a getter therefore changes what later callers receive.
 */
public class RelationalGraphActionManager extends GraphActionManager {

    /**
     * Cached sort-ascending actions for the "ANALYSIS_LABEL_AREA" area (measure), one field per
     * variant. Each field stays null until its synchronized getter first runs.
     */
    private HttpAction _measureSortAsendingActionNonAjax = null;
    private HttpAction _measureSortAsendingActionAjaxified = null;
    private HttpAction _measureSortAsendingActionDisabled = null;

    /**
     * Cached sort-ascending actions for any area id other than "ANALYSIS_LABEL_AREA". The first
     * such area id seen decides how the cached action is built.
     */
    private HttpAction _categorySortAsendingActionNonAjax = null;
    private HttpAction _categorySortAsendingActionAjaxified = null;
    private HttpAction _categorySortAsendingActionDisabled = null;

    /**
     * Measure-area sort-descending cache, split by variant in the same way as the ascending
     * fields.
     */
    private HttpAction _measureSortDescendingActionNonAjax = null;
    private HttpAction _measureSortDescendingActionAjaxified = null;
    private HttpAction _measureSortDescendingActionDisabled = null;

    /**
     * Category-area sort-descending cache, shared by all area ids other than
     * "ANALYSIS_LABEL_AREA".
     */
    private HttpAction _categorySortDescendingActionNonAjax = null;
    private HttpAction _categorySortDescendingActionAjaxified = null;
    private HttpAction _categorySortDescendingActionDisabled = null;

    /**
     * Hide actions for the measure area. They are built with new HttpAction rather than through
     * the action provider.
     */
    private HttpAction _measureHideActionNonAjax = null;
    private HttpAction _measureHideActionAjaxified = null;
    private HttpAction _measureHideActionDisabled = null;

    /**
     * Hide actions shared by all non-measure area ids.
     */
    private HttpAction _categoryHideActionNonAjax = null;
    private HttpAction _categoryHideActionAjaxified = null;
    private HttpAction _categoryHideActionDisabled = null;

    /**
     * Resize, zoom-in and zoom-out have no disabled variant and no per-area split, so each needs
     * one field for Ajax and one for non-Ajax.
     */
    private HttpAction _resizeActionNonAjax = null;
    private HttpAction _resizeActionAjaxified = null;

    private HttpAction _tileZoomInActionNonAjax = null;
    private HttpAction _tileZoomInActionAjaxified = null;

    private HttpAction _tileZoomOutActionNonAjax = null;
    private HttpAction _tileZoomOutActionAjaxified = null;

    /**
     * Hands the session manager to GraphActionManager. No actions are created here; each one is
     * built lazily on its first request.
     */
    public RelationalGraphActionManager(SessionScopeManager sessionManager) {
        super(sessionManager);
    }

    /**
     * Only delegates to the superclass. The cached action fields are not reset here.
     */
    public void close() {
        super.close();
    }

    /**
     * The renderability check runs before the Ajax check, so an adapter that is not
     * ROM2-compatible and renderable always gets the disabled action. For example, an Ajax-capable
     * adapter that fails isRom2CompatibleAndRenderable still receives the disabled action.
     */
    public HttpAction getSortAscendingAction(VisualAdapterInterface adapter, String areaId) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (!isRom2CompatibleAndRenderable(adapter)){
            return _getSortAscendingActionDisabled(ap, areaId);
        } else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")){
            return _getAjaxifiedSortAscendingAction(ap, areaId);
        } else {
            return _getSortAscendingActionNonAjax(ap, areaId);
        }
    }
    /**
     * Synchronized so that two threads cannot both see null and build two instances. The ap and
     * areaId arguments matter only on the call that creates the action. A null areaId goes to the
     * category branch, because "ANALYSIS_LABEL_AREA".equals(null) is false.
     */
    synchronized HttpAction _getSortAscendingActionDisabled(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortAsendingActionDisabled == null) {
                _measureSortAsendingActionDisabled = _createSortAscendingActionDisabled(ap, areaId);
            }
            return _measureSortAsendingActionDisabled;
        } else {
            if (_categorySortAsendingActionDisabled == null) {
                _categorySortAsendingActionDisabled = _createSortAscendingActionDisabled(ap, areaId);
            }
            return _categorySortAsendingActionDisabled;
        }
    }

    /**
     * Builds the action through the provider and applies the shared sort setup. The disabled
     * properties are applied last, so anything they set overrides the shared setup.
     */
    private HttpAction _createSortAscendingActionDisabled(HttpActionProvider ap, String areaId) {
        final HttpAction action = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Same lazy, per-area caching as the disabled getter, but for adapters that passed the
     * renderability check and are not treated as Ajax.
     */
    synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortAsendingActionNonAjax == null) {
                _measureSortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ap, areaId);
            }
            return _measureSortAsendingActionNonAjax;
        } else {
            if (_categorySortAsendingActionNonAjax == null) {
                _categorySortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ap, areaId);
            }
            return _categorySortAsendingActionNonAjax;
        }
    }

    /**
     * A plain provider-built action with only the shared sort-ascending setup; it has no URL
     * template override and no disabled properties.
     */
    private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider ap, String areaId) {
        final HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(sortAscendingAction, areaId);
        return sortAscendingAction;
    }

    /**
     * Used when the adapter reports Ajax support for "TYPE_DATA_ACTION". The measure-area and
     * category-area caches are filled independently of each other.
     */
    synchronized HttpAction _getAjaxifiedSortAscendingAction(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortAsendingActionAjaxified == null) {
                _measureSortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ap, areaId);
            }
            return _measureSortAsendingActionAjaxified;
        } else {
            if (_categorySortAsendingActionAjaxified == null) {
                _categorySortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ap, areaId);
            }
            return _categorySortAsendingActionAjaxified;
        }
    }

    /**
     * Identical to the non-Ajax build except that its URL template is replaced afterwards. The
     * replacement comes after the shared setup, so it takes precedence over any template that
     * setup might assign.
     */
    private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider ap, String areaId) {
        final HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(sortAscendingAction, areaId);
        sortAscendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return sortAscendingAction;
    }

    /**
     * Shared setup for every ascending variant: common properties, the "TYPE_DATA_ACTION" Ajax
     * type, a WRSSortGraphCommand built with 0, a label, and images. The descending setup differs
     * only in passing 1 to the command, its resource keys and its image names.
     */
    private void _prepareCommonSortAscendingActionProperties(HttpAction sortAscendingAction, String areaId) {
        prepareCommonProperties(sortAscendingAction);
        ActionUtil.assignConstantCustomAttribute(sortAscendingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        final WRSSortGraphCommand sortAscendingCommand =
            new WRSSortGraphCommand(0);
        sortAscendingAction.setCommand(sortAscendingCommand);

        // Set the label
        String label = "";
        // On the measure label area the label comes from a format resource filled with the
        // "%areaValue%()" placeholder; every other area gets a fixed text. Either branch
        // overwrites the empty initial value.
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            label = getResourceBundle().processFormat("view.report.sortAscending.by.fmt.txt", "%areaValue%()");
        } else {
            label = getResourceBundle().getString("view.report.sortAscending.txt");
        }
        setDisplayLabel(sortAscendingAction, label);
        // The same label text is also stored as ShortDescription. Both Label and ShortDescription
        // are marked dynamic, so the value set here acts only as the starting value.
        ActionUtil.makeAttributeDynamic(sortAscendingAction, "Label", true);

        ActionUtil.assignConstantAttribute(sortAscendingAction, "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(sortAscendingAction, "ShortDescription", true);
        // Two separate images are set: a normal one and a "_dis" one for the disabled state.
        setImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS");
        setDisabledImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS_dis");
    }

    /**
     * Mirrors getSortAscendingAction: the disabled variant is chosen first, then Ajax or non-Ajax,
     * each through its own synchronized cache.
     */
    public HttpAction getSortDescendingAction(VisualAdapterInterface adapter, String areaId) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (!isRom2CompatibleAndRenderable(adapter)){
            return _getSortDescendingActionDisabled(ap, areaId);
        } else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")){
            return _getAjaxifiedSortDescendingAction(ap, areaId);
        } else {
            return _getSortDescendingActionNonAjax(ap, areaId);
        }
    }

    /**
     * Lazily builds and caches the disabled descending action, with one instance for the measure
     * label area and one shared by every other area id.
     */
    synchronized HttpAction _getSortDescendingActionDisabled(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortDescendingActionDisabled == null) {
                _measureSortDescendingActionDisabled = _createSortDescendingActionDisabled(ap, areaId);
            }
            return _measureSortDescendingActionDisabled;
        } else {
            if (_categorySortDescendingActionDisabled == null) {
                _categorySortDescendingActionDisabled = _createSortDescendingActionDisabled(ap, areaId);
            }
            return _categorySortDescendingActionDisabled;
        }
    }

    /**
     * Requests "DESCENDING_SORT_ACTION" from the provider, applies the shared descending setup,
     * and applies the disabled properties last.
     */
    private HttpAction _createSortDescendingActionDisabled(HttpActionProvider ap, String areaId) {
        final HttpAction action = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * The cache for the non-Ajax descending action. The provider and area id passed on later calls
     * are ignored once the field is set.
     */
    synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortDescendingActionNonAjax == null) {
                _measureSortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ap, areaId);
            }
            return _measureSortDescendingActionNonAjax;
        } else {
            if (_categorySortDescendingActionNonAjax == null) {
                _categorySortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ap, areaId);
            }
            return _categorySortDescendingActionNonAjax;
        }
    }

    /**
     * Provider-built descending action with only the shared setup applied.
     */
    private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider ap, String areaId) {
        final HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(sortDescendingAction, areaId);
        return sortDescendingAction;
    }

    /**
     * The cache for the Ajax descending action, split by area in the same way as the other sort
     * getters.
     */
    synchronized HttpAction _getAjaxifiedSortDescendingAction(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureSortDescendingActionAjaxified == null) {
                _measureSortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ap, areaId);
            }
            return _measureSortDescendingActionAjaxified;
        } else {
            if (_categorySortDescendingActionAjaxified == null) {
                _categorySortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ap, areaId);
            }
            return _categorySortDescendingActionAjaxified;
        }
    }

    /**
     * Applies the shared descending setup first and then replaces the URL template with the
     * visual-adapter Ajax template.
     */
    private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider ap, String areaId) {
        final HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
            "GRAPH_SUPPORT",
            areaId,
            "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(sortDescendingAction, areaId);
        sortDescendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return sortDescendingAction;
    }

    /**
     * Same steps as the ascending setup, but with WRSSortGraphCommand(1), the sortDescending
     * resource keys and the descending images.
     */
    private void _prepareCommonSortDescendingActionProperties(HttpAction sortDescendingAction, String areaId) {
        prepareCommonProperties(sortDescendingAction);
        ActionUtil.assignConstantCustomAttribute(sortDescendingAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        final WRSSortGraphCommand sortDescendingCommand =
            new WRSSortGraphCommand(1);
        sortDescendingAction.setCommand(sortDescendingCommand);

        // Set the label
        String label = "";
        // The measure label area gets the formatted "by" text with the "%areaValue%()"
        // placeholder; every other area gets the fixed sortDescending text.
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            label = getResourceBundle().processFormat("view.report.sortDescending.by.fmt.txt", "%areaValue%()");
        } else {
            label = getResourceBundle().getString("view.report.sortDescending.txt");
        }
        setDisplayLabel(sortDescendingAction, label);
        ActionUtil.makeAttributeDynamic(sortDescendingAction, "Label", true);

        ActionUtil.assignConstantAttribute(sortDescendingAction, "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(sortDescendingAction, "ShortDescription", true);
        setImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS");
        setDisabledImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS_dis");
    }

    /**
     * Follows the same three-way choice as the sort getters: disabled when not renderable, Ajax
     * when "TYPE_DATA_ACTION" is Ajax-enabled, and non-Ajax otherwise.
     */
    public HttpAction getHideDataItemAction(VisualAdapterInterface adapter, String areaId){
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (!isRom2CompatibleAndRenderable(adapter)){
            return _getHideActionDisabled(ap, areaId);
        } else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")){
            return _getAjaxifiedHideAction(ap, areaId);
        } else {
            return _getHideActionNonAjax(ap, areaId);
        }
    }

    /**
     * Caches the disabled hide action separately for "ANALYSIS_LABEL_AREA" and for every other
     * area id.
     */
    synchronized HttpAction _getHideActionDisabled(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureHideActionDisabled == null) {
                _measureHideActionDisabled = _createHideActionDisabled(ap, areaId);
            }
            return _measureHideActionDisabled;
        } else {
            if (_categoryHideActionDisabled == null) {
                _categoryHideActionDisabled = _createHideActionDisabled(ap, areaId);
            }
            return _categoryHideActionDisabled;
        }
    }

    /**
     * The hide action is created directly as a new HttpAction rather than through
     * ap.newActionInstance. The disabled properties are applied after the shared hide setup.
     */
    private HttpAction _createHideActionDisabled(HttpActionProvider ap, String areaId) {
        final HttpAction action = new HttpAction();
        _prepareCommonHideActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Lazily builds and caches the non-Ajax hide action for each of the two area groups.
     */
    synchronized HttpAction _getHideActionNonAjax(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureHideActionNonAjax == null) {
                _measureHideActionNonAjax = _createHideActionNonAjax(ap, areaId);
            }
            return _measureHideActionNonAjax;
        } else {
            if (_categoryHideActionNonAjax == null) {
                _categoryHideActionNonAjax = _createHideActionNonAjax(ap, areaId);
            }
            return _categoryHideActionNonAjax;
        }
    }

    /**
     * A new HttpAction with only the shared hide setup applied.
     */
    private HttpAction _createHideActionNonAjax(HttpActionProvider ap, String areaId) {
        final HttpAction hideAction = new HttpAction();
        _prepareCommonHideActionProperties(hideAction, areaId);
        return hideAction;
    }

    /**
     * The cache for the Ajax hide action. Each area group gets its own instance on first use.
     */
    synchronized HttpAction _getAjaxifiedHideAction(HttpActionProvider ap, String areaId) {
        if ("ANALYSIS_LABEL_AREA".equals(areaId)) {
            if (_measureHideActionAjaxified == null) {
                _measureHideActionAjaxified = _createAjaxifiedHideAction(ap, areaId);
            }
            return _measureHideActionAjaxified;
        } else {
            if (_categoryHideActionAjaxified == null) {
                _categoryHideActionAjaxified = _createAjaxifiedHideAction(ap, areaId);
            }
            return _categoryHideActionAjaxified;
        }
    }

    /**
     * After the shared hide setup, the URL template is swapped for the visual-adapter Ajax
     * template.
     */
    private HttpAction _createAjaxifiedHideAction(HttpActionProvider ap, String areaId) {
        final HttpAction hideAction = new HttpAction();
        _prepareCommonHideActionProperties(hideAction, areaId);
        hideAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return hideAction;
    }

    /**
     * Unlike the sort setup, this does not call prepareCommonProperties. It sets the action type
     * explicitly to "RS_REMOVE_MEMBER_ACTION" and always uses the formatted hide label, whatever
     * the area.
     */
    private void _prepareCommonHideActionProperties(HttpAction hideAction, String areaId){
        ActionUtil.assignConstantCustomAttribute(hideAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        hideAction.setActionType("RS_REMOVE_MEMBER_ACTION");

        final String label = getResourceBundle().processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");
        // The "column" value starts as null and is made invisible but dynamic. Its attribute
        // descriptor is also flagged with the supplemental property "COMMAND" set to true.
        hideAction.putValue("column", null);
        ActionUtil.makeAttributeVisible(hideAction, "column", false);
        ActionUtil.makeAttributeDynamic(hideAction, "column", true);
        final AttributeDescriptorInterface columnDescriptor = hideAction.getAttributeDescriptor("column");
        columnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

        // The single formatted label is stored as the display label, as "Name" and as
        // "ShortDescription". Only Label is then marked dynamic.
        setDisplayLabel(hideAction, label);
        hideAction.putValue("Name", label);
        hideAction.putValue("ShortDescription", label);
        ActionUtil.makeAttributeDynamic(hideAction, "Label", true);

        setImage(hideAction, "wrs_RemoveMember");
        setDisabledImage(hideAction, "wrs_RemoveMember_dis");

        // The command is attached last, after all the attributes and images have been set.
        final GraphHideDataItemCommand hideDataItemCommand = new GraphHideDataItemCommand();
        hideAction.setCommand(hideDataItemCommand);
    }

    /**
     * Has no disabled branch, so a zoom-in action is returned regardless of
     * isRom2CompatibleAndRenderable. The Ajax check uses "TYPE_OTHER_ACTION" rather than the
     * data-action type.
     */
    public HttpAction getTileZoomInAction(VisualAdapterInterface adapter) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")){
            return _getAjaxifiedTileZoomInAction(ap);
        } else {
            return _getTileZoomInActionNonAjax(ap);
        }
    }

    /**
     * A single cached instance serves every caller of the non-Ajax variant, because zoom actions
     * are not keyed by area.
     */
    synchronized HttpAction _getTileZoomInActionNonAjax(HttpActionProvider ap) {
        if (_tileZoomInActionNonAjax == null) {
            _tileZoomInActionNonAjax = _createTileZoomInActionNonAjax(ap);
        }
        return _tileZoomInActionNonAjax;
    }

    /**
     * Always requested for the "DATA_VALUE_AREA" area with the "ZOOM_IN_GRAPH_ACTION" type.
     */
    private HttpAction _createTileZoomInActionNonAjax(HttpActionProvider ap){
        final HttpAction tileZoomInAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "ZOOM_IN_GRAPH_ACTION");
        _prepareCommonTileZoomInActionProperties(tileZoomInAction);
        return tileZoomInAction;
    }

    /**
     * Lazily builds and caches the one Ajax zoom-in action.
     */
    synchronized HttpAction _getAjaxifiedTileZoomInAction(HttpActionProvider ap) {
        if (_tileZoomInActionAjaxified == null) {
            _tileZoomInActionAjaxified = _createAjaxifiedTileZoomInAction(ap);
        }
        return _tileZoomInActionAjaxified;
    }

    /**
     * Applies the shared zoom-in setup and then overrides the URL template for Ajax.
     */
    private HttpAction _createAjaxifiedTileZoomInAction(HttpActionProvider ap){
        final HttpAction tileZoomInAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "ZOOM_IN_GRAPH_ACTION");
        _prepareCommonTileZoomInActionProperties(tileZoomInAction);
        tileZoomInAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return tileZoomInAction;
    }

    /**
     * Uses prepareCustomActionCommonProperties instead of the prepareCommonProperties used by the
     * sort actions. It forces the action active and tags it as "TYPE_OTHER_ACTION" before
     * attaching a TileZoomInROM2Command.
     */
    private void _prepareCommonTileZoomInActionProperties(HttpAction zoomInAction){
        prepareCustomActionCommonProperties(zoomInAction);
        zoomInAction.setActive(true);
        zoomInAction.setActionType("ZOOM_IN_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(zoomInAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        final TileZoomInROM2Command zoomInCommand = new TileZoomInROM2Command();
        zoomInAction.setCommand(zoomInCommand);
    }

    /**
     * Same structure as getTileZoomInAction: it chooses only between Ajax and non-Ajax, keyed on
     * "TYPE_OTHER_ACTION".
     */
    public HttpAction getTileZoomOutAction(VisualAdapterInterface adapter) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")){
            return _getAjaxifiedTileZoomOutAction(ap);
        } else {
            return _getTileZoomOutActionNonAjax(ap);
        }
    }

    /**
     * Lazily builds and caches the one non-Ajax zoom-out action.
     */
    synchronized HttpAction _getTileZoomOutActionNonAjax(HttpActionProvider ap) {
        if (_tileZoomOutActionNonAjax == null) {
            _tileZoomOutActionNonAjax = _createTileZoomOutActionNonAjax(ap);
        }
        return _tileZoomOutActionNonAjax;
    }

    /**
     * Requested for "DATA_VALUE_AREA" with the "ZOOM_OUT_GRAPH_ACTION" type.
     */
    private HttpAction _createTileZoomOutActionNonAjax(HttpActionProvider ap){
        final HttpAction tileZoomOutAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "ZOOM_OUT_GRAPH_ACTION");
        _prepareCommonTileZoomOutActionProperties(tileZoomOutAction);
        return tileZoomOutAction;
    }

    /**
     * Lazily builds and caches the one Ajax zoom-out action.
     */
    synchronized HttpAction _getAjaxifiedTileZoomOutAction(HttpActionProvider ap) {
        if (_tileZoomOutActionAjaxified == null) {
            _tileZoomOutActionAjaxified = _createAjaxifiedTileZoomOutAction(ap);
        }
        return _tileZoomOutActionAjaxified;
    }

    /**
     * Shared zoom-out setup first, then the Ajax URL template.
     */
    private HttpAction _createAjaxifiedTileZoomOutAction(HttpActionProvider ap){
        final HttpAction tileZoomOutAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "ZOOM_OUT_GRAPH_ACTION");
        _prepareCommonTileZoomOutActionProperties(tileZoomOutAction);
        tileZoomOutAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return tileZoomOutAction;
    }

    /**
     * Receives the zoom-out action. It applies the same steps as the zoom-in setup but with the
     * "ZOOM_OUT_GRAPH_ACTION" type and a TileZoomOutROM2Command.
     */
    private void _prepareCommonTileZoomOutActionProperties(HttpAction zoomInAction){
        prepareCustomActionCommonProperties(zoomInAction);
        zoomInAction.setActive(true);
        zoomInAction.setActionType("ZOOM_OUT_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(zoomInAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        final TileZoomOutROM2Command zoomOutCommand = new TileZoomOutROM2Command();
        zoomInAction.setCommand(zoomOutCommand);
    }

    /**
     * Resize likewise has no disabled variant; "TYPE_OTHER_ACTION" decides between the Ajax and
     * non-Ajax caches.
     */
    public HttpAction getResizeAction(VisualAdapterInterface adapter) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")){
            return _getAjaxifiedResizeAction(ap);
        } else {
            return _getResizeActionNonAjax(ap);
        }
    }
    /**
     * Lazily builds and caches the one non-Ajax resize action.
     */
    synchronized HttpAction _getResizeActionNonAjax(HttpActionProvider ap) {
        if (_resizeActionNonAjax == null) {
            _resizeActionNonAjax = _createResizeActionNonAjax(ap);
        }
        return _resizeActionNonAjax;
    }
    /**
     * Requested for "DATA_VALUE_AREA" with the "RESIZE_GRAPH_ACTION" type.
     */
    private HttpAction _createResizeActionNonAjax(HttpActionProvider ap){
        final HttpAction resizeAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "RESIZE_GRAPH_ACTION");
        _prepareCommonResizeActionProperties(resizeAction);
        return resizeAction;
    }
    /**
     * Lazily builds and caches the one Ajax resize action.
     */
    synchronized HttpAction _getAjaxifiedResizeAction(HttpActionProvider ap) {
        if (_resizeActionAjaxified == null) {
            _resizeActionAjaxified = _createAjaxifiedResizeAction(ap);
        }
        return _resizeActionAjaxified;
    }

    /**
     * Shared resize setup, then the Ajax URL template replaces the default.
     */
    private HttpAction _createAjaxifiedResizeAction(HttpActionProvider ap){
        final HttpAction resizeAction = (HttpAction) ap.newActionInstance(
                "GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "RESIZE_GRAPH_ACTION");
        _prepareCommonResizeActionProperties(resizeAction);
        resizeAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return resizeAction;
    }

    /**
     * Resize gets an action strategy rather than a command. The strategy is initialized against
     * the action, with "DATA_VALUE_AREA" and the current locale, before it is attached, so the
     * action already carries whatever initializeAction sets when the strategy is installed.
     */
    private void _prepareCommonResizeActionProperties(HttpAction resizeAction) {
        prepareCustomActionCommonProperties(resizeAction);
        resizeAction.setActive(true);
        resizeAction.setActionType("RESIZE_GRAPH_ACTION");
        ActionUtil.assignConstantCustomAttribute(resizeAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        final CitationResizeColumnStrategy resizeStrategy = new CitationResizeColumnStrategy();
        resizeStrategy.initializeAction(resizeAction, "DATA_VALUE_AREA", getLocale());
        resizeAction.setActionStrategy(resizeStrategy);
    }
}
