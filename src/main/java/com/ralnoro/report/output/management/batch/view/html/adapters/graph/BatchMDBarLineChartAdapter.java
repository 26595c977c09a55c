package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default MDBarLineChartAdapter class to disable form elements.
 */
public class BatchMDBarLineChartAdapter extends MDBarLineChartAdapter { 
    /**
     * The bean is built by the parent before the ROM view's size is applied to its chart
     * component.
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
     * Every action is hidden before the parent applies its styles to this chart.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Uses the MD disabling helper, matching the multidimensional parent, and skips the parent's
     * action setup.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableMDActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }

}
