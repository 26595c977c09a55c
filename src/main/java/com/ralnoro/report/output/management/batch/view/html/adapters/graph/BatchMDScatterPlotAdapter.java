/*
 * Adapts the multidimensional scatter plot for batch output. Once the superclass has built the
 * transformation bean, the chart component gets sizing from the view element. Styling hides every
 * chart action before the inherited styles apply, and setupActions disables the multidimensional
 * actions and then the chart's form.
 */
package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlot;

/**
 * 
 * Override the default MDScatterPlotAdapter class to disable forms elements.
 */
public class BatchMDScatterPlotAdapter extends MDScatterPlotAdapter { 
    protected void createTransformationBean() 
        throws TransformationBeanCreationException {
        super.createTransformationBean();
            
        // Let's check for size information from the ROM view.
        BatchGraphAdapterUtil.applySizingInformationFromRom(
            getViewElement(),
            getChartComponent()
        ); 
    }
    
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }
    
    public void setupActions() {
        // The transformation bean must be a CompositeComponentInterface, or this cast throws
        // ClassCastException.
        CompositeComponentInterface composite = (CompositeComponentInterface)getTransformationBean();
        BatchGraphAdapterUtil.disableMDActions(composite);
        // The child stored under "OLAPGRAPH_CHART" is cast to OLAPScatterPlot so its form can be
        // switched off after the shared disabling step.
        OLAPScatterPlot chart = (OLAPScatterPlot)composite
            .getComponent("OLAPGRAPH_CHART");
        chart.setFormEnabled(false);
    }
}
