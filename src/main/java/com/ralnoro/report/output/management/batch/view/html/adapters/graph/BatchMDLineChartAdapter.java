package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default MDLineChartAdapter class to disable form elements.
 */
public class BatchMDLineChartAdapter extends MDLineChartAdapter { 
    /**
     * The parent must create the bean before the ROM sizing can be applied to its chart component.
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
     * Actions are hidden first, so the parent styling runs on a chart without form elements.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Uses the MD disabling helper and does not run the parent's action setup.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableMDActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }

}
