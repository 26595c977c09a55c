package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default MDBarChartAdapter class to disable form elements.
 */
public class BatchMDBarChartAdapter extends MDBarChartAdapter {
    /**
     * Parent creation comes first so the chart component exists when the ROM sizing is copied onto
     * it.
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
     * Hides all actions ahead of the parent styling so no form elements are drawn.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Multidimensional charts use the MD variant of the disabling helper rather than the plain
     * one.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableMDActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
    
}
