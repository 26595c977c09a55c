/*
 * Adapts a report graph to a combined bar and line chart composite whose chart is output as PNG.
 * createTransformationBean builds the composite and styles the chart model. setRole wraps the
 * graph's table model in a bar-line data model and fills it either from the graph or, when the
 * graph is not renderable, from template data. In that second case getCurrentRoles collects role
 * flags across chart data elements, with getChartType deciding whether a response role belongs to
 * a bar or to a line. setMessageModelText uses those flags to pick the error message. As in the
 * bar adapter, createTransformationBean must run before setRole, setRulesContext or the component
 * getter.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.TextStyle;
import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.BarLineChart;
import com.ralnoro.servlet.tbeans.graphics.html.BarLineChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * The graph adapter which renders a report graph as a bar line chart.
 */

public class BarLineChartAdapter extends Abstract2DGraphAdapter{

    /** The bar line chart composite. */
    private BarLineChartComposite _composite = null;

    /**
     * Raised by setRole when the table model cache is refreshed and cleared as soon as the
     * composite receives the new data model.
     */
    private boolean _resetDataModel = false;

    /**
     * Bar Line Chart Adapter constructor.
     */
    public BarLineChartAdapter() {
      super();
    }

    /**
     * _composite is assigned before anything reads the chart from it. Chart-specific model and
     * label styling follows the default setup done by createTransformationBeanSuper.
     */
    protected void createTransformationBean() throws GraphException {
        RendererLogger.info("Entering createTransformationBean().", BarLineChartAdapter.class);

        _composite = new BarLineChartComposite();

        _baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
        _composite.getComponent("GRAPH_MENUBAR").setVisible(true);
        setTransformationBean(_composite);

        // Set the ActionProvider to allow for linking
        _composite.setActionProvider(getActionProvider());

        // Set the default BarChart properties
        createTransformationBeanSuper();

        // apply the styles to the bar graph
        setBarLineChartModel(getBarLineChartComponent().getGraphModel(), getGraphElement());
        // Apply Label styles.
        applyLabelStyle(getBarLineChartComponent().getGraphModel(), isActiveLinkVisible());
        getBarLineChartComponent().setContentType("image/png");
        RendererLogger.info("Exiting createTransformationBean().", BarLineChartAdapter.class);
    }

    /**
     * apply the report viewelement styles to the transformation bean
     * @param viewElement - get the styles from the view element
     */
    public void applyStyles(ViewElement viewElement) throws GraphException {
        super.applyStyles(viewElement);
        setBarLineChartModel(getBarLineChartComponent().getGraphModel(), getGraphElement());
        // Apply Label styles.
        applyLabelStyle(getBarLineChartComponent().getGraphModel(), isActiveLinkVisible());
    }

    /**
     * Sets the model of the given transformation bean.
     *
     * @param barLineChartModel The transformation bean to update.
     * @param graph data for update.
     */
    static public void setBarLineChartModel( BarLineChartModel barLineChartModel, Graph graph ) {
        com.ralnoro.graphics.report.adapters.BarLineChartAdapter.setBarLineChartModel(barLineChartModel, graph);
    }

    /**
     * Apply Label styles.
     * @param barLineChartModel Barline chart model
     */
    static public void applyLabelStyle(BarLineChartModel barLineChartModel, boolean isActiveLink){
        // Underlining is only ever added, on the category, column, row and legend labels, never
        // removed.
        if ( isActiveLink ) {
            applyTextUnderlineAttribute(barLineChartModel.getCategoryAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barLineChartModel.getColumnAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barLineChartModel.getRowAxisModel().getLabelTextStyle());
            applyTextUnderlineAttribute(barLineChartModel.getLegendModel().getLabelTextStyle());
        }
    }

    /**
     * The cache is refreshed when it is empty, when it holds another table model object, or when
     * caching is off. Only then, or when the composite has no data model, does the freshly built
     * model replace the composite's one.
     */
    public void setRole() throws GraphException {
        TableModel tm = getGraphModelAdapter();

        if(getTableModelCache() == null
                || getTableModelCache() != tm
                || !isUseDataCache()){
            setTableModelCache(tm);
            _resetDataModel = true;
        }

        BarLineChartTableDataModel tmBarLineChartDataModel = new BarLineChartTableDataModel(tm);
        if(_composite.getDataModel() == null || _resetDataModel) {
            _composite.setDataModel( tmBarLineChartDataModel );
            _resetDataModel = false;
        }

        if(getGraphElement().isRenderable()) {
        	// Renderable graphs go through the generic GraphAdapter.setDataModel, without a chart
        	// data element list.
        	GraphAdapter.setDataModel(tmBarLineChartDataModel, getBarLineChartComponent().getGraphModel(), getGraphElement() );
        } else {
            setInvalidChart(tmBarLineChartDataModel, getGraphElement(), getBarLineChartComponent().getGraphModel());
        }

        // Caching is reset after every call, so the next call refreshes the cache unless caching
        // is re-enabled.
        setUseDataCache(false);
    }

    /**
     * set the invalid chart.
     * @param barLineChartDataModel The barline chart data model.
     * @param reportGraph Report graph.
     * @param barLineChartModel Barline chart model.
     */
    public void setInvalidChart(BarLineChartTableDataModel barLineChartDataModel, Graph reportGraph, BarLineChartModel barLineChartModel) {
        // The table model must be a GraphTemplateTableModel, or the casts below throw. Roles are
        // computed before the message text, because the text and the template chart data list both
        // depend on the same role flags.
        TableModel tm = barLineChartDataModel.getModel();
        getAppliedFilters().setModel(((GraphTemplateTableModel)tm).getBusinessQuery());
        getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel)tm).getBusinessQuery()));
        getAppliedFilters().setUseUnfilteredMetadata(true);

        MessageModel messageModel = getBarLineChartComponent().getMessageModel();
        int currentRoles = getCurrentRoles(reportGraph);
        ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);
        setMessageModelText(messageModel, currentRoles, barLineChartModel.getCategoryAxisModel().getLabelTextStyle(), barLineChartModel.getResponseAxisModel().getLabelTextStyle() );

        com.ralnoro.graphics.report.adapters.BarLineChartAdapter.setDataModel(barLineChartDataModel, getBarLineChartComponent().getGraphModel(), getGraphElement(), cdl.getChartDataElementList());
    }


    /**
     * ORs role flags across every chart data element and every role in it, comparing role types
     * case-insensitively. A RESPONSE role sets a flag only when its chart data is drawn by a Bar
     * (type 1) or a Plot (type 4). For example, a category role plus a response on a Plot yields
     * CATEGORY_ROLE | LINE_RESPONSE_ROLE. Unmatched types add nothing, and an empty list returns
     * 0.
     */
    protected int getCurrentRoles(Graph reportGraph) {
        int currentRoles = 0;
        for (Iterator chartDataListIter = reportGraph.getChartDataList().getChartDataElementList().iterator(); chartDataListIter.hasNext();) {
            ChartData chartData = (ChartData)(chartDataListIter.next());

            List roles = chartData.getRoleList().getRoles();
            for(Iterator iter = roles.iterator(); iter.hasNext();) {
                Role role = (Role)iter.next();
                String roleType = role.getRoleType();
                if (roleType.equalsIgnoreCase("CATEGORY")) {
                    currentRoles = currentRoles | CATEGORY_ROLE;
                } else if (roleType.equalsIgnoreCase("RESPONSE")) {
                    String chartDataName = chartData.getName();
                    // Looks up the chart that draws this chart data, to tell whether the response
                    // belongs to a bar or to a line.
                    int chartType = getChartType(reportGraph, chartDataName);
                    // chart type 1 is a bar chart, 4 is a plot
                    switch (chartType) {
                    case 1 :
                        currentRoles = currentRoles | BAR_RESPONSE_ROLE;
                        break;
                    case 4 :
                        currentRoles = currentRoles | LINE_RESPONSE_ROLE;
                        break;
                    }
                }
            }
        }
        return currentRoles;
    }

    /**
     * Returns the type of the first chart whose chart data name equals chartDataName, or 0 when
     * none matches. Charts without chart data are skipped.
     */
    private int getChartType(Graph reportGraph, String chartDataName) {
        int chartType = 0;
        List charts = reportGraph.getChartAreaList().getChartArea().getChartList().getCharts();
        for (Iterator chartsIterator = charts.iterator(); chartsIterator.hasNext();) {
            Chart chart = (Chart)(chartsIterator.next());
            String chartData = chart.getChartData();
            if (chartData == null) {
                continue;
            }
            if (chartData.equals(chartDataName)) {
                // 1 for a bar chart, 4 for a plot
                if (chart instanceof Bar) {
                    chartType = 1;
				} else if (chart instanceof Plot) {
					chartType = 4;
                } 
              // The search stops at the first match even when that chart is neither a Bar nor a
              // Plot, in which case 0 is returned.
              break;
            }
        }
      return chartType;
    }

    /**
     * Checks run in order, and only the first failing one sets the title, the message and the
     * invalid label styles. The line chart needs both BAR_RESPONSE_ROLE and LINE_RESPONSE_ROLE.
     * For example, hasRole = CATEGORY_ROLE | BAR_RESPONSE_ROLE skips the first two branches and
     * gets the measure message with only the response style marked invalid. With all three flags
     * set, only the message type is changed.
     */
    protected void setMessageModelText(MessageModel messageModel, int hasRole, TextStyle categoryTextStyle, TextStyle responseTextStyle) {
        messageModel.setMessageType(2);
        Locale locale = getReportLocale();

        int dataType = getGraphDataType();
        // data types 4 and 5 are not supported by this chart
        if(dataType == 4 || dataType == 5) {
            messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.title.txt", locale));
            messageModel.setMessage(new String[] {RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.notsupported.txt", locale)});
        } else if (!isRoleSet(hasRole, CATEGORY_ROLE) && !(isRoleSet(hasRole, BAR_RESPONSE_ROLE) && isRoleSet(hasRole, LINE_RESPONSE_ROLE))){
            messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.categorymeasure.title.txt", locale));
            messageModel.setMessage(new String[] {RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.categorymeasure.message.txt", locale)});
            applyInvalidLabelTextStyle(categoryTextStyle);
            applyInvalidLabelTextStyle(responseTextStyle);
        } else if (!isRoleSet(hasRole, CATEGORY_ROLE)) {
            messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.category.title.txt", locale));
            messageModel.setMessage(new String[] {RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.category.message.txt", locale)});
            applyInvalidLabelTextStyle(categoryTextStyle);
        } else if (!(isRoleSet(hasRole, BAR_RESPONSE_ROLE) && isRoleSet(hasRole, LINE_RESPONSE_ROLE))){
            messageModel.setTitle(RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.title.txt", locale));
            messageModel.setMessage(new String[] {RB.getStringResource("Abstract2DGraphAdapter.invalidgraph.measure.message.txt", locale)});
            applyInvalidLabelTextStyle(responseTextStyle);
        }
    }

    /**
     * Retrieves the Bar Line Chart composite.
     * @return Bar Line Chart Component
     */
    public BarLineChart getBarLineChartComponent() {
        return ((BarLineChart)_composite.getComponent("GRAPH_CHART"));
    }

    /* Sets the transformation bean to null.
     * Is used for updating data for this adapter
     * Overwrite when necessary
     */
    @Override
    public void setTransformationBean(BaseTransformation transformationBean) {
        // A null argument with an existing composite clears the chart's inner table model and then
        // its data model; _composite itself stays set.
        if (transformationBean == null && _composite != null) {
            if (getBarLineChartComponent().getDataModel() != null)
                ((BarLineChartTableDataModel)getBarLineChartComponent().getDataModel()).setModel(null);
            getBarLineChartComponent().setDataModel(null);
        }
        super.setTransformationBean(transformationBean);
    }

   /**
    * {@inheritDoc}
    */
    public void setRulesContext(Context rulesContext) {

        if(getBarLineChartComponent().getDataModel() != null) {
            // A context with an empty rules list becomes null; a null context or null rules list
            // is passed through. Nothing happens without a data model.
            if(rulesContext != null && rulesContext.getRules() != null && rulesContext.getRules().size()==0)
                getBarLineChartComponent().getDataModel().setRulesContext(null);
            else
                getBarLineChartComponent().getDataModel().setRulesContext(rulesContext);
        }
    }
}
