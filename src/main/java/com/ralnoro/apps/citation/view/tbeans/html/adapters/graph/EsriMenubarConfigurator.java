/*
 * Builds the toolbar of an ESRI map view. Each toolbar action is registered with the ESRI action
 * manager under the "MAP_TOOLBAR_AREA" area, and a root action order list is built to fix the
 * order of the buttons. Which buttons appear depends on the session's capabilities (basic edit,
 * OLAP drill, expand/collapse) and on whether the map's model object carries a report link and
 * whether that link has parameters. Once the order list is installed on the action provider, the
 * chart's current interaction mode is checked against the actions and replaced with a default if
 * it is not accepted. configureMenuBar is the only public entry point; the other static helpers
 * keep no state of their own and work through the adapter.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * This class configures the action support menubar on an ESRI map.
 */
public class EsriMenubarConfigurator {

    /**
     * Every registration and the final setActionOrderList call get their menubar through this
     * lookup, so they all target whatever menubar ESRIActionManager returns for this adapter.
     */
    private static ActionProviderMenuBar _getMenubar(MDESRIMapAdapter esriAdapter) {
        return ESRIActionManager.getMenubar(esriAdapter);
    }

    private static OLAPESRIMapChart _getESRIMapChart(MDESRIMapAdapter esriAdapter) {
        // Casting through Object lets this compile whatever the declared return type of
        // getChartComponent is; the runtime object must still be an OLAPESRIMapChart, or a
        // ClassCastException is thrown.
        return (OLAPESRIMapChart) (Object) esriAdapter.getChartComponent();
    }

    private static void registerMenubarAction(HttpAction action,
                                              ESRIActionManager actionManager, MDESRIMapAdapter esriAdapter) {
        // Every toolbar action goes into the same "MAP_TOOLBAR_AREA" area, and that area name must
        // match the one passed to setActionOrderList at the end of configureMenuBar.
        actionManager.registerAction(esriAdapter, action, "MAP_TOOLBAR_AREA", _getMenubar(esriAdapter));
    }

    private static boolean hasReportLink(MDESRIMapAdapter esriAdapter) {
        // A null model object counts as having no report link; a model object that is not a
        // CitationGeomap throws ClassCastException here.
        CitationGeomap esriMap = (CitationGeomap) CitationAdapterUtils.getROM2Object(esriAdapter);
        return ((esriMap != null) && (esriMap.getAction() != null));
    }

    private static boolean hasReportLinkWithDynamicParameters(MDESRIMapAdapter esriAdapter) {
        CitationGeomap esriMap = (CitationGeomap) CitationAdapterUtils.getROM2Object(esriAdapter);
        if ((esriMap != null) && (esriMap.getAction() != null)) {
            // True only if the link's parameter list is non-empty; a link with no parameters
            // returns false, so the selection modes stay off while report linking itself can still
            // be on.
            return !esriMap.getAction().getParameterList().isEmpty();
        }
        return false;
    }

    public static void configureMenuBar(CitationViewMDESRIMapAdapter esriAdapter) {

        SessionScopeManager sessionScopeManager = CitationAdapterUtils.getSessionScopeManager(esriAdapter);
        Capabilities capabilities = sessionScopeManager.getCapabilities();

        ActionProviderMenuBar menubar = _getMenubar(esriAdapter);

        OLAPESRIMapChart mapComponent = _getESRIMapChart(esriAdapter);

        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(esriAdapter);
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(esriAdapter);
        ESRIActionManager actionManager = actionManagers.getESRIActionManager();

        // Separator, spacer and edge actions are registered once up front; afterwards only their
        // action types are added to the order lists, as often as needed (for example, the repeated
        // spacer, line, spacer groups).
        HttpAction lineAction = actionManager.getSeparatorAction(esriAdapter);
        registerMenubarAction(lineAction, actionManager, esriAdapter);

        HttpAction spacerAction = actionManager.getSpacerAction(esriAdapter);
        registerMenubarAction(spacerAction, actionManager, esriAdapter);

        HttpAction leftAction = actionManager.getMenubarLeftEdgeAction(esriAdapter);
        registerMenubarAction(leftAction, actionManager, esriAdapter);

        HttpAction rightAction = actionManager.getMenubarRightEdgeAction(esriAdapter);
        registerMenubarAction(rightAction, actionManager, esriAdapter);

        final String rootAOLName = "ROOT_NAME";

        // The order in which action types are added to this list is the order it holds: the left
        // edge goes first here and the right edge is added last, so they bracket everything else.
        ActionOrderList rootAol = new ActionOrderList(rootAOLName, 30);
        rootAol.add(leftAction.getActionType());

        // The whole edit group is added only when basic edit is allowed: the dropdown with
        // filter/rank and exception highlighting, then properties, then export.
        if (capabilities.isTableAndGraphBasicEditAllowed()) {
            HttpAction dropDownMenuAction = actionManager.getDropDownMenuAction(esriAdapter);
            registerMenubarAction(dropDownMenuAction, actionManager, esriAdapter);
            String editMenuListName = menubar.getId();
            // A blank or empty menubar id falls back to "cwMapMenubar". For example, id "map1"
            // gives "map1_editMenuList", while a blank id gives "cwMapMenubar_editMenuList".
            editMenuListName = CommonUtils.isEmptyOrWhiteSpace(editMenuListName) ? "cwMapMenubar" : editMenuListName;
            editMenuListName = new StringBuffer().append(editMenuListName).append("_editMenuList").toString();
            ActionOrderList editMenuAol = new ActionOrderList(editMenuListName, 3);
            // The sub-list is told not to be enabled when it is empty, and it is bound to the
            // dropdown action's type, so the two entries added next belong to that dropdown.
            editMenuAol.setEnabledIfEmpty(false);
            editMenuAol.setActionType(dropDownMenuAction.getActionType());

            HttpAction filterRankAction = actionManager.getFilterRankAction(esriAdapter);
            registerMenubarAction(filterRankAction, actionManager, esriAdapter);
            editMenuAol.add(filterRankAction.getActionType());

            HttpAction xHighlightAction = actionManager.getExceptionHighlightingAction(esriAdapter);
            registerMenubarAction(xHighlightAction, actionManager, esriAdapter);
            editMenuAol.add(xHighlightAction.getActionType());

            // The nested list goes into the root list as a single element through addElement,
            // unlike the plain action types added with add.
            rootAol.addElement(editMenuAol);

            rootAol.add(spacerAction.getActionType());

            HttpAction propertiesAction = actionManager.getPropertiesAction(esriAdapter);
            registerMenubarAction(propertiesAction, actionManager, esriAdapter);
            rootAol.add(propertiesAction.getActionType());

            // Export is added only when the adapter is exportable, and it brings its own leading
            // spacer so the properties button and the export button stay apart.
            if (ESRIActionManager.isExportable(esriAdapter)) {
                rootAol.add(spacerAction.getActionType());

                HttpAction exportAction = actionManager.getExportToExcelAction(esriAdapter);
                registerMenubarAction(exportAction, actionManager, esriAdapter);
                rootAol.add(exportAction.getActionType());
            }

            rootAol.add(spacerAction.getActionType());
            rootAol.add(lineAction.getActionType());
            rootAol.add(spacerAction.getActionType());
        }

        // Zoom in, zoom out, pan and reset are registered and added on every call, whatever the
        // capabilities.
        HttpAction zoomInModeAction = actionManager.getZoomInModeAction(esriAdapter);
        registerMenubarAction(zoomInModeAction, actionManager, esriAdapter);
        rootAol.add(zoomInModeAction.getActionType());

        HttpAction zoomOutModeAction = actionManager.getZoomOutModeAction(esriAdapter);
        registerMenubarAction(zoomOutModeAction, actionManager, esriAdapter);
        rootAol.add(zoomOutModeAction.getActionType());

        HttpAction panModeAction = actionManager.getPanModeAction(esriAdapter);
        registerMenubarAction(panModeAction, actionManager, esriAdapter);
        rootAol.add(panModeAction.getActionType());

        HttpAction fullExtentsAction = actionManager.getResetToDataAction(esriAdapter);
        registerMenubarAction(fullExtentsAction, actionManager, esriAdapter);
        rootAol.add(fullExtentsAction.getActionType());

        // The drill buttons are preceded by a spacer, line, spacer group; expand and collapse
        // below get no separator of their own.
        if (capabilities.isOLAPDrillAllowed()) {
            rootAol.add(spacerAction.getActionType());
            rootAol.add(lineAction.getActionType());
            rootAol.add(spacerAction.getActionType());

            HttpAction drillDownModeAction = actionManager.getDrillDownModeAction(esriAdapter);
            registerMenubarAction(drillDownModeAction, actionManager, esriAdapter);
            rootAol.add(drillDownModeAction.getActionType());

            HttpAction drillUpAction = actionManager.getDrillUpAction(esriAdapter);
            registerMenubarAction(drillUpAction, actionManager, esriAdapter);
            rootAol.add(drillUpAction.getActionType());
        }

        if (capabilities.isOLAPExpandAndCollapseAllowed()) {
            HttpAction expandModeAction = actionManager.getExpandModeAction(esriAdapter);
            registerMenubarAction(expandModeAction, actionManager, esriAdapter);
            rootAol.add(expandModeAction.getActionType());

            HttpAction collapseModeAction = actionManager.getCollapseModeAction(esriAdapter);
            registerMenubarAction(collapseModeAction, actionManager, esriAdapter);
            rootAol.add(collapseModeAction.getActionType());
        }

        rootAol.add(spacerAction.getActionType());
        rootAol.add(lineAction.getActionType());
        rootAol.add(spacerAction.getActionType());

        // Computed once and used twice: to gate the selection buttons and to switch report linking
        // on the chart.
        boolean reportLinksPresent = hasReportLink(esriAdapter);

        // Both checks must hold. A link without parameters still turns linking on below but adds
        // no region or rectangle selection buttons.
        if (reportLinksPresent && hasReportLinkWithDynamicParameters(esriAdapter)) {
            HttpAction regionSelectionAction = actionManager.getRegionSelectionModeAction(esriAdapter);
            registerMenubarAction(regionSelectionAction, actionManager, esriAdapter);
            rootAol.add(regionSelectionAction.getActionType());

            HttpAction rectangularSelectionAction = actionManager.getRectangularSelectionModeAction(esriAdapter);
            registerMenubarAction(rectangularSelectionAction, actionManager, esriAdapter);
            rootAol.add(rectangularSelectionAction.getActionType());
        }
        // Set on every call, true or false, so a map that no longer has a report link has linking
        // switched off.
        mapComponent.setReportLinkingOn(reportLinksPresent);

        HttpAction identifyModeAction = actionManager.getIdentifyModeAction(esriAdapter);
        registerMenubarAction(identifyModeAction, actionManager, esriAdapter);
        rootAol.add(identifyModeAction.getActionType());

        rootAol.add(rightAction.getActionType());

        // Installs the finished root list on the provider, keyed by the menubar's action support
        // type and the same area name used when the actions were registered.
        actionProvider.setActionOrderList(menubar.getActionSupportType(), rootAol, menubar, "MAP_TOOLBAR_AREA");

        menubar.setSeparator(null); // No separator line on the menubar.

        // Runs after the toolbar is built, so the chart is not left in a mode that _acceptMode
        // rejects for the current setup.
        _ensureLegalMode(esriAdapter);
    }

    /**
     * If the current mode is rejected, it is replaced. For example, mode 9 with no parameterised
     * link becomes 0 if drill down is enabled, otherwise 6 if identify is enabled, otherwise -1.
     */
    private static void _ensureLegalMode(CitationViewMDESRIMapAdapter esriAdapter) {
        OLAPESRIMapChart mapChart = _getESRIMapChart(esriAdapter);
        int currentMode = mapChart.getMode();

        if (!_acceptMode(currentMode, esriAdapter)) {
            int legalDefaultMode = _getLegalDefaultMode(esriAdapter);
            mapChart.setMode(legalDefaultMode);
        }
    }

    /**
     * Each mode number is accepted when the action paired with it in the cases below reports
     * isEnabled. Modes 9 and 13 depend on a report link with parameters, and mode 12 on any report
     * link; every other number returns false.
     */
    private static boolean _acceptMode(int mode, CitationViewMDESRIMapAdapter esriAdapter) {
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(esriAdapter);
        ESRIActionManager actionManager = actionManagers.getESRIActionManager();

        switch(mode) {
            case 2: {
                HttpAction zoomInModeAction = actionManager.getZoomInModeAction(esriAdapter);
                return zoomInModeAction.isEnabled();
            }
            case 3: {
                HttpAction zoomOutModeAction = actionManager.getZoomOutModeAction(esriAdapter);
                return zoomOutModeAction.isEnabled();
            }
            case 4: {
                HttpAction panModeAction = actionManager.getPanModeAction(esriAdapter);
                return panModeAction.isEnabled();
            }
            case 5: {
                HttpAction fullExtentsAction = actionManager.getResetToDataAction(esriAdapter);
                return fullExtentsAction.isEnabled();
            }
            case 6: {
                HttpAction identifyModeAction = actionManager.getIdentifyModeAction(esriAdapter);
                return identifyModeAction.isEnabled();
            }
            case 7: {
                HttpAction expandModeAction = actionManager.getExpandModeAction(esriAdapter);
                return expandModeAction.isEnabled();
            }
            case 8: {
                HttpAction collapseModeAction = actionManager.getCollapseModeAction(esriAdapter);
                return collapseModeAction.isEnabled();
            }
            // Modes that need a report link with dynamic parameters.
            case 9: ;
            // Case 9 has only an empty statement and falls through into this block, so modes 9 and
            // 13 return the same check.
            case 13: {
                return hasReportLinkWithDynamicParameters(esriAdapter);
            }
            case 0: {
                HttpAction drillDownModeAction = actionManager.getDrillDownModeAction(esriAdapter);
                return drillDownModeAction.isEnabled();
            }
            case 1: {
                HttpAction drillUpAction = actionManager.getDrillUpAction(esriAdapter);
                return drillUpAction.isEnabled();
            }
            // Mode that needs a report link.
            case 12: {
                return hasReportLink(esriAdapter);
            }
        }

        // Reached for any number without a case, including the -1 that _getLegalDefaultMode can
        // return, so -1 is never accepted.
        return false;
    }

    /**
     * Tries the candidates in order and returns the first one _acceptMode accepts. If neither is
     * accepted it returns -1, and _ensureLegalMode sets that on the chart as it is.
     */
    private static int _getLegalDefaultMode(CitationViewMDESRIMapAdapter esriAdapter) {

        // Prefer drill down mode, then identify mode, else no mode.
        if (_acceptMode(0, esriAdapter)) {
            return 0;
        }

        if (_acceptMode(6, esriAdapter)) {
            return 6;
        }

        return -1;
    }
}
