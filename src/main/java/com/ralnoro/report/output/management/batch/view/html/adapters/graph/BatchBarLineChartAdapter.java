package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default BarLineChartAdapter class to disable form elements.
 */
public class BatchBarLineChartAdapter extends BarLineChartAdapter {
    /**
     * Sizing is applied only after the parent has created the bean, because it writes to the chart
     * component that call produces.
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
     * Hides all actions before delegating, so the parent's styling never shows form elements for
     * this chart.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Overrides the parent action setup and disables the composite's actions instead of wiring
     * them.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
}
