/*
 * Adapts the multidimensional tile chart for batch output. createTransformationBean lets the
 * superclass build the bean and then applies the view element's sizing to the chart component.
 * applyStyles hides all chart actions before delegating to the inherited styles. setupActions runs
 * the shared multidimensional disabling and then turns off the form of the tile chart child.
 */
package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPTileChart;

/**
 * Override  the MDTileChartAdapter class to disable form elements.
 */
public class BatchMDTileChartAdapter extends MDTileChartAdapter {       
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
        CompositeComponentInterface composite = (CompositeComponentInterface)getTransformationBean();
        BatchGraphAdapterUtil.disableMDActions(composite);
        // The child is looked up by the "OLAPGRAPH_CHART" key and cast to OLAPTileChart, so a
        // child of any other type makes this throw ClassCastException.
        OLAPTileChart chart = (OLAPTileChart)composite
                .getComponent("OLAPGRAPH_CHART");
        chart.setFormEnabled(false);
    }
                  
}
