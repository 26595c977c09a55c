package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.RadarChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default RadarChartAdapter class to disable form elements.
 */
public class BatchRadarChartAdapter extends RadarChartAdapter {          
    /**
     * Parent creation comes first so the ROM sizing can reach the chart component.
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
     * Hides all actions ahead of the parent styling for this chart.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {        
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
     }

    /**
     * Skips the parent action setup and disables the composite bean's actions.
     */
    public void setupActions() {
        BatchGraphAdapterUtil.disableActions(
            (CompositeComponentInterface)getTransformationBean()
        );
    }

}
