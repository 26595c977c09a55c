package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

/**
 * Override the default MDESRIMapAdapter class to disable form elements.
 */
public class BatchMDESRIMapAdapter extends MDESRIMapAdapter {             
    /**
     * Sizing from the ROM view runs after the parent has created the bean and its chart component.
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
     * Hides all actions before the parent applies its styles to the map.
     */
    public void applyStyles(ViewElement view) 
        throws TransformationBeanCreationException {
        // Ensure charts don't show form elements
        getChartComponent().setAllActionsVisible(false);
            
        super.applyStyles(view);
    }

    /**
     * The bean is cast through Object to the map composite because the map needs more than generic
     * action disabling.
     */
    public void setupActions() {
        OLAPESRIMapComposite composite=(OLAPESRIMapComposite)(Object)this.getTransformationBean();
        
        // Also switches off image actions on the core graph adapter, which the composite-level
        // helper does not reach.
        BatchGraphAdapterUtil.disableMDActions(composite);
        ((com.ralnoro.report.render.view.adapters.graph.MDESRIMapAdapter)(Object)_coreGraphAdapter)
            .setImageActionsActivated(false);     
        //disable the measure dropdown and legend 
        composite.getComponent("MAPCOMPOSITE_MEASURE_DROPDOWN").setVisible(false);
        // The component ids are looked up by name; a missing id would make this call fail.
        composite.getComponent("MAPCOMPOSITE_LEGEND").setVisible(false);
        // The map is written at its total size since the dropdown and legend are hidden.
        this.getMapComponent().setUseTotalSizeForWrite(true); 
         // Make sure there is no forms elements
        composite.setFormEnabled(false);
    }
                
}
