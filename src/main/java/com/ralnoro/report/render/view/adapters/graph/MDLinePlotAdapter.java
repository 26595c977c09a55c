package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPLinePlotAdapter;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlotComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Adapts a report line plot element to an OLAP line plot composite.
 */
public class MDLinePlotAdapter extends AbstractMDGraphAdapter
{

    private OLAPLinePlotComposite _composite = null;


    @Override
    protected void createTransformationBean()
            throws GraphException
    {
        RendererLogger.info("Entering createTransformationBean().");

        // Create a composite, get the BaseGraph
        _composite = new OLAPLinePlotComposite();
        _baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART");

        // Set the menubar to always render
        _composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

        // The composite is registered before the action provider is set and the superclass setup
        // runs, so both see the new bean.
        setTransformationBean(_composite);
        _composite.setActionProvider(getActionProvider());

        createTransformationBeanSuper();

        // Pass chart model to the LinePlot component
        com.ralnoro.graphics.report.adapters.LinePlotAdapter.setLinePlotModel(
                getOLAPLinePlotComponent().getGraphModel(), getGraphElement());

        // Render as png
        getOLAPLinePlotComponent().setContentType("image/png");

        // The graph is named "discreteX" after its model and content type are set.
        getOLAPLinePlotComponent().getGraph().setName("discreteX");

        RendererLogger.info("Exiting createTransformationBean().");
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
        LinePlotOLAPDataModel dataModel = new LinePlotOLAPDataModel(mdData);

        LinePlotModel graphModel = getOLAPLinePlotComponent().getGraphModel();

        // The data model is configured against the graph model before the composite receives it.
        OLAPLinePlotAdapter.setDataModel(dataModel, graphModel, getGraphElement());

        _composite.setDataModel(dataModel);
    }


    /**
     * Returns the MDLinePlot component JavaBean
     * 
     * @return OLAPLinePlot
     */
    public OLAPLinePlot getOLAPLinePlotComponent()
    {
        return (OLAPLinePlot)_composite.getComponent("OLAPGRAPH_CHART");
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
            if (getOLAPLinePlotComponent().getDataModel() != null)
            {
                ((LinePlotOLAPDataModel)getOLAPLinePlotComponent().getDataModel()).setModel(null);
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
        if (getOLAPLinePlotComponent().getDataModel() != null)
        {
            getOLAPLinePlotComponent().getDataModel().setRulesContext(rulesContext);
        }
    }

}
