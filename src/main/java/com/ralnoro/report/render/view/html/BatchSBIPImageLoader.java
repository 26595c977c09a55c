/*
 * Provides an SBIPImageLoader subtype that adds no fields or behaviour of its own beyond a
 * no-argument constructor.
 */
package com.ralnoro.report.render.view.html;

import com.ralnoro.report.render.SBIPImageLoader;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;

/**
 * Subclass of SBIPImageLoader.
 */
public class BatchSBIPImageLoader extends SBIPImageLoader {
  
    /**
     * Any ReportRepositoryHelperException thrown by the superclass constructor passes straight to
     * the caller.
     */
    public BatchSBIPImageLoader() throws ReportRepositoryHelperException {
        super();

       
    }
}
