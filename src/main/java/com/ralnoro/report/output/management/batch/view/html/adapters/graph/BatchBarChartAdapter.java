package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default BarChartAdapter class to disable form elements.
 */
public class BatchBarChartAdapter extends BarChartAdapter {     
    /**
     * Builds the bean through the parent first, so the chart component exists before sizing from
     * the ROM view is applied to it.
     */
    protected void createTransformationBean() throws TransformationBeanCreationException {
        super.createTransformationBean();
            
        // Let's check for size information from the ROM view.
        BatchGraphAdapterUtil.applySizingInformationFromRom(
            getViewElement(),
            getChartComponent()
        );
    }
    
    /**
     * Actions are hidden before the parent styles run, so styling works on a chart with no visible
     * actions.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Replaces the parent's action setup entirely; the bean is cast to a composite so its actions
     * can be disabled.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
                
}
