package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.GenerationInterface;
import com.ralnoro.report.render.view.pdf.ViewFactory;
import com.ralnoro.report.render.view.pdf.configuration.Configuration;
import com.ralnoro.report.repository.EntryInterface;

import java.util.Properties;

public class BatchDriverWrapper extends BatchDriver implements GenerationInterface {
    
    public BatchDriverWrapper() {
        super();
    }
    
    /**
     * synchronized serialises generation on this instance, as the settings above are shared state.
     */
    public synchronized void generate(RenderContextInterface renderContext, EntryInterface repositoryObject, CancellationInterface cancellationInterface, GenerationDirectiveInterface directive) throws GenerationException, ReportCancelledException {
        // These must be set before each run, because generateBatchReport uses them.
        setImageProcessingURL("{$imageprocessingurl}{$imagename}.{$imagetype}");
        getActionProviderInstance().setImageLocation("images/table/");
        // Configuration happens only once; later calls reuse the existing ViewFactory
        // configuration.
        if (!ViewFactory.isConfigured()) {
            // Configure this ViewFactory only the first time
            Properties props = Configuration.getDefaultProperties();
            ViewFactory.configure(new Configuration(props));
        }
        
        super.generateBatchReport(renderContext, repositoryObject, cancellationInterface, directive);
        
    }
    
    /**
     * Sets the object to be used as a locking mechanism.
     * @param obj locking object
     */
    public void set912Lock(Object obj) {
        _912lockObject = obj;
    }
}
