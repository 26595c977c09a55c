package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default LinePlotAdapter class to disable form elements.
 */
public class BatchLinePlotAdapter extends LinePlotAdapter {  
              
    /**
     * The parent creates the bean first; the ROM sizing step then adjusts the chart component it
     * made.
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
     * Action visibility is cleared before the parent styles run, so this chart shows no form
     * elements.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Replaces the parent's action setup with disabling the actions on the composite bean.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
}
