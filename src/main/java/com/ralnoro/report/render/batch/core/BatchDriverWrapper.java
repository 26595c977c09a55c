/*
 * Adapts BatchDriver to GenerationInterface. Each generate call first sets the image processing
 * URL pattern and the action provider's image location, then passes all of its arguments unchanged
 * to the inherited generateBatchReport.
 */
package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.output.management.batch.core.BatchDriver;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.GenerationInterface;
import com.ralnoro.report.repository.EntryInterface;

public class BatchDriverWrapper extends BatchDriver implements GenerationInterface {
    
    public BatchDriverWrapper() {
        super();
    }
    
    /**
     * Synchronized on this wrapper, so two generate calls on the same instance run one after the
     * other and each report runs with the settings written just before it.
     */
    public synchronized void generate(RenderContextInterface renderContext, EntryInterface repositoryObject, CancellationInterface cancellationInterface, GenerationDirectiveInterface directive) throws GenerationException, ReportCancelledException {
        setImageProcessingURL("{$imageprocessingurl}{$imagename}.{$imagetype}");
        getActionProviderInstance().setImageLocation("images/table/");
        super.generateBatchReport(renderContext, repositoryObject, cancellationInterface, directive);
        
    }
    
    /**
     * Sets the object to be used as a locking mechanism.
     * @param obj locking object
     */
    public void set912Lock(Object obj) {
        // Hands the object to the inherited setLock; the wrapper keeps no reference of its own.
        setLock(obj);
    }
}
