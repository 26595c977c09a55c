/*
 * Adapts a multidimensional table adapter's crosstab view by finding query data items for tuple
 * elements or level names, copying page sizes and stored widths from the report table onto the
 * view, and wiring its actions. The data grid and menu bar are fetched from the adapter's
 * transformation bean, a composite of components looked up by key. postApplyStyles recomputes page
 * sizes, and postPrepareData applies widths, logging any failure as a warning instead of throwing
 * it. The drag-and-drop feature is kept in a field, so repeated setupActions calls reuse it or
 * remove it rather than adding duplicates.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationOLAPActionMutator;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.apps.citation.util.Log;

public class MDTableAdapterHelper extends TableAdapterHelper
{
    /**
     * Created once in the constructor and reused by every setupActions call.
     */
    private CitationOLAPActionMutator _actionHelper;
    /**
     * The drag-and-drop feature last added to the grid's feature list, or null when none has been
     * installed or it was removed.
     */
    private OLAPTableDnDFeature _dNdFeature = null;

	public MDTableAdapterHelper(MDTableAdapter adapter)
	{
		super(adapter);
        _actionHelper = new CitationOLAPActionMutator();
	}
	
	protected MDTableAdapter getMDTableAdapter()
	{
		// The constructor only accepts an MDTableAdapter, so this cast holds as long as getAdapter
		// returns the adapter given to super.
		return (MDTableAdapter)getAdapter();
	}
	
    protected OLAPTableViewComposite getTableViewComposite()
    {
        return (OLAPTableViewComposite)getAdapter().getTransformationBean();
    }
	
	public OLAPTableView getTableView()
	{
		//OLAPTableView
		OLAPTableViewComposite tvComposite = getTableViewComposite();
		return (OLAPTableView)tvComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
	}
	
    /** Lookup the DataItem in the associated query, if any, using the passed
     *  TupleElement from the hierarchical query object tree.
     */
    public DataItem lookupDataItem(TupleElementInterface tupleElement)
    {
		ViewElement ve = getMDTableAdapter().getViewElement();
		// Only data-bound view elements carry a business query, so any other element yields null
		// without a search.
		if (!(ve instanceof DataViewElement))
			return null;

		BusinessQuery query = CitationReport.getBusinessQuery((DataViewElement)ve);
        try
        {
            // An OLAPException during the search is logged as a warning and reported as null, the
            // same result as finding no match.
            return BusinessQueryToOLAPDataSetAdapter.findDataItem(query, getMDTableAdapter().getTableModelAdapter(), tupleElement, 1);
        }
        catch (OLAPException oe)
        {
            getLog().log(Log.WARN, oe);
        }
        return null;
    }

    /** Lookup the DataItem in the associated query, if any, using the passed
     *  level name from the hierarchical query object tree.
     */
    public DataItem lookupDataItemByLevelName(String levelName)
    {
        
		ViewElement ve = getMDTableAdapter().getViewElement();
		if (!(ve instanceof DataViewElement))
			return null;

		BusinessQuery query = CitationReport.getBusinessQuery((DataViewElement)ve);

        try
        {
            // Same search as lookupDataItem, but keyed by level name and with a different final
            // argument.
            return BusinessQueryToOLAPDataSetAdapter.findDataItem(query, getMDTableAdapter().getTableModelAdapter(), levelName, 3);
        }
        catch (OLAPException oe)
        {
            getLog().log(Log.WARN, oe);
        }
        return null;
    }
    
	public void setColumnResizingEnabled(boolean enabled)
	{
		OLAPTableView tableView = getTableView();
		tableView.setColumnsResizable(enabled);
	}
	
	public void syncRowColumnPageSizes()
	{
        MDTableAdapter tableAdapter = getMDTableAdapter();
        
		// Unlike the lookup methods, there is no instanceof check here, so a view element that is
		// not a Table causes a ClassCastException.
		Table romTable = (Table)tableAdapter.getViewElement();
                
		OLAPTableView tableView = getTableView();
		
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(tableAdapter);
    
		// Visible column and row counts are derived from the report table together with the
		// session's scope manager.
		tableView.setColumnPageSize(ReportUtil.calcVisibleCols(romTable, ssm));
		tableView.setRowPageSize(ReportUtil.calcVisibleRows(romTable, ssm));
	}

	public void postCreateTransformationBean()
	{
	}
	
	public void postApplyStyles()
	{
		// Page sizes depend on the report table's settings, so they are recomputed each time
		// styles are applied.
		syncRowColumnPageSizes();
	}	
	
	public void postPrepareData()
	{
	    // Any exception while copying widths is logged and swallowed, so data preparation
	    // continues and the grid keeps whatever widths it already had.
	    try
        {
            MDTableAdapter tableAdapter = getMDTableAdapter();
    		OLAPTableView tableView = getTableView();
            Table romTable = (Table)tableAdapter.getViewElement();
            boolean isOLAP = CitationAdapterUtils.isOLAP(tableAdapter);
            // isOLAP decides whether measure widths are keyed by the data item label or by the raw
            // result-set id.
            ROMToTableResizingHelper.applySizingToCrosstabViewer(romTable, tableView, isOLAP);
        }
        catch (Exception ex)
        {
            getLog().log(Log.WARN, ex);
        }
	}
	
    public void setupActions()
    {
        MDTableAdapter tableAdapter = getMDTableAdapter();
        
        _actionHelper.setupTableBodyActions(tableAdapter);

        _actionHelper.setupBreadcrumbComponentActions(tableAdapter);

        _actionHelper.configureRowNavigationBarActions(tableAdapter);
        _actionHelper.configureColumnNavigationBarActions(tableAdapter);

        OLAPTableViewComposite tvComposite = getTableViewComposite();
        
        ActionProviderMenuBar toolBar =
                (ActionProviderMenuBar)tvComposite.getComponent("OLAPTABLEVIEW_MENUBAR");
                
        // The composite's menu bar is hidden every time actions are set up.
        toolBar.setVisible(false); // hide toolbar       

        ActionProviderPopupMenuFeatureHelper.configureCrosstabMainPopupMenu(tableAdapter);

        // Drag-and-drop is only set up when this global flag is on; when it is off, a feature
        // installed earlier is left in place.
        if (ReportUtil._VIEW_MODE_DND)
            _setupDnDFeature();
    }

    private void _setupDnDFeature()
    {
        OLAPTableView tableView = getTableView();
        CitationTable citationTable = getCitationTable();

        FeatureList featureList = tableView.getFeatures();

        // Without a citation table there is no name or index to build the drop URL, so any feature
        // installed earlier is taken off the grid.
        if (citationTable == null)
        {
            // Make sure that the feature is removed
            if (_dNdFeature != null)
            {
                featureList.remove(_dNdFeature);
                _dNdFeature = null;
            }
            return;
        }

        // A new feature is also built when the list no longer holds the stored one, for example
        // after the view's features were cleared; otherwise the existing one is reused.
        if (_dNdFeature == null || !featureList.contains(_dNdFeature))
        {
            _dNdFeature = _newDnDFeature(tableView, citationTable);
            featureList.add(_dNdFeature);
        }
    }

    private OLAPTableDnDFeature _newDnDFeature(OLAPTableView tableView, CitationTable citationTable)
    {
        OLAPTableDnDFeature feature = new OLAPTableDnDFeature(tableView);
        feature.setDragEnabled(true);
        feature.setDropEnabled(true);
        feature.setSingleItemOnAxisDraggable(true);

        // By default, use a non-AJAX action.
        //
        String linkedContainerAdapterId = null;

        // An AJAX data action gets the AJAX drop handler and also records which linked container
        // adapter to refresh after a drop.
        if (CrosstabActionManager.isAjaxAction(getAdapter(), "TYPE_DATA_ACTION"))
        {
            feature.setDropHandler("wrsAJAXViewDropHandler");
            linkedContainerAdapterId =
                    CrosstabActionManager.getLinkedContainerAdapterIdToRefresh(getAdapter(), "TYPE_DATA_ACTION");
        }
        else
            feature.setDropHandler("wrsViewDropHandler");

        String tableName = citationTable.getName();

        // The table's position among the visual elements of its section identifies which table a
        // drop applies to.
        int index = citationTable.getSection().getVisualElementIndex(citationTable);
        String actionURL;

        // With index 2 and adapter id a1, the URL becomes
        // processOLAPViewDnD.do?CITATION_TABLE_INDEX=2&session=required&ADAPTER_ID_PARM=a1, and
        // LINKEDCONTAINER_ID_PARM is appended only for AJAX actions; none of the values are
        // URL-encoded.
        actionURL = "processOLAPViewDnD.do" + "?" + "CITATION_TABLE_INDEX" + "=" + index + "&" +
                          "session" + "=" + "required";

        actionURL = actionURL + "&" + "ADAPTER_ID_PARM" + "=" + getAdapter().getAdapterId();

        if (linkedContainerAdapterId != null)
            actionURL = actionURL + "&" + "LINKEDCONTAINER_ID_PARM" + "=" + linkedContainerAdapterId;

        feature.setActionURL(actionURL);

        // Types are named after the table, so this table's items match tableName_measure or
        // tableName_dataitem; the Measures zone accepts only measures, while Rows and Columns
        // accept both data items and measures, from the data pane or from this table.
        feature.setType(tableName);
        feature.initializeTypes(tableName);
        feature.getDropZone("Measures")
            .setAcceptedTypes(new String[] {"citation_viewModeDataPane_measure", tableName + "_measure"});

        feature.getDropZone("Columns")
            .setAcceptedTypes(new String[] {"citation_viewModeDataPane_dataitem", "citation_viewModeDataPane_measure", tableName + "_dataitem", tableName + "_measure"});

        feature.getDropZone("Rows")
            .setAcceptedTypes(new String[] {"citation_viewModeDataPane_dataitem", "citation_viewModeDataPane_measure", tableName + "_dataitem", tableName + "_measure"});

        return feature;
    }
}
