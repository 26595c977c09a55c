/*
 * Adapts the plain tile chart for batch output, using the non-multidimensional disableActions
 * helper instead of disableMDActions. Sizing from the view element is applied once the superclass
 * has built the bean, and actions are hidden before the inherited styles run. setupActions
 * finishes by disabling the form of the TileChart child.
 */
package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.graphics.html.TileChart;

/**
 * Override  the TileChartAdapter class to disable form elements.
 */
public class BatchTileChartAdapter extends TileChartAdapter {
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
        BatchGraphAdapterUtil.disableActions(composite);
        // Unlike the multidimensional adapters, the chart child here is keyed "GRAPH_CHART" and
        // must be a TileChart.
        TileChart chart = (TileChart)composite.getComponent("GRAPH_CHART");
        chart.setFormEnabled(false);
    }            
}
