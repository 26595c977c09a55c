package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.GraphResizingFeature;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Shared functionality for adapters that render graphs.
 */
abstract class GraphAdapterHelper
{
    private VisualAdapterInterface _graphAdapter;
    private GraphDnDFeature _dNdFeature = null;
    private GraphResizingFeature _resizingFeature = null;
    private Log _log;

    /**
     * Instantiates a new Graph adapter helper.
     * 
     * @param graphAdapter the graph adapter
     * @see #getGraphAdapter
     */
    protected GraphAdapterHelper(VisualAdapterInterface graphAdapter)
    {
        _graphAdapter = graphAdapter;
    }

    /**
     * Returns the adapter for which this helper was instantiated.
     * 
     * @return the graph adapter
     */
    protected VisualAdapterInterface getGraphAdapter()
    {
        return _graphAdapter;
    }

    /**
     * Returns the ROM graph model for this graph adapter.
     * 
     * @return the ROM graph model
     */
    protected Graph getROMGraph()
    {
        return (Graph) getGraphAdapter().getViewElement();
    }

    /**
     * Returns the session scope manager.
     * 
     * @return the session scope manager
     */
    protected SessionScopeManager getSessionScopeManager()
    {
        return CitationAdapterUtils.getSessionScopeManager(getGraphAdapter());
    }

    /**
     * Returns the CitationGraphElement for this graph.
     * 
     * @return the CitationGraphElement for this graph, or <code>null</code> if there is none
     */
    protected CitationGraphElement getCitationGraphElement()
    {
        CitationReportElement cre = CitationAdapterUtils.getROM2Object(getGraphAdapter());
        // Any other ROM2 object type, including null, yields null rather than a cast failure.
        if ( cre instanceof CitationGraphElement )
            return (CitationGraphElement) cre;
        return null;
    }

    /**
     * Returns the chart UI component for this chart.
     * 
     * @return the chart UI component
     */
    protected abstract BaseGraph getChartComponent();

    /**
     * Returns a flag specifying if the chart is a tile.
     * 
     * @return <code>true</code> if the chart is a tile; <code>false</code> if the chart is not a
     *         tile.
     */
    protected boolean isTile()
    {
        // Chart type 12 is treated as a tile, which disables drag and drop in setupDnDFeature.
        return (getROMGraph().getChartType() == 12);
    }

    /**
     * Returns a flag specifying if the chart is a scatter plot.
     * 
     * @return <code>true</code> if the chart is a scatter plot; <code>false</code> if the chart
     *         is not a scatter plot.
     */
    protected boolean isScatterPlot()
    {
        return (getROMGraph().getChartType() == 4);
    }

    /**
     * Returns the locale of the report session, or the default locale if it has none.
     * 
     * @return the locale
     */
    protected Locale getLocale()
    {
        Locale locale = getGraphAdapter().getReportSession().getLocale();
        // Falls back to the JVM default locale so resource lookups always get a non-null locale.
        if ( locale == null )
            locale = Locale.getDefault();

        return locale;
    }

    /**
     * Returns the resource bundle for the locale of this report session.
     * 
     * @return the L10N resource bundle for the locale of this report session.
     */
    protected L10N getResourceBundle()
    {
        return L10N.getL10N(getLocale());
    }

    /**
     * Returns the scoped logger.
     * 
     * @return the scoped logger
     */
    protected Log getLog()
    {
        // Created lazily on first use and cached for the life of this helper.
        if ( _log == null )
        {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        return _log;
    }

    /**
     * Install or remove the drag-n-drop feature. There should only be one
     * such feature in the chart's list of features. When the chart is not a tile and
     * has a CitationGraphElement, the feature is installed if it is not already present
     * in the chart's features; otherwise the feature is removed.
     */
    protected void setupDnDFeature()
    {
        final BaseGraph graphTbean = getChartComponent();
        final CitationGraphElement graphElement = getCitationGraphElement();
        final FeatureList featureList = graphTbean.getFeatures();

        // Also taken when there is no CitationGraphElement, because the feature needs the
        // element's name and section index to build its action URL and types.
        if ( isTile() || (graphElement == null) )
        {
            // The tile chart does not support DnD
            if ( _dNdFeature != null )
            {
                // Only the instance this helper added is removed; other DnD features in the list
                // are left in place.
                featureList.remove(_dNdFeature);
                _dNdFeature = null;
            }
        }
        else
        {
            // A feature recorded here but dropped from the list by other code is recreated, so the
            // list holds at most one DnD feature from this helper.
            if ( (_dNdFeature == null) || !featureList.contains(_dNdFeature) )
            {
                _dNdFeature = _newDnDFeature(graphTbean, graphElement);
                featureList.add(_dNdFeature);
            }
        }
    }

    /**
     * Creates the drag-n-drop feature and configures which types its drop zones accept.
     * 
     * @param graphTbean the user interface component for the chart
     * @param graphElement the CI object for the chart
     * @return the new drag-n-drop feature
     */
    private GraphDnDFeature _newDnDFeature(BaseGraph graphTbean, CitationGraphElement graphElement)
    {
        final VisualAdapterInterface adapter = getGraphAdapter();
        final SessionScopeManager smgr = CitationAdapterUtils.getSessionScopeManager(adapter);

        final GraphDnDFeature gdndFeature = new GraphDnDFeature(graphTbean);
        gdndFeature.setDragEnabled(true);
        gdndFeature.setDropEnabled(true);
        gdndFeature.setInsertMode(2);

        String theAdapterId = null;
        String actionURL = null;
        if ( GraphActionManager.isAjaxAction(adapter, "TYPE_DATA_ACTION") )
        {
            // AJAX drop handler; also remember the linked container to refresh
            gdndFeature.setDropHandler("wrsAJAXViewDropHandler");
            theAdapterId = GraphActionManager.getLinkedContainerAdapterIdToRefresh(adapter,
                    "TYPE_DATA_ACTION");
        }
        else
        {
            gdndFeature.setDropHandler("wrsViewDropHandler");
        }

        final String graphName = graphElement.getName();
        final int idx = graphElement.getSection().getVisualElementIndex(graphElement);
        // The section index identifies which graph the drop applies to, so reordering visual
        // elements in the section before the drop is processed changes its target.
        actionURL = new StringBuffer().append("processGraphDnD.do").append("?")
                .append("CITATION_GRAPH_INDEX").append("=").append(idx).append("&")
                .append("session").append("=")
                .append("required").append("&")
                .append("ADAPTER_ID_PARM").append("=").append(adapter.getAdapterId())
                .toString();
        // Only AJAX data actions set a linked container id, so the non-AJAX URL never carries this
        // parameter.
        if ( theAdapterId != null )
        {
            // pass the linked container to refresh
            actionURL = new StringBuffer().append(actionURL).append("&")
                    .append("LINKEDCONTAINER_ID_PARM").append("=").append(theAdapterId)
                    .toString();
        }
        gdndFeature.setActionURL(actionURL);
        gdndFeature.setType(graphName);
        gdndFeature.initializeTypes(graphName);

        final int chartType = graphElement.getType();

        final String[] VDP_MEASURES = new String[] { "citation_viewModeDataPane_measure" };
        final String[] VDP_DATAITEMS = new String[] { "citation_viewModeDataPane_dataitem" };

        // Configure each zone to accept the type of object dragged from the data pane:
        // responses accept measures, the other zones accept data items unless the
        // chart type calls for measures.
        String[] responseAcceptedTypes = VDP_MEASURES;
        String[] responseDrop2AcceptedTypes = VDP_MEASURES;
        String[] categoriesAcceptedTypes = VDP_DATAITEMS;
        String[] subgroupsAcceptedTypes = VDP_DATAITEMS;
        String[] rowsAcceptedTypes = VDP_DATAITEMS;
        String[] columnsAcceptedTypes = VDP_DATAITEMS;
        switch (chartType)
        {
            case 1:
            case 3:
            {
                // Multiple measure mode is only read from a CitationGraph; other
                // CitationGraphElement kinds of type 1 or 3 keep data items for subgroups.
                if ( graphElement instanceof CitationGraph )
                {
                    // Check if multiple measure mode
                    GraphDataSettings dataSettings = ((CitationGraph) graphElement).getDataSettings();
                    if ( dataSettings.hasMultipleMeasures() )
                        subgroupsAcceptedTypes = VDP_MEASURES;
                }
                break;
            }
            // Type 4 is the scatter plot type tested by isScatterPlot, whose categories zone takes
            // measures.
            case 4:
            {
                categoriesAcceptedTypes = VDP_MEASURES;
                break;
            }
            case 5:
            {
                subgroupsAcceptedTypes = VDP_MEASURES;
                break;
            }
            default:
            {
                // handled by the defaults above
            }
        }

        gdndFeature.getDropZone("Responses").setAcceptedTypes(responseAcceptedTypes);
        gdndFeature.getDropZone("Responses2").setAcceptedTypes(responseDrop2AcceptedTypes);
        gdndFeature.getDropZone("Categories").setAcceptedTypes(categoriesAcceptedTypes);
        gdndFeature.getDropZone("Subgroups").setAcceptedTypes(subgroupsAcceptedTypes);
        gdndFeature.getDropZone("Rows").setAcceptedTypes(rowsAcceptedTypes);
        gdndFeature.getDropZone("Columns").setAcceptedTypes(columnsAcceptedTypes);
        // The hidden zone accepts both kinds of data pane object.
        gdndFeature.getDropZone("Hidden").setAcceptedTypes(
                new String[] { "citation_viewModeDataPane_measure",
                        "citation_viewModeDataPane_dataitem" });

        // Add "ADD" as a hidden drop zone in order to render the image
        // for add.
        final L10N rsrc = getResourceBundle();
        final String addDropZoneLabel = rsrc.getString("view.report.graph.dnd.add.drop.zone.txt");

        // Each hidden drop zone is an entry of { name, label, image }
        final String[][] ADD_BUTTON = new String[][] { {
                "ADD",
                addDropZoneLabel,
                ThemeUtils.getImageFileNameAndSubFolders(smgr, "Add_Black") } };

        // Hidden zones must be set after the accepted types, since the "ADD" entry depends on the
        // drop zones already being initialised.
        gdndFeature._setHidden(ADD_BUTTON);

        // Disable dragging from the graph
        gdndFeature.setDragEnabled(false);

        return gdndFeature;
    }

    /**
     * Sets up the chart resizing feature for the chart image. The feature is added to the
     * chart's features if it is not already present, and its event handlers are enabled
     * only when resizing is allowed for the chart.
     */
    protected final void setupResizingFeature()
    {
        final BaseGraph graphTbean = getChartComponent();

        final FeatureList featureList = graphTbean.getFeatures();

        final boolean addResizeFeature = isResizingFeatureAllowed(getGraphAdapter());

        // The feature is always installed, even when resizing is not allowed; only its event
        // handlers are switched off in that case.
        if ( (_resizingFeature == null) || !featureList.contains(_resizingFeature) )
        {
            _resizingFeature = newGraphResizingFeature();
            featureList.add(_resizingFeature);
        }

        // Guards against a subclass override of newGraphResizingFeature that returns null.
        if ( _resizingFeature != null )
        {
            // Recomputed on every call, so a change in permissions or border display switches the
            // handlers without replacing the feature.
            _resizingFeature.setSetEventHandlers(addResizeFeature);
        }
    }

    /**
     * Instantiates a new Graph resizing feature. The new feature will be configured with the adapter
     * ID and the chart's ID.
     * 
     * @return the new graph resizing feature
     */
    protected GraphResizingFeature newGraphResizingFeature()
    {
        GraphResizingFeature feature = new GraphResizingFeature();
        feature.setAdapterId(getGraphAdapter().getAdapterId());
        feature.setGraphImageId(getChartComponent().getId());
        return feature;
    }

    /**
     * Returns a flag specifying whether the graph can be resized by the user. Resizing
     * requires a CitationGraphElement, basic table and graph edit capability (when a
     * session scope manager is available), a non-empty inline width or height style
     * property and a renderable graph.
     *
     * @param adapter the graph adapter to use to investigate the settings that may indicate
     *            resizing is allowed.
     * @return <code>true</code> if the graph is allowed to be resized; <code>false</code>
     *         if the graph is not allowed to be resized.
     */
    protected static boolean isResizingAllowed(VisualAdapterInterface adapter)
    {
        // The cast fails with ClassCastException if the ROM2 object exists but is not a
        // CitationGraphElement, unlike getCitationGraphElement which returns null in that case.
        CitationGraphElement graphCI = (CitationGraphElement) CitationAdapterUtils.getROM2Object(adapter);
        if ( graphCI == null )
            return false;

        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(adapter);
        // Without a session scope manager the capability check is skipped and only the style and
        // renderability checks apply.
        if ( (ssm == null) || ssm.getCapabilities().isTableAndGraphBasicEditAllowed() )
        {
            Graph romGraph = (Graph) adapter.getViewElement();

            // If the image width and height style properties are not present,
            // then resizing must not be allowed.
            final Style romStyle = romGraph.getInlineStyle();
            // Either width or height alone is enough; resizing is refused only when both are empty
            // or whitespace.
            if ( CommonUtils.isEmptyOrWhiteSpace(romStyle.getProperty("width"))
                    && CommonUtils.isEmptyOrWhiteSpace(romStyle.getProperty("height")) )
            {
                return false;
            }

            if ( romGraph.isRenderable() )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a flag specifying if the chart resizing feature should be enabled for the
     * chart's UI component. This requires that resizing is allowed and that the chart
     * does not show a border.
     * 
     * @param adapter the graph adapter
     * @return <code>true</code> if resizing should be enabled for the chart; <code>false</code>
     *         if resizing should not be enabled for the chart.
     */
    protected static boolean isResizingFeatureAllowed(VisualAdapterInterface adapter)
    {
        CitationGraphElement graphElement = (CitationGraphElement) CitationAdapterUtils.getROM2Object(adapter);
        // isResizingAllowed already returns false for a null element, so the null test here only
        // guards the later dereference.
        if ( !isResizingAllowed(adapter) || (graphElement == null) )
        {
            return false;
        }

        GraphElementProperties props = graphElement.getDisplayProperties();
        // A chart showing a border never gets resize handlers, even when resizing is otherwise
        // allowed.
        if ( props.getShowBorder() )
        {
            return false;
        }

        return true;
    }

    /**
     * Returns a Collection of report link actions for the chart. If the adapter provides
     * no report link actions, an empty collection is returned.
     *
     * @param adapter the graph adapter
     * @return a Collection of report link actions for the chart
     */
    protected static Collection getDataValueReportLinkingActions(VisualAdapterInterface adapter)
    {
        Collection rval = null;
        if ( adapter instanceof AbstractTransformationBeanAdapter )
        {
            rval = ((AbstractTransformationBeanAdapter) adapter).prepareReportLinkActions();
        }

        // Callers may iterate the result without a null check; the shared empty list is immutable,
        // so callers must not add to it.
        if ( rval == null )
        {
            rval = Collections.EMPTY_LIST;
        }

        return rval;
    }
}
