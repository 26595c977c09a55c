/*
 * Registers the crosstab's HTTP actions with the report's action managers, with one public method
 * per part of the view: headers and data cells, breadcrumb, row scrolling and column scrolling.
 * Each method gets the ActionManagers for the adapter and a keyed component of the adapter's
 * OLAPTableViewComposite, and returns quietly if either is missing. It then hands groups of
 * actions for one area id to _register, which registers only non-null, enabled actions.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabSortActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

/**
 * Puts the report viewer's actions on a crosstab: the header actions (drill, expand, collapse,
 * isolate and, for a user who may edit, sort and hide), the data cells' detail data action where
 * the data has details, the breadcrumb's drill actions and the row and column scroll actions.
 */
public class CitationOLAPActionMutator {

    /**
     * Header actions are registered for both row and column headers; sort and hide are added only
     * when the session allows basic table editing.
     */
    public void setupTableBodyActions(MDTableAdapter tableAdapter) {
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(tableAdapter);
        HttpActionProviderViewInterface tableView = _getComponent(tableAdapter, "OLAPTABLEVIEW_TABLEDATA");
        if (am == null || tableView == null) {
            return;
        }
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(tableAdapter);
        // A missing session scope manager counts as having no edit rights.
        boolean editAllowed = ssm != null && ssm.getCapabilities().isTableAndGraphBasicEditAllowed();
        CrosstabActionManager cam = am.getCrosstabActionManager();
        CrosstabSortActionManager csam = am.getCrosstabSortActionManager();
        // The first pass is for rows (ROW_HEADER_AREA), the second for columns
        // (COLUMN_HEADER_AREA). Drill down, drill up and hide take no axis flag, so the same calls
        // are made on both passes.
        boolean[] axes = { true, false };
        for (int a = 0; a < axes.length; a++) {
            boolean forRows = axes[a];
            String areaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
            _register(cam, tableAdapter, tableView, areaId, new HttpAction[] {
                cam.getDrillDownAction(tableAdapter),
                cam.getDrillUpAction(tableAdapter),
                cam.getExpandAction(tableAdapter, forRows),
                cam.getCollapseAction(tableAdapter, forRows),
                cam.getIsolateAction(tableAdapter, forRows) });
            // Sort ascending, sort descending and hide are registered after the navigation actions
            // of the same area.
            if (editAllowed) {
                _register(cam, tableAdapter, tableView, areaId, new HttpAction[] {
                    csam.getHeaderSortAscendingAction(tableAdapter, forRows),
                    csam.getHeaderSortDescendingAction(tableAdapter, forRows),
                    cam.getHideCategoryAction(tableAdapter) });
            }
        }
        // The detail action goes on the data cells only when the check on this adapter says drill
        // to detail applies.
        if (CrosstabActionManager.isDrillToDetailApplicable(tableAdapter)) {
            _register(cam, tableAdapter, tableView, "DATA_CELL_AREA", new HttpAction[] {
                cam.getDrillToDetailDataCellAction(tableAdapter, false) });
        }
    }

    /**
     * Uses the drill state component, not the table data component, as the view for the
     * breadcrumb's two drill actions.
     */
    public void setupBreadcrumbComponentActions(MDTableAdapter tableAdapter) {
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(tableAdapter);
        HttpActionProviderViewInterface drillState = _getComponent(tableAdapter, "OLAPTABLEVIEW_DRILLSTATE");
        if (am == null || drillState == null) {
            return;
        }
        CrosstabActionManager cam = am.getCrosstabActionManager();
        _register(cam, tableAdapter, drillState, "DRILL_STATE_AREA", new HttpAction[] {
            cam.getBreadcrumbDrillToLevelAction(tableAdapter),
            cam.getBreadcrumbDrillToMemberAction(tableAdapter) });
    }

    /**
     * Registers forward and backward row scrolling, each with its one-step action and its jump to
     * the last or first row. It uses the table action manager, not the crosstab one.
     */
    public void configureRowNavigationBarActions(MDTableAdapter tableAdapter) {
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(tableAdapter);
        HttpActionProviderViewInterface tableView = _getComponent(tableAdapter, "OLAPTABLEVIEW_TABLEDATA");
        if (am == null || tableView == null) {
            return;
        }
        TableActionManager tam = am.getTableActionManager(tableAdapter);
        _register(tam, tableAdapter, tableView, "ROW_SCROLL_FORWARD_AREA", new HttpAction[] {
            tam.getRowNavForwardAction(tableAdapter), tam.getRowNavForwardLastRowAction(tableAdapter) });
        _register(tam, tableAdapter, tableView, "ROW_SCROLL_BACKWARD_AREA", new HttpAction[] {
            tam.getRowNavBackwardAction(tableAdapter), tam.getRowNavBackwardFirstRowAction(tableAdapter) });
    }

    /**
     * Mirrors the row bar setup for columns, with the column scroll areas and the jump to the last
     * or first column.
     */
    public void configureColumnNavigationBarActions(MDTableAdapter tableAdapter) {
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(tableAdapter);
        HttpActionProviderViewInterface tableView = _getComponent(tableAdapter, "OLAPTABLEVIEW_TABLEDATA");
        if (am == null || tableView == null) {
            return;
        }
        TableActionManager tam = am.getTableActionManager(tableAdapter);
        _register(tam, tableAdapter, tableView, "COLUMN_SCROLL_FORWARD_AREA", new HttpAction[] {
            tam.getColumnNavForwardAction(tableAdapter), tam.getColumnNavForwardLastColumnAction(tableAdapter) });
        _register(tam, tableAdapter, tableView, "COLUMN_SCROLL_BACKWARD_AREA", new HttpAction[] {
            tam.getColumnNavBackwardAction(tableAdapter), tam.getColumnNavBackwardFirstColumnAction(tableAdapter) });
    }

    /** Registers the enabled actions in the area of the view. */
    private static void _register(ReportElementActionManager manager, MDTableAdapter tableAdapter,
                                  HttpActionProviderViewInterface view, String areaId, HttpAction[] actions) {
        // Array order is registration order within the area.
        for (int i = 0; i < actions.length; i++) {
            // Null actions are skipped before isEnabled is called, so a null from a manager simply
            // leaves no entry.
            if (actions[i] != null && actions[i].isEnabled()) {
                manager.registerAction(tableAdapter, actions[i], areaId, view);
            }
        }
    }

    /**
     * Returns null when the adapter's bean is not an OLAPTableViewComposite or the keyed component
     * cannot provide HTTP actions; each public method then returns without registering anything.
     */
    private static HttpActionProviderViewInterface _getComponent(MDTableAdapter tableAdapter, String key) {
        Object composite = tableAdapter.getTransformationBean();
        if (!(composite instanceof OLAPTableViewComposite)) {
            return null;
        }
        TransformationInterface component = ((OLAPTableViewComposite) composite).getComponent(key);
        return (component instanceof HttpActionProviderViewInterface) ? (HttpActionProviderViewInterface) component : null;
    }
}
