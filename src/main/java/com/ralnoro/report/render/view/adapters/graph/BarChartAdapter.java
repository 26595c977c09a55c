/*
 * Adapts a report graph to a bar chart composite whose chart is output as PNG.
 * createTransformationBean builds the composite, takes its chart component as the base graph and
 * styles the chart model. setRole then wraps the graph's table model in a bar chart data model,
 * reusing the cached one where allowed. It fills that model from the graph, or from template data
 * with message text when the graph is not renderable. setRole, setRulesContext and
 * getBarChartComponent all dereference the composite, so createTransformationBean must run first;
 * passing null to setTransformationBean detaches the chart's data models.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.barchart.BarChartModel;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.BarChart;
import com.ralnoro.servlet.tbeans.graphics.html.BarChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

/**
 * The graph adapter which renders a report graph as a bar chart.
 */

public class BarChartAdapter extends Abstract2DGraphAdapter{

    /** The bar chart composite. */
    private BarChartComposite _composite = null;

    /**
     * Set by setRole when the table model cache is refreshed; it forces the next data model
     * assignment on the composite and is cleared once that assignment happens.
     */
    private boolean _resetDataModel = false;

    /**
     * Bar Chart Adapter constructor.
     */
    public BarChartAdapter() {
      super();
    }

    /**
     * The composite must be assigned first, because getBarChartComponent reads the chart from it.
     * The chart-specific model and label styling runs after createTransformationBeanSuper, so it
     * is applied on top of the default setup.
     */
    protected void createTransformationBean() throws GraphException {
        RendererLogger.info("Entering createTransformationBean().", BarChartAdapter.class);

        _composite = new BarChartComposite();

        _baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
        _composite.getComponent("GRAPH_MENUBAR").setVisible(true);
        setTransformationBean(_composite);

        // Set the ActionProvider to allow for linking
        _composite.setActionProvider(getActionProvider());

        // Set the default BarChart properties
        createTransformationBeanSuper();

        // apply the styles to the bar graph
        setBarChartModel(getBarChartComponent().getGraphModel(), getGraphElement());
        // Apply Label styles.
        applyLabelStyle(getBarChartComponent().getGraphModel(), isActiveLinkVisible());
        getBarChartComponent().setContentType("image/png");
        RendererLogger.info("Exiting createTransformationBean().", BarChartAdapter.class);
    }

    /**
     * apply the report viewelement styles to the transformation bean
     * @param viewElement - get the styles from the view element
     */
    public void applyStyles(ViewElement viewElement) throws GraphException {
        super.applyStyles(viewElement);
        setBarChartModel(getBarChartComponent().getGraphModel(), getGraphElement());
        // Apply Label styles.
        applyLabelStyle(getBarChartComponent().getGraphModel(), isActiveLinkVisible());
    }

    /**
     * Sets the model of the given transformation bean.
     *
     * @param barChartModel The transformation bean to update.
     * @param graph data for update.
     */
    static public void setBarChartModel( BarChartModel barChartModel, Graph graph ) {
        com.ralnoro.graphics.report.adapters.BarChartAdapter.setBarChartModel(barChartModel, graph);
    }

    /**
     * Apply Label styles.
     * @param barChartModel bar chart model
     */
    static public void applyLabelStyle(BarChartModel barChartModel, boolean isActiveLink){
        // Only adds underlines, to the category, column, row and legend labels, when links are
        // active; with isActive false the text styles are left untouched, so no underline is
        // removed.
        if ( isActiveLink ) {
            applyTextUnderlineAttribute(barChartModel.getCategoryAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barChartModel.getColumnAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barChartModel.getRowAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barChartModel.getLegendModel().getLabelTextStyle());
        }
    }

    /**
     * Requires createTransformationBean to have run, since _composite is dereferenced below.
     */
    public void setRole() throws GraphException {
        TableModel tm = getGraphModelAdapter();

        // The cache is refreshed when it is empty, when it holds a different table model object
        // (identity, not equals), or when caching is switched off.
        if(getTableModelCache() == null
                || getTableModelCache() != tm
                || !isUseDataCache()){
            setTableModelCache(tm);
            _resetDataModel = true;
        }

        BarChartTableDataModel tmBarChartDataModel = new BarChartTableDataModel(tm);
        // A new data model is built on every call, but it replaces the composite's model only when
        // the composite has none or the cache was just refreshed.
        if(_composite.getDataModel() == null || _resetDataModel) {
            _composite.setDataModel( tmBarChartDataModel );
            _resetDataModel = false;
        }

        if(getGraphElement().isRenderable()) {
            com.ralnoro.graphics.report.adapters.BarChartAdapter.setDataModel(tmBarChartDataModel, getBarChartComponent().getGraphModel(), getGraphElement() );
        } else {
            setInvalidChart(tmBarChartDataModel, getGraphElement(), getBarChartComponent().getGraphModel());
        }

        // Caching is switched off after each call, so the next setRole refreshes the cache unless
        // caching is re-enabled in between.
        setUseDataCache(false);
    }

    /**
     * Casts the table model to GraphTemplateTableModel, so getGraphModelAdapter must return that
     * type for non-renderable graphs. The applied filters are driven by the model's business query
     * with unfiltered metadata, and the chart is filled with the template chart data list built
     * from the roles found.
     */
    private void setInvalidChart(BarChartTableDataModel barChartDataModel, Graph reportGraph, BarChartModel barChartModel) {
        TableModel tm = barChartDataModel.getModel();
        getAppliedFilters().setModel(((GraphTemplateTableModel)tm).getBusinessQuery());
        getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel)tm).getBusinessQuery()));
        getAppliedFilters().setUseUnfilteredMetadata(true);

        MessageModel messageModel = getBarChartComponent().getMessageModel();
        int currentRoles = getCurrentRoles(reportGraph);
        ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);
        setMessageModelText(messageModel, currentRoles, barChartModel.getCategoryAxisModel().getLabelTextStyle(), barChartModel.getResponseAxisModel().getLabelTextStyle() );

        com.ralnoro.graphics.report.adapters.BarChartAdapter.setDataModel(barChartDataModel, getBarChartComponent().getGraphModel(), getGraphElement(), cdl.getChartDataElementList());
    }

    

    /**
     * Retrieves the Bar Chart
     */
    public BarChart getBarChartComponent() {
        return (BarChart)_composite.getComponent("GRAPH_CHART");
    }

    /**
     * Used for updating data for this adapter
     * Just re-creates the TransformationBean.
     * Overwrite when necessary
     */
    protected void reCreateTransformationBean() throws GraphException{
        createTransformationBean();
    }

    /* Sets the transformation bean to null.
     * Is used for updating data for this adapter
     * Overwrite when necessary
     */
    @Override
    public void setTransformationBean(BaseTransformation transformationBean) {
        // Only a null argument with an existing composite detaches data: the table model inside
        // the chart's data model is cleared, then the data model itself. _composite is kept, so
        // getBarChartComponent still works afterwards.
        if (transformationBean == null && _composite != null) {
            if (getBarChartComponent().getDataModel() != null)
                ((BarChartTableDataModel)getBarChartComponent().getDataModel()).setModel(null);
            getBarChartComponent().setDataModel(null);
        }
        super.setTransformationBean(transformationBean);
    }

   /**
    * {@inheritDoc}
    */
    public void setRulesContext(Context rulesContext) {

        if(getBarChartComponent().getDataModel() != null) {
            // A context with an empty rules list is passed on as null; a null context, or one
            // whose rules list is null, is passed on unchanged. Nothing happens when the chart has
            // no data model yet.
            if(rulesContext != null && rulesContext.getRules() != null && rulesContext.getRules().size()==0)
                getBarChartComponent().getDataModel().setRulesContext(null);
            else
                getBarChartComponent().getDataModel().setRulesContext(rulesContext);
        }
    }
}
