package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default ScatterPlotAdapter class to disable form elements.
 */
public class BatchScatterPlotAdapter extends ScatterPlotAdapter { 
    /**
     * The ROM view sizing needs the chart component, so it runs after the parent call.
     */
    protected void createTransformationBean() 
        throws TransformationBeanCreationException {
        super.createTransformationBean();
            
        // Let's check for size information from the ROM view.
        BatchGraphAdapterUtil.applySizingInformationFromRom(
            getViewElement(),
            getChartComponent()
        ); 
    }
    
    /**
     * Every action is made invisible before the parent applies its styles.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }
        
    /**
     * Disables the composite's actions rather than setting them up as the parent would.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
}
