package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPPieChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPPieChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPPieChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Adapts a report pie chart element to an OLAP pie chart composite.
 */
public class MDPieChartAdapter extends AbstractMDGraphAdapter
{

    private OLAPPieChartComposite _composite = null;


    @Override
    protected void createTransformationBean()
            throws GraphException
    {
        RendererLogger.info("Entering createTransformationBean().");

        // Create a composite, get the BaseGraph
        _composite = new OLAPPieChartComposite();
        _baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART");

        // Set the menubar to always render
        _composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

        // The composite is registered before the action provider is set and the superclass setup
        // runs, so both see the new bean.
        setTransformationBean(_composite);
        _composite.setActionProvider(getActionProvider());

        createTransformationBeanSuper();

        // Pass chart model to the PieChart component
        PieChartAdapter.setPieChartModel(getOLAPPieChartComponent().getGraphModel(),
                getGraphElement());

        // Render as png
        getOLAPPieChartComponent().setContentType("image/png");

        RendererLogger.info("Exiting createTransformationBean().");
    }


    @Override
    public void applyStyles(ViewElement viewElement)
            throws GraphException
    {
        // The pie chart model is passed again after the superclass styles are applied, so they do
        // not override it.
        super.applyStyles(viewElement);

        // Pass chart model to the PieChart component
        PieChartAdapter.setPieChartModel(getOLAPPieChartComponent().getGraphModel(),
                getGraphElement());

        // Apply the label style depending on whether an active link is visible
        PieChartAdapter.applyLabelStyle(getOLAPPieChartComponent().getGraphModel(),
                isActiveLinkVisible());
    }


    /**
     * Called when the view element has requested the data which the
     * OLAPDataSetInterface maps to
     * 
     * @param mdData OLAPDataSetInterface
     */
    @Override
    public void setModel(OLAPDataSetInterface mdData)
    {
        PieChartOLAPDataModel dataModel = new PieChartOLAPDataModel(mdData);

        PieChartModel graphModel = getOLAPPieChartComponent().getGraphModel();
        // The data model is configured against the graph model before the composite receives it.
        OLAPPieChartAdapter.setDataModel(dataModel, graphModel, getGraphElement());

        _composite.setDataModel(dataModel);
    }


    /**
     * Returns the MDPieChart component JavaBean
     * 
     * @return OLAPPieChart
     */
    public OLAPPieChart getOLAPPieChartComponent()
    {
        return (OLAPPieChart)_composite.getComponent("OLAPGRAPH_CHART");
    }


    /**
     * Recreate the transformation TransformationBean. Used to reset the bean.
     */
    protected void reCreateTransformationBean()
            throws GraphException
    {
        // Recreate TransformationBean
        createTransformationBean();
    }


    /**
     * Set the transformation bean.
     * 
     * @param transformationBean the transformation bean
     */
    @Override
    public void setTransformationBean(BaseTransformation transformationBean)
    {
        // A null bean detaches the data set from the current data model, before the superclass
        // drops the bean.
        if (transformationBean == null)
        {
            if (getOLAPPieChartComponent().getDataModel() != null)
            {
                ((PieChartOLAPDataModel)getOLAPPieChartComponent().getDataModel()).setModel(null);
            }
        }
        super.setTransformationBean(transformationBean);
    }


    /**
     * Sets the Rules Context so that the underlying data model can use it.
     * 
     * @param rulesContext the rules context
     */
    @Override
    public void setRulesContext(Context rulesContext)
    {
        // Before setModel runs there is no data model, and the rules context is then dropped.
        if (getOLAPPieChartComponent().getDataModel() != null)
        {
            getOLAPPieChartComponent().getDataModel().setRulesContext(rulesContext);
        }
    }

}
