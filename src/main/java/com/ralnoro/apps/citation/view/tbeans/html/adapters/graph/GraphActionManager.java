package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportGraphCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportGraphSelector;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

/**
 * Base action manager for graph adapters: adds graph dialog substitutions to shared actions and
 * gives tile charts their own properties action.
 */
public abstract class GraphActionManager extends DataDrivenElementActionManager
{
    GraphActionManager(SessionScopeManager sessionManager)
    {
        super(sessionManager);
    }

    /**
     * Disposes the 'graph action manager' after its no longer required.
     * <p>
     * Delegates to {@link com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager#close()
     * DataDrivenElementActionManager.close()}.
     */
    @Override
    public void close()
    {
        super.close();
    }

    /**
     * Determines whether the specified <code>VisualAdapterInterface</code> is a graph by analyzing its type.
     * 
     * @param visualAdapter
     * @return <code>true</code>, if the view element of the specified <code>VisualAdapterInterface</code> is a
     *         <code>Graph</code> and the adapter is of type <code>GraphAdapter</code> or <code>OLAPGraphAdapter</code>;
     *         <code>false</code>, otherwise.
     */
    public static boolean isGraph(VisualAdapterInterface visualAdapter)
    {
        // Both the view element and the adapter type must match; a Graph element in some other
        // adapter is not a graph here.
        ViewElement romViewElement = visualAdapter.getViewElement();

        if (!(romViewElement instanceof Graph))
        {
            return false;
        }

        return ((visualAdapter instanceof GraphAdapter) || (visualAdapter instanceof OLAPGraphAdapter));
    }

    private static boolean isTileChart(VisualAdapterInterface visualAdapter)
    {
        ViewElement romViewElement = visualAdapter.getViewElement();
        // Non-graph elements are never tile charts, so callers can pass any adapter without a type
        // check.
        if (romViewElement instanceof Graph)
        {
            Graph graph = (Graph) romViewElement;
            // Chart type 12 is the tile chart.
            return (graph.getChartType() == 12);
        }
            
        return false;            
    }

    
    /**
     * Gets the CitationGraph object for the given visualAdapter.
     * 
     * @param visualAdapter
     */
    protected CitationGraph getCitationGraph(VisualAdapterInterface visualAdapter)
    {
        return (CitationGraph) getCitationVisualElement(visualAdapter);
    }

    /**
     * Determines whether rendering attempts can be made for the specified VisualAdapterInterface instance.
     * <p>
     * This method returns true if and only if the graph of the specified adapter is renderable.
     * 
     * @param visualAdapter
     * @return true, iff the VisualAdapterInterface instance should be subjected to rendering attempts.
     */
    @Override
    public boolean canRenderingAttemptBeMade(VisualAdapterInterface visualAdapter)
    {
        // The view element is cast without a check; a non-Graph element here throws
        // ClassCastException.
        Graph graph = ((Graph) visualAdapter.getViewElement());

        return graph.isRenderable();
    }

    /**
     * Get the <code>HttpAction</code> for assigning data.
     * <p>
     * Delegates to {@link com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager#getAssignDataAction(VisualAdapterInterface)
     * DataDrivenElementActionManager.getAssignDataAction(VisualAdapterInterface)}.
     * 
     * @param graphAdapter The {@code VisualAdapterInterface} on which the {@code HttpAction} is to be invoked.
     * @see #prepareAssignDataActionCommonProperties(HttpAction) prepareAssignDataActionCommonProperties
     */
    @Override
    public HttpAction getAssignDataAction(VisualAdapterInterface graphAdapter)
    {
        return super.getAssignDataAction(graphAdapter);
    }

    /**
     * Prepares the common properties of an "Assign Data" {@code HttpAction}.
     * <p>
     * Derives from {@link com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager#prepareAssignDataActionCommonProperties(HttpAction)
     * DataDrivenElementActionManager.prepareAssignDataActionCommonProperties(HttpAction)} to add required WRS
     * attributes to the HttpAction.
     * <p>
     * Please note that these properties may be overridden by subsequent operations that are performed (to this HttpAction) in the
     * HttpAction - factory methods.
     * 
     * @param dataAction The 'Assign Data' {@code HttpAction} whose properties are to be prepared.
     * @see #getAssignDataAction(VisualAdapterInterface) getAssignDataAction
     */
    @Override
    protected void prepareAssignDataActionCommonProperties(HttpAction dataAction)
    {
        super.prepareAssignDataActionCommonProperties(dataAction);

        // Add required template substitutions.
        ActionUtil.assignConstantAttribute(dataAction, "cwDlgUrl", "openViewModeGraphDataDialog.do");
        ActionUtil.assignConstantAttribute(dataAction, "cwDlgName", "cwDialogManager.BUILDER_GRAPH_DATA");
        ActionUtil.assignConstantAttribute(dataAction, "cwDlgFeaturesKey", "cwDialogManager.BUILDER_GRAPH_DATA");
    }

    /**
     * Tile charts go to a separate properties dialog; every other graph keeps the inherited
     * action, which the override below labels and points at the graph dialog.
     */
    @Override
    public HttpAction getPropertiesAction(VisualAdapterInterface visualAdapter)
    {
        // Tile charts get their own properties dialog.
        if ( isTileChart(visualAdapter) )
        {
            return _getTilePropertiesAction(visualAdapter);
        }

        return super.getPropertiesAction(visualAdapter);
    }

    /**
     * Prepares the common properties of a "Graph Properties" {@code HttpAction}.
     * <p>
     * Derives from the superclass implementation of preparePropertiesActionCommonProperties(HttpAction)
     * to set the label and assign the required template substitutions to the {@code HttpAction}.
     * <p>
     * Please note that these properties may be overridden by subsequent operations that are performed (to this HttpAction) in the
     * HttpAction - factory methods.
     * 
     * @param propertiesAction The 'Properties' {@code HttpAction} whose properties are to be prepared.
     */
    @Override
    protected void preparePropertiesActionCommonProperties(HttpAction propertiesAction)
    {
        super.preparePropertiesActionCommonProperties(propertiesAction);

        L10N resourceBundle = getResourceBundle();

        // Set the Label - visible in the javascript menu.
        propertiesAction.putValue("Label", resourceBundle.getString("report.element.toolbar.action.graphProperties.tooltip.txt"));

        // Add required template substitutions.
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgUrl", "openViewModeGraphPropertiesDialog.do");
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgName", "cwDialogManager.BUILDER_GRAPH_PROPERTIES");
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgFeaturesKey", "cwDialogManager.BUILDER_GRAPH_PROPERTIES");
    }


    //-----------------------------------------------------------------------
    // Tile Chart dependent action management
    //-----------------------------------------------------------------------

    private HttpAction _tilePropertiesActionNonAjax = null;
    /**
     * Each variant is created lazily once per manager and then shared among every adapter that
     * asks for it.
     */
    private HttpAction _tilePropertiesActionAjaxified = null;
    private HttpAction _tilePropertiesActionDisabled = null;

    /**
     * Obtains the properties action for tile charts
     * <p>
     * @param visualAdapter the graph associated with the tile chart
     * @return action to be registered for the dialog
     */
    private HttpAction _getTilePropertiesAction(final VisualAdapterInterface visualAdapter)
    {
        // The enabled check comes first, so a disabled action is returned regardless of the ajax
        // setting.
        if ( !isPropertiesActionEnabled(visualAdapter) )
        {
            return _getTilePropertiesActionDisabled();
        }
        
        if (isAjaxAction(visualAdapter, "TYPE_OTHER_ACTION"))
        {
            return _getAjaxifiedTilePropertiesAction();
        }
        else
        {
            return _getTilePropertiesActionNonAjax();
        }        
    }
    
    /**
     * Synchronized so concurrent callers see a single shared instance, not two half-built ones.
     */
    synchronized HttpAction _getTilePropertiesActionDisabled()
    {
        if (_tilePropertiesActionDisabled == null)
        {
            _tilePropertiesActionDisabled = _createTilePropertiesActionDisabled();
        }
        
        return _tilePropertiesActionDisabled;        
    }
    
    private HttpAction _createTilePropertiesActionDisabled()
    {
        HttpAction action = new HttpAction();

        // Common properties go first so the disabled settings can override anything they set.
        prepareTilePropertiesActionCommonProperties(action);
        prepareCommonDisabledActionProperties(action);
        
        return action;
    }

    /**
     * Fetches the non-ajax enabled tile properties action
     * <p>
     * @return action to be registered for the dialog
     */
    synchronized HttpAction _getTilePropertiesActionNonAjax()
    {
        if (_tilePropertiesActionNonAjax == null)
        {
            _tilePropertiesActionNonAjax = _createTilePropertiesActionNonAjax();
        }
        return _tilePropertiesActionNonAjax; 
    }
    
    private HttpAction _createTilePropertiesActionNonAjax()
    {
        HttpAction action = new HttpAction();
        
        prepareTilePropertiesActionCommonProperties(action);

        // The non-ajax variant opens the dialog through the WRS template and redraws the whole
        // report when the dialog closes.
        action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));

        ActionUtil.assignConstantAttribute(action, "cwDlgClosedKey", "cwRedrawReport");

        return action;
    }
    
    synchronized HttpAction _getAjaxifiedTilePropertiesAction()
    {
        if (_tilePropertiesActionAjaxified == null)
        {
            _tilePropertiesActionAjaxified = _createAjaxifiedTilePropertiesAction();
        }
        
        return _tilePropertiesActionAjaxified;
    }

    private HttpAction _createAjaxifiedTilePropertiesAction()
    {
        HttpAction propAction = new HttpAction();

        prepareTilePropertiesActionCommonProperties(propAction);

        propAction.setURLTemplate(newAjaxOpenPropertiesDlgActionTemplate(true));

        return propAction;
    }
    
    private void prepareTilePropertiesActionCommonProperties(HttpAction propertiesAction)
    {
        // Runs the graph properties preparation first, so the label is kept while the
        // tile-specific dialog URL, name and features key below overwrite the graph values.
        preparePropertiesActionCommonProperties(propertiesAction);

        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgUrl", 
                                           "openViewModeTilePropertiesDialog.do");
        
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgName", 
                                           "cwDialogManager.BUILDER_TILE_PROPERTIES");
        
        ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgFeaturesKey", 
                                           "cwDialogManager.BUILDER_TILE_PROPERTIES");
    }
    

    /**
     * Get the <code>HttpAction</code> for the FilterRank actions.
     * 
     * @param visualAdapter The <code>VisualAdapterInterface</code> on which the <code>HttpAction</code> is to be invoked.
     *        <p>
     */
    public HttpAction getFilterRankAction(VisualAdapterInterface visualAdapter)
    {
        return super.getFilterRankAction(visualAdapter);
    }

    /**
     * Get the <code>HttpAction</code> for the exception highlighting actions.
     * <p>
     * Delegates to the superclass implementation of getExceptionHighlightingAction(VisualAdapterInterface).
     * 
     * @param visualAdapter The visual adapter on which the action is to be performed.
     * @return {@code HttpAction} for the exception highlighting dialog.
     * @see #prepareExceptionHighlightingActionCommonProperties(HttpAction) prepareExceptionHighlightingActionCommonProperties
     */
    @Override
    public HttpAction getExceptionHighlightingAction(VisualAdapterInterface visualAdapter)
    {
        return super.getExceptionHighlightingAction(visualAdapter);
    }

    /**
     * Prepares the common properties of an {@code HttpAction} that is used to set the exception highlighting for the graph.
     * <p>
     * Derives from the superclass implementation of prepareExceptionHighlightingActionCommonProperties(HttpAction)
     * to add the graph specific template substitutions.
     * <p>
     * Please note that these properties may be overridden by subsequent operations that are performed (to this HttpAction) in the
     * HttpAction - factory methods.
     * 
     * @param highlightingAction The 'Exception Highlighting' {@code HttpAction} whose properties are to be prepared.
     * @see #getExceptionHighlightingAction(VisualAdapterInterface) getExceptionHighlightingAction
     */
    @Override
    protected void prepareExceptionHighlightingActionCommonProperties(HttpAction highlightingAction)
    {
        super.prepareExceptionHighlightingActionCommonProperties(highlightingAction);

        // Add required template substitutions.
        ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgUrl", "openViewModeExceptionHighlightingChartDialog.do");
        ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgName", "cwDialogManager.EXCEPTION_HIGHLIGHTING_CHART");
        ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgFeaturesKey", "cwDialogManager.EXCEPTION_HIGHLIGHTING_CHART");
    }

    /**
     * Get the <code>HttpAction</code> for the "Remove all sorting" action for a visual element.
     * 
     * @param visualAdapter The <code>VisualAdapterInterface</code> on which the <code>HttpAction</code> is to be invoked.
     *        <p>
     */
    public HttpAction getRemoveAllSortingAction(VisualAdapterInterface visualAdapter)
    {
        return super.getRemoveAllSortingAction(visualAdapter);
    }

    /**
     * Gets the <code>HttpAction</code> for the Export to Excel actions of a graph.
     * <p>
     * Checks that the adapter is a graph and then delegates to the superclass implementation of
     * getExportToExcelAction(VisualAdapterInterface).
     * 
     * @param graphAdapter the {@code VisualAdapterInterface} on which the action is to be invoked. This should be either a
     *        {@code GraphAdapter} or a {@code OLAPGraphAdapter}.
     * @return {@code HttpAction}
     *         <p>
     * @throws <code>java.lang.IllegalArgumentException</code>
     *         <ul>
     *         <li>if graphAdapter is not an instance of {@code GraphAdapter} or {@code OLAPGraphAdapter}.</li>
     *         </ul>
     * @see #prepareExportToExcelActionCommonProperties(SelectorAction) prepareExportToExcelActionCommonProperties
     */
    @Override
    public HttpAction getExportToExcelAction(VisualAdapterInterface graphAdapter)
    {
        // Only graph adapters are accepted; any other adapter throws IllegalArgumentException
        // before the superclass builds the action.
        if (!isGraph(graphAdapter))
        {
            throw new IllegalArgumentException("GraphActionManagers are only available for use with graph adapters.");
        }

        return super.getExportToExcelAction(graphAdapter);
    }

    /**
     * Prepares the common properties of an {@code HttpAction} for exporting a graph to an Excel workbook file.
     * <p>
     * Derives from the superclass implementation of prepareExportToExcelActionCommonProperties(SelectorAction)
     * to set :<br>
     * A. specific {@code Selector}<br>
     * B. {@code Command}<br>
     * C. Label for the exportAction<br>
     * D. Parameters (with values) for the template substitutions that were added.
     * <p>
     * Please note that these properties may be overridden by subsequent operations that are performed (to this HttpAction) in the
     * HttpAction - factory methods.
     * 
     * @param action the 'Export to Excel' {@code SelectorAction} whose properties are to be prepared.
     * @see #getExportToExcelAction(VisualAdapterInterface) getExportToExcelAction
     */
    @Override
    protected void prepareExportToExcelActionCommonProperties(SelectorAction action)
    {
        super.prepareExportToExcelActionCommonProperties(action);

        // The selector and command are replaced with graph-specific ones after the superclass
        // defaults are set, so order here matters.
        action.setSelector(new ExportReportGraphSelector());

        final ExportGraphCommand command = new ExportGraphCommand();
        action.setCommand(command);

        final String label = getResourceBundle().getString("report.element.toolbar.action.export.graph.tooltip.txt");
        setDisplayLabel(action, label);

        // Only the dialog name and features key are set here; the dialog URL comes from the
        // superclass preparation.
        ActionUtil.assignConstantAttribute(action, "cwDlgName", "cwDialogManager.EXPORT_TO_EXCEL_GRAPH");
        ActionUtil.assignConstantAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.EXPORT_TO_EXCEL_GRAPH");
    }
}
