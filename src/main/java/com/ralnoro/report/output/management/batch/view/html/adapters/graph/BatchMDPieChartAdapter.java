package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default MDPieChartAdapter class to disable form elements.
 */
public class BatchMDPieChartAdapter extends MDPieChartAdapter { 
    /**
     * The chart component only exists after the parent call, so ROM sizing has to follow it.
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
     * Hides every action before the parent applies its styles, so no form elements appear.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {        
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * Swaps the parent action setup for the MD disabling helper on the composite bean.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableMDActions(
            (CompositeComponentInterface)getTransformationBean()
          );
    }
           
}
