package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.view.html.adapters.DataException;

/**
 * Interface implemented by visual adapters
 * that prepare their data for each loop.
 */

public interface VisualDynamicAdapterInterface extends VisualAdapterInterface{
    
    /**
     * Prepares the data for the current loop.
     */
    void prepareData() throws DataException ;

}
