package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.apps.citation.util.Log;

/**
 * Helper of a listing (relational, two dimensional) table adapter: sizes the table view from the
 * report's table and sets up the actions of its column headers.
 */
public class ListingTableAdapterHelper extends TableAdapterHelper {

    public ListingTableAdapterHelper(TableAdapter adapter) {
        super(adapter);
    }

    /**
     * The cast holds because the constructor only accepts a TableAdapter.
     */
    protected TableAdapter getTableAdapter() {
        return (TableAdapter) getAdapter();
    }

    protected TableViewComposite getTableViewComposite() {
        return (TableViewComposite) getAdapter().getTransformationBean();
    }

    /**
     * The data part of the composite is its "TABLEVIEW_TABLEDATA" component, which is cast to a
     * TableView.
     */
    public TableView getTableView() {
        return (TableView) getTableViewComposite().getComponent("TABLEVIEW_TABLEDATA");
    }

    public void setColumnResizingEnabled(boolean enabled) {
        getTableView().setColumnsResizable(enabled);
    }

    public void postCreateTransformationBean() {
    }

    /** The number of rows shown follows the report's table and the user's settings. */
    public void postApplyStyles() {
        Table romTable = (Table) getAdapter().getViewElement();
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(getAdapter());
        getTableView().setRowPageSize(ReportUtil.calcVisibleRows(romTable, ssm));
    }

    /** The column widths stored in the report are applied; a failure is logged and the defaults kept. */
    public void postPrepareData() {
        try {
            ROMToTableResizingHelper.applySizingToListingViewer((Table) getAdapter().getViewElement(), getTableView());
        } catch (Exception exc) {
            getLog().log(Log.WARN, exc);
        }
    }

    /**
     * Registers the column header actions the user may use (sort, move, hide, resize), hides the
     * table's menu bar and sets up the table's popup menu.
     */
    public void setupActions() {
        TableAdapter tableAdapter = getTableAdapter();
        TableViewComposite tvComposite = getTableViewComposite();
        // Without a composite nothing is set up: no actions, no menu bar change and no popup menu.
        if (tvComposite == null) {
            return;
        }
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(tableAdapter);
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(tableAdapter);
        // Without action managers or a session no header actions are registered. The menu bar is
        // still hidden and the popup menu still set up.
        if (actionManagers != null && ssm != null) {
            Capabilities caps = ssm.getCapabilities();
            ListingActionManager lam = actionManagers.getListingActionManager();
            TableView tableView = getTableView();
            // Only users allowed basic table and graph edits get the column header actions.
            if (caps.isTableAndGraphBasicEditAllowed()) {
                HttpAction[] actions = {
                    lam.getSortAscendingAction(tableAdapter),
                    lam.getSortDescendingAction(tableAdapter),
                    lam.getShiftColumnAction(tableAdapter, "MOVE_COLUMN_LEFT_ACTION"),
                    lam.getShiftColumnAction(tableAdapter, "MOVE_COLUMN_RIGHT_ACTION"),
                    lam.getHideAction(tableAdapter),
                    lam.getResizeColumnAction(tableAdapter) };
                for (int i = 0; i < actions.length; i++) {
                    // Actions the manager does not supply (null) or that are disabled are skipped.
                    // The rest are registered on the column header area in the array's order.
                    if (actions[i] != null && actions[i].isEnabled()) {
                        lam.registerAction(tableAdapter, actions[i], "COLUMN_HEADER_AREA", tableView);
                    }
                }
            }
        }
        // The menu bar is hidden whenever it exists, even when no action was registered.
        ActionProviderMenuBar toolBar = (ActionProviderMenuBar) tvComposite.getComponent("TABLEVIEW_MENUBAR");
        if (toolBar != null) {
            toolBar.setVisible(false);
        }
        ActionProviderPopupMenuFeatureHelper.configureListTableMainPopupMenu(tableAdapter);
    }
}
