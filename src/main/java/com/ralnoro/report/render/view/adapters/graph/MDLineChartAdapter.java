package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.linechart.LineChartModel;
import com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPLineChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLineChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Adapts a report line chart element to an OLAP line chart composite.
 */
public class MDLineChartAdapter extends AbstractMDGraphAdapter
{

    private OLAPLineChartComposite _composite = null;


    @Override
    protected void createTransformationBean()
            throws GraphException
    {
        RendererLogger.info("Entering createTransformationBean().");

        // Create a composite, get the BaseGraph
        _composite = new OLAPLineChartComposite();
        _baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART");

        // Set the menubar to always render
        _composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

        // The composite is registered before the action provider is set and the superclass setup
        // runs, so both see the new bean.
        setTransformationBean(_composite);
        _composite.setActionProvider(getActionProvider());

        createTransformationBeanSuper();

        // Pass chart model to the LineChart component
        LineChartAdapter.setLineChartModel(getOLAPLineChartComponent().getGraphModel(),
                getGraphElement());

        // Render as png
        getOLAPLineChartComponent().setContentType("image/png");

        RendererLogger.info("Exiting createTransformationBean().");
    }


    @Override
    public void applyStyles(ViewElement viewElement)
            throws GraphException
    {
        // The line chart model is passed again after the superclass styles are applied, so they do
        // not override it.
        super.applyStyles(viewElement);

        // Pass chart model to the LineChart component
        LineChartAdapter.setLineChartModel(getOLAPLineChartComponent().getGraphModel(),
                getGraphElement());

        // Apply the label style depending on whether an active link is visible
        LineChartAdapter.applyLabelStyle(getOLAPLineChartComponent().getGraphModel(),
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
        LineChartOLAPDataModel dataModel = new LineChartOLAPDataModel(mdData);

        LineChartModel graphModel = getOLAPLineChartComponent().getGraphModel();
        // The data model is configured against the graph model before the composite receives it.
        OLAPLineChartAdapter.setDataModel(dataModel, graphModel, getGraphElement());

        _composite.setDataModel(dataModel);
    }


    /**
     * Returns the MDLineChart component JavaBean
     * 
     * @return OLAPLineChart
     */
    public OLAPLineChart getOLAPLineChartComponent()
    {
        return (OLAPLineChart)_composite.getComponent("OLAPGRAPH_CHART");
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
            if (getOLAPLineChartComponent().getDataModel() != null)
            {
                ((LineChartOLAPDataModel)getOLAPLineChartComponent().getDataModel()).setModel(null);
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
        if (getOLAPLineChartComponent().getDataModel() != null)
        {
            getOLAPLineChartComponent().getDataModel().setRulesContext(rulesContext);
        }
    }

}
