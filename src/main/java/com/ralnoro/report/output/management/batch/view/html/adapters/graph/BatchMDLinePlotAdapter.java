package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default MDLinePlotAdapter class to disable form elements.
 */
public class BatchMDLinePlotAdapter extends MDLinePlotAdapter {
    /**
     * Parent creation first; the ROM view's size is then applied to the new chart component.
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
     * Clears all action visibility before delegating styling to the parent.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Disables the composite's actions with the MD helper instead of setting them up.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableMDActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }
}
