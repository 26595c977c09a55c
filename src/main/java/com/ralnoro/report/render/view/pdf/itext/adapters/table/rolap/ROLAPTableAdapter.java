package com.ralnoro.report.render.view.pdf.itext.adapters.table.rolap;

import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.OLAPTableAdapter;

/**
 * Renders a ROLAP table into PDF.
 * 
 * This class inherits everything from OLAPTableAdapter
 * 
 *
 */
public class ROLAPTableAdapter extends OLAPTableAdapter {
    
    /**
     * This override is the only difference from OLAPTableAdapter; everything else is inherited.
     */
    @Override
    protected boolean isROLAP() {
        return true;
    }

}
