package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default WaterfallChartAdapter class to disable form elements.
 */
public class BatchWaterfallChartAdapter extends WaterfallChartAdapter {
    /**
     * ROM sizing has to follow the parent call, which creates the chart component.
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
     * Hides all actions before the parent styling so no form elements are drawn.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }
        
    /**
     * Overrides the parent action setup to disable the composite's actions.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
}
