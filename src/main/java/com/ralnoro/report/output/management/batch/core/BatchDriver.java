package com.ralnoro.report.output.management.batch.core;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportInfoInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.batch.view.html.adapters.factory.BatchGraphAdapterFactory;
import com.ralnoro.report.output.management.batch.view.html.adapters.factory.BatchTableAdapterFactory;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.repository.RepositoryHelper;
import com.ralnoro.report.render.batch.repository.RepositoryHelperException;
import com.ralnoro.report.output.management.bursting.rendering.html.DummyHttpServletRequest;
import com.ralnoro.report.output.management.publishing.channels.ResultPackageWrapper;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelFactory;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.ByGroup;
import com.ralnoro.report.render.models.batch.ByGroupFactory;
import com.ralnoro.report.render.models.batch.HTML;
import com.ralnoro.report.render.models.batch.Image;
import com.ralnoro.report.render.models.batch.Index;
import com.ralnoro.report.render.models.batch.PDF;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.batch.Section;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.util.FileEncoding;
import com.ralnoro.report.render.view.ViewFactory;
import com.ralnoro.report.render.view.ViewFactoryInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.factory.batch.BatchLinkedContainerAdapterFactory;
import com.ralnoro.report.render.view.pdf.PdfRenderingContext;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * The BatchDriver class is responsible for generating all the cache items needed
 * for a batch report.
 * 
 */
public class BatchDriver {

    /** Name of the cache holding the Excel batch output */
    public static final String EXCEL_CACHE_NAME = "Batchxls"; //$NON-NLS-1$
    
    /** String containing cache item name for pdf output */
    private static final String PDF_NAME = "Print.pdf";

    /** Size of the buffer for streams */
    public static final int BUFFER_SIZE = 4096;

    /** System property that disables the Excel batch output */
    public static final String KEY_DISABLE_EXCEL = "com.ralnoro.report.renderer.disable.excel.batch";

    private RenderContextInterface _renderContext = null;

    private String _imageProcessingURL = null;

    private File _tempDir;

    private HttpActionProvider _actionProvider = null;

    private int _uniquePageNumber = 1;

    private Object _lock = new Object();

    private ReportModelInterface _reportModel;

    private SASReport _sasReport;

    private HtmlViewConfiguration _htmlViewConfiguration = null;
    
    private HtmlView _htmlView = null;

    /**
     * Constructor.
     */
    public BatchDriver() {
    }

    /**
     * 
     * Set the image processing URL
     * @param imageProcessingURL String image processing url
     * 
     */
    public void setImageProcessingURL(String imageProcessingURL) {
        _imageProcessingURL = imageProcessingURL;
    }

    /**
     * 
     * Set the actionProvider for this report. The default is an action
     * provider with all actions disabled.
     * @param actionProvider HttpActionProvider to set
     * 
     */
    public void setActionProvider(HttpActionProvider actionProvider) {
        _actionProvider = actionProvider;
    }

    /**
     * 
     * Get the webaction provider instance
     * @return HttpActionProvider The simple action provider
     * 
     * 
     */
    public HttpActionProvider getActionProviderInstance() {
        if (_actionProvider == null) {
            setActionProvider(createDisabledActionProvider());
        }

        return _actionProvider;
    }

    /**
     * 
     * Get SAS report object that represents the rptm in the repository.
     * @param entry {@link EntryInterface} The rptm that is being batched
     * @param sessionContext The sessionContext
     * @return SASReport object representing the rptm.
     * @throws GenerationException if problem happens
     * 
     */
    private SASReport getSasReport(EntryInterface entry,
            SessionContextInterface sessionContext) throws GenerationException {

        if (_sasReport == null) {
            try {
                _sasReport = RepositoryHelper.openReport(entry,
                        sessionContext);
            } catch (RepositoryHelperException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.getReport.NoReport.txt")); //$NON-NLS-1$
            }
        }

        return _sasReport;

    }

    /**
     * [Return a uniquely generated page name. This is used in generating static
     * content since all pages will be written to the same cache set.] .
     * 
     * @return [String page name] .
     */
    private String getUniquePageName() {
        return new StringBuffer().append("UniquePage").append(_uniquePageNumber++).toString(); //$NON-NLS-1$
    }

    /**
     * 
     * Generates all of the necessary cache items for the batch report and
     * stores them in a cache The methods for generating the pdf, and html
     * output do all the work here.
     * @param renderContext {@link RenderContextInterface} The render context
     *            which keeps track of all of the required objects
     * @param entry {@link EntryInterface} The item in the repository
     * @param cancellationAgent {@link CancellationInterface} Mechanism for
     *            canceling the request
     * @param directive The directive determining the parts of this report that
     *            should be generated.
     * @return {@link CacheInterface} the cache contain the batch output
     * @throws GenerationException If there is a problem generating the batch
     *             report
     * @throws ReportCancelledException If the report job was cancelled
     * 
     */
    public CacheInterface generateBatchReport(RenderContextInterface renderContext,
            EntryInterface entry, CancellationInterface cancellationAgent,
            GenerationDirectiveInterface directive)
            throws GenerationException, ReportCancelledException {
        
        return generateBatchReportByName(renderContext, entry, cancellationAgent, directive, 
                "Batch"); //$NON-NLS-1$
        
    }
    
    /**
     * 
     * Generates all of the necessary cache items for the batch report and
     * stores them in a cache The methods for generating the pdf, and html
     * output do all the work here.
     * @param renderContext {@link RenderContextInterface} The render context
     *            which keeps track of all of the required objects
     * @param entry {@link EntryInterface} The item in the repository
     * @param cancellationAgent {@link CancellationInterface} Mechanism for
     *            canceling the request
     * @param directive The directive determining the parts of this report that
     *            should be generated.
     * @param cacheName The name of the cache set
     * @return {@link CacheInterface} the cache contain the batch output
     * @throws GenerationException If there is a problem generating the batch
     *             report
     * @throws ReportCancelledException If the report job was cancelled
     * 
     */
    public CacheInterface generateBatchReportByName(RenderContextInterface renderContext,
            EntryInterface entry, CancellationInterface cancellationAgent,
            GenerationDirectiveInterface directive, String cacheName)
            throws GenerationException, ReportCancelledException {
        
        _renderContext = renderContext;

        CacheInterface cache = null;
        CacheInterface cacheExcel = null;
        ReportModelInterface reportModel = null;
        
        // Determine items in this rptm that we need to generate
        final boolean generatePDF = directive
                .getRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF) != GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_OFF;
        final boolean generateHTML = directive
                .getRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML) != GenerationDirectiveInterface.VALUE_INSTRUCTION_HTML_OFF;
        final String disableExcel = System.getProperty(KEY_DISABLE_EXCEL); 
        // Excel output stays on when the property is unset; once it is set, only the value "false"
        // (any case) keeps it on, and any other value, including "true", turns it off.
        boolean generateExcel = disableExcel == null ? true : Boolean.FALSE.toString().equalsIgnoreCase(disableExcel);
        
        final boolean publishToChannels = directive.hasChannels();
        
        try {
            
            CacheItemInterface indexCacheItem;     
            CacheItemInterface indexCacheItemExcel = null;
            // Grab report in repository
            try {
                // Deleting the previous caches and creating new ones happens under the shared lock
                // so that no other run holding the same lock sees a half-replaced cache set.
                synchronized (_lock) {

                    if (entry.getCacheSetInterface().exists(cacheName)) {
                        // Delete the static report cache that exists from the
                        // past run.
                        cache = entry.getCacheSetInterface().get(cacheName);
                        cache.delete();
                    }

                    // Create a new cache for this run.
                    cache = entry.getCacheSetInterface().create(cacheName);
                    
                    // The old Excel cache is deleted even when Excel output is now disabled, so
                    // stale spreadsheets from an earlier run never stay next to the new output.
                    if (entry.getCacheSetInterface().exists(EXCEL_CACHE_NAME)) {
                        // Delete the static report cache that exists from the
                        // past run.
                        cacheExcel = entry.getCacheSetInterface().get(EXCEL_CACHE_NAME);
                        cacheExcel.delete();
                    }
                    
                    if (generateExcel) {
                        // Create a new cache for this run.
                        cacheExcel = entry.getCacheSetInterface().create(EXCEL_CACHE_NAME);
                    }

                }

                indexCacheItem = cache.create("Index"); //$NON-NLS-1$
                indexCacheItem.setAttribute(EntryAttributes.DESCRIPTION, "Index"); //$NON-NLS-1$
                
                if (generateExcel) {
                
                    indexCacheItemExcel = cacheExcel.create("Index"); //$NON-NLS-1$
                    indexCacheItemExcel.setAttribute(EntryAttributes.DESCRIPTION, "Excel Index"); //$NON-NLS-1$
                
                }

            } catch (SecurityException se) {
                throw new GenerationException(se, RB
                        .getStringResource("BatchDriver.generateBatchReport.Security.txt")); //$NON-NLS-1$
            } catch (RepositoryException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.generateBatchReport.Repository.txt")); //$NON-NLS-1$
            }
            
            // Grab rptm.
            final SASReport sasReport = getSasReport(entry, renderContext
                    .getSessionContext());

            reportModel = getReportModel(
                    renderContext.getIQMetadataService(), renderContext
                            .getQueryConnector(), sasReport);

            throwExceptionIfCancelled(cancellationAgent);

            // Index objects describing the generated output
            final Index cacheIndex = new Index();
            final Index cacheIndexExcel = new Index();

            if (generateHTML) {
                throwExceptionIfCancelled(cancellationAgent);
                // Write html to cache. 
                generateHtml(cache, cacheIndex, reportModel,
                        directive, cancellationAgent, false);
            }

            // This runs after the HTML step on purpose. generateExcel reuses the view and
            // configuration left by generateHtml, and only builds them itself when HTML was
            // skipped.
            if (generateExcel) {
                throwExceptionIfCancelled(cancellationAgent);
                // Write excel to cache. 
                generateExcel(cacheExcel, cacheIndexExcel, reportModel,
                        directive, cancellationAgent, true);
            }
            
            // The PDF is rendered when it is requested for the cache or when channels need it.
            // When only channels need it, the file is published but never stored in the cache.
            if (generatePDF || publishToChannels) {
                throwExceptionIfCancelled(cancellationAgent);
                // Generate a pdf file
                File pdfFile = null;
                try {
                    pdfFile = generatePDF(reportModel);

                    if (generatePDF) {
                        // Write pdf to cache.
                        writePDFCacheItems(pdfFile, cacheIndex, cache);
                        directive
                                .success(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
                    }
                    
                    throwExceptionIfCancelled(cancellationAgent);
                    
                    if (publishToChannels) {
                        ChannelInterface[] channels = (ChannelInterface[]) directive
                                .getChannels().toArray(new ChannelInterface[0]);
                        publishPdfToChannels(renderContext, entry, directive,
                                sasReport, pdfFile, channels);
                    }

                } finally {
                    // The temporary PDF is deleted on every path, including cancellation and
                    // publishing failures, because both the cache and the channels have already
                    // consumed it by this point.
                    if (pdfFile != null) {
                        pdfFile.delete();
                    }
                }
            }

            // Write the generated report to the cache. Throws exception if
            // there is an error.
            throwExceptionIfCancelled(cancellationAgent);
            
            // The index is written last, so a cache that gets this far has an index that lists
            // only items already stored.
            writeFilesToCache(entry, indexCacheItem, cacheIndex);
            
            // indexCacheItemExcel is set only when generateExcel was true, so both conditions
            // always agree here. The null check keeps the write safe if that pairing ever changes.
            if (generateExcel && (indexCacheItemExcel != null)) {
                
                writeFilesToCache(entry, indexCacheItemExcel, cacheIndexExcel);
            }

        } catch (GenerationException ge) {
            // If there was a problem writing the cache, there may be a
            // partial result, so the cache is removed.
            handleException(directive, cache, generatePDF, generateHTML);

            // Re-throw the exception.
            throw ge;
        } catch (ReportCancelledException rce) {
            handleException(directive, cache, generatePDF, generateHTML);
            throw rce;            
        } catch (Exception e) {
            // Any other exception is wrapped, so callers only ever see GenerationException or
            // ReportCancelledException, and in every failure case the partial cache has already
            // been deleted.
            handleException(directive, cache, generatePDF, generateHTML);
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.generateBatchReport.Exception.txt")); //$NON-NLS-1$
        } finally {
            // Cleanup errors are swallowed so that they cannot hide the exception already
            // propagating. The 15 passed to closeResources is handed through unchanged.
            try {
                setActionProvider(null);
                if (reportModel != null) {
                    // Release the query resources and close the model.
                    QueryConnectorInterface qci = reportModel.getQueryConnector();
                    if (qci != null)
                        qci.closeResources(renderContext.getSessionContext(),
                                15);
                    reportModel.close();
                }
            } catch (Throwable t) {
            }

            // Clearing the cached model and report means the next run on this driver reopens them,
            // even if setReportModel or setSasReport supplied them for this run.
            resetReport();
        }
        
        // A cancellation that arrives after the last check still makes this method throw, even
        // though the cache has been fully written and is not deleted.
        cancellationAgent.throwIfCancelled();
        
        return cache;
    }

    /**
     * Runs the stored process of every section once, up front, before any page is rendered.
     */
    private void runAllStoredProcesses(ReportModelInterface reportModel, HtmlView htmlView) 
                throws ReportRenderException {
    
        SectionNavigationInterface sectionNavigationInterface = 
                reportModel.getSectionNavigationInterface();
        int sectionCount = sectionNavigationInterface.getSectionCount();
        
        for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
            htmlView.runStoredProcessForSection(sectionIndex);
        }
        
    }
    
    /**
     * When something goes wrong this method will delete cache and inform the
     * directive.
     * 
     * @param directive
     *            {@link GenerationDirectiveInterface} The directive
     * @param cache
     *            {@link CacheInterface} The cache that needs to be deleted
     * @param generatePDF
     *            <code>true</code> if PDF index was being created
     * @param generateHTML
     *            <code>true</code> if HTML index was being created
     * 
     */
    private void handleException(GenerationDirectiveInterface directive, CacheInterface cache, boolean generatePDF,
            boolean generateHTML) {
 
        // The directive is told that PDF and HTML failed whenever they were requested, even if one
        // of them had already reported success earlier in the run.
        if (generatePDF) {
            directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
        }

        if (generateHTML) {
            directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
        }
        
        deleteCache(cache);

    }

    /**
     * 
     * This method will be responsible for transforming the {@link Index} object
     * and writing it to the provided cache item.
     * @param entry {@link EntryInterface} The rptm for which the batch report
     *            is being generate.
     * @param indexCacheItem {@link CacheItemInterface} The item that the index
     *            object should be stored in
     * @param reportIndex Index the index object
     * @throws RepositoryException If there is an issue with the batch cache
     * @throws GenerationException If we get any exception
     * 
     */
    private void writeFilesToCache(EntryInterface entry,
            CacheItemInterface indexCacheItem, Index reportIndex)
            throws RepositoryException, GenerationException {

        OutputStream indexOutputStream = null;

        try {

            // The index write and the archiving call share one lock block so that archiving sees
            // the cache set with its index already in place.
            synchronized (_lock) {

                indexOutputStream = indexCacheItem.getOutputStream();

                reportIndex.write(indexOutputStream);

                // Archiving always targets the cache set named "Batch", including when this method
                // writes the Excel index, so it runs twice when Excel output is on.
                runReportArchiving(entry.getCacheSetInterface());

            }

        } catch (RepositoryIOException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.generateBatchReport.RepositoryIO.txt")); //$NON-NLS-1$
        } catch (IOException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.generateBatchReport.IO.txt")); //$NON-NLS-1$
        } finally {

            if (indexOutputStream != null) {
                try {
                    indexOutputStream.close();
                } catch (IOException e) {
                }
            }

        }

    }

    /**
     * This will create all the cache items for the generated HTML output. Since
     * HTML is generated in pieces, we'll need to generate those pieces first.
     * @param cache {@link CacheInterface} Cache we're writing to.
     * @param cacheIndex Index HTML index object.
     * @param reportModel {@link ReportModelInterface} The model we're getting
     *            data from.
     * @param directive {@link GenerationDirectiveInterface} Directive we're
     *            following.
     * @param cancellationAgent {@link CancellationInterface} Agent for getting
     *            the cancel requests from.
     * @param generateExcle If export to excel.
     * @throws GenerationException If there is an error writing files.
     * @throws ReportCancelledException If the user cancels the job.
     * 
     */
    private void generateHtml(CacheInterface cache, Index cacheIndex,
            ReportModelInterface reportModel, GenerationDirectiveInterface directive,
            CancellationInterface cancellationAgent, boolean generateExcle)
            throws GenerationException, ReportCancelledException {

        // The configuration and view are stored in fields so that generateExcel can rerender with
        // them afterwards without building a second view.
        _htmlViewConfiguration = prepareHtmlViewConfiguration(cancellationAgent);
        if(generateExcle){
            _htmlViewConfiguration.setExportToExcel(true);
        }
        _htmlViewConfiguration.setBatchReport(true);
        _htmlView = prepareHtmlView(_htmlViewConfiguration, reportModel);

        doGenerateHtml(cache, cacheIndex, reportModel, directive, cancellationAgent);
        // The Excel flag is cleared again afterwards, so a configuration that is reused later
        // starts out as plain HTML.
        if(generateExcle){
            _htmlViewConfiguration.setExportToExcel(false);
        }
        
    }
     
    /**
     * This will create all the cache items for the generated EXCEL output. Since
     * HTML is generated in pieces, we'll need to generate those pieces first.
     * @param cache {@link CacheInterface} Cache we're writing to.
     * @param cacheIndex {@link Index} EXCEL index object.
     * @param reportModel {@link ReportModelInterface} The model we're getting
     *            data from.
     * @param directive {@link GenerationDirectiveInterface} Directive we're
     *            following.
     * @param cancellationAgent {@link CancellationInterface} Agent for getting
     *            the cancel requests from.
     * @param generateExcle If export to excel.
     * @throws GenerationException If there is an error writing files.
     * @throws ReportCancelledException If the user cancels the job.
     * 
     */
    private void generateExcel(CacheInterface cache, Index cacheIndex,
            ReportModelInterface reportModel, GenerationDirectiveInterface directive,
            CancellationInterface cancellationAgent, boolean generateExcle)
            throws GenerationException, ReportCancelledException {

       // If HTML is generated then reuse it:
       // set exportToExcel to true, refresh styles and rerun HTML generation process:
       if((_htmlViewConfiguration != null) && (_htmlView != null)){
           // Switching to Excel mode changes the styles the view produces, so the styles are
           // refreshed before the pages are rendered again.
           _htmlViewConfiguration.setExportToExcel(true);
           try {
               _htmlView.getViewAdapter().refreshStyles();
           } catch (TransformationBeanCreationException tbe) {
               throw new GenerationException(tbe.getMessage());
           }
           doGenerateHtml(cache, cacheIndex, reportModel, directive, cancellationAgent);
           _htmlViewConfiguration.setExportToExcel(false);
           
       }else{
           
           // HTML was not generated, generate it instead of Excel with exportToExcel set to true:
           generateHtml(cache, cacheIndex, reportModel, directive, cancellationAgent, true);
       }
       
    }
 
    
    /**
     * Walks every section and page in order and fills cacheIndex with one Section per report
     * section, each holding one Page per rendered page.
     */
    private void doGenerateHtml(CacheInterface cache, Index cacheIndex,
            ReportModelInterface reportModel, GenerationDirectiveInterface directive,
            CancellationInterface cancellationAgent)
    throws GenerationException, ReportCancelledException {

        SectionNavigationInterface sectionNavigator = 
            reportModel.getSectionNavigationInterface();

        for (int sectionIndex = 0; sectionIndex < sectionNavigator
                .getSectionCount(); sectionIndex++) {

            String secName = sectionNavigator.getSectionName(sectionIndex);
            String secLabel = sectionNavigator.getSectionLabel(sectionIndex);
            Section sectionIndexItem = new Section();
            sectionIndexItem.setName(secName);
            sectionIndexItem.setLabel(secLabel);

            // Process pages in section.
            try {

                PageNavigationInterface pageNavigator = 
                        reportModel.getPageNavigationInterface(sectionIndex);

                // The data is retrieved before getPageCount is called, so the count reflects the
                // pages that actually have data.
                pageNavigator.retrieveData();

                int pageCount = pageNavigator.getPageCount();
                // A section with no pages still gets one placeholder page, so every section in the
                // index has at least one page.
                if (pageCount == 0) {
                    // Create dummy page.
                    writeEmptyPage(cache, reportModel, _htmlView,
                            sectionIndexItem);
                }

                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

                    throwExceptionIfCancelled(cancellationAgent);

                    PageLocatorInterface pageLocator = 
                            pageNavigator.getPageLocatorInterface(pageIndex);
                    
                    // The locator is set on the model before rendering, because the view renders
                    // whatever page the model currently points to.
                    reportModel.setPageLocator(pageLocator);

                    // Write html page.
                    String uniquePageName = getUniquePageName();
                    Page page = writeHtmlPage(cache, _htmlView,
                            pageNavigator, pageLocator, uniquePageName);

                    // Write image files to cache.
                    addImagesToPage(cache, _htmlViewConfiguration,
                            uniquePageName, page);

                    // Add page to the index object.
                    sectionIndexItem.getPages().add(page);

                }

                // Success is reported once per section that completes. A failure in a later
                // section is reported through handleException.
                directive.success(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);

            } catch (NavigationException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.generateBatchReport.Navigation.txt")); //$NON-NLS-1$
            } catch (ReportModelException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.generateBatchReport.ReportCacheNavigation.txt")); //$NON-NLS-1$
            } catch (DataConnectionException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.generateBatchReport.DataConnection.txt")); //$NON-NLS-1$
            }

            // A section is added to the index only after all its pages are written. A section that
            // fails never appears in the index.
            cacheIndex.getSections().add(sectionIndexItem);
        }

    }

    /**
     * Writes all images for one page.
     * 
     * @param reportCache
     *            {@link CacheInterface}Cache object where to write the image as
     *            a cache item.
     * @param htmlViewConfiguration
     *            {@link HtmlViewConfiguration} Html cache configuration
     * @param uniquePageName
     *            String unique page name
     * @param page
     *            Page object where all image information will be stored.
     * @throws GenerationException
     *             If we get some kind of exception
     * 
     */
    private void addImagesToPage(CacheInterface reportCache,
            HtmlViewConfiguration htmlViewConfiguration, String uniquePageName,
            Page page) throws GenerationException {

        List images = writeImageCacheItems(reportCache, uniquePageName,
                htmlViewConfiguration.getImageHandlerInstance());

        page.getImages().addAll(images);

    }

    /**
     * 
     * [Writes a single page to the Cache as a cache item. The returned page
     * object is used to put into the index file to reference to this page as
     * well as store information about the page] .
     * @param reportCache
     *            {@link CacheInterface} Cache object that will store the files
     *            as cache items for the index file to reference.
     * @param htmlView
     *            {@link HtmlView} HTMLView object used to write the html
     *            content (and styles).
     * @param pageNavigator
     *            {@link PageNavigationInterface} Navigation model for the
     *            current page.
     * @param pageLocator
     *            {@link PageLocatorInterface} Locator of the current page.
     * @param uniquePageName
     *            String unique page name
     * @return Page Page object
     * @throws GenerationException
     *             If an exception was encountered
     * @throws NavigationException
     *             Thrown when navigating pages fails
     * 
     */
    private Page writeHtmlPage(CacheInterface reportCache, HtmlView htmlView,
            PageNavigationInterface pageNavigator, PageLocatorInterface pageLocator,
            String uniquePageName)
            throws GenerationException, NavigationException {

        // Write 2 cache items: html and styles.
        writeReportSectionCacheItem(htmlView, reportCache, uniquePageName);
        // Write index section

        Page page = createPageElement(uniquePageName);

        // Add ByGroup elements
        for (int k = 0; k < pageNavigator.getPageGroupCount(); k++) {
            // One ByGroup is added for each group of the page, indexed 0 to getPageGroupCount()-1.
            ByGroup byGroup = new ByGroupFactory().newByGroup(pageLocator, k);

            page.getByGroups().add(byGroup);
        }

        return page;
    }

    /**
     * 
     * For reports that do not return data, there are not any tables. Write a
     * dummy HTML page instead.
     * @param reportCache
     *            {@link CacheInterface} Cache object that will store the files
     *            as cache items for the index file to reference.
     * @param reportModel
     *            {@link ReportModelInterface} Model used to get select
     *            information for index file
     * @param htmlView
     *            {@link HtmlView} HTMLView object used to write the html
     *            content (and styles)
     * @param sectionIndexItem
     *            Section object which contains all pages in a section.
     * @throws ReportModelException
     *             If the report model has some problems while reading the
     *             report
     * @throws GenerationException
     *             If the generation fails
     * 
     */
    private void writeEmptyPage(CacheInterface reportCache,
            ReportModelInterface reportModel, HtmlView htmlView,
            Section sectionIndexItem) throws ReportModelException,
            GenerationException {

        // Set to null means to generate empty page.
        reportModel.setPageLocator(null);
        // The same page counter is shared with real pages, so placeholder pages also take unique
        // names and never collide inside the cache.
        String uniquePageName = getUniquePageName();
        // Write 2 cache items: html and styles.
        writeReportSectionCacheItem(htmlView, reportCache, uniquePageName);
        // Write index section
        Page page = createPageElement(uniquePageName);
        sectionIndexItem.getPages().add(page);

    }

    /**
     * 
     * Prepare HtmlViewConfiguration
     * @param cancellationAgent {@link CancellationInterface} The cancellation
     *            agent to use
     * @return HtmlViewConfiguration html configuration instance
     * 
     */
    private HtmlViewConfiguration prepareHtmlViewConfiguration(
            CancellationInterface cancellationAgent) {

        HtmlViewConfiguration htmlViewConfiguration = new HtmlViewConfiguration();
        htmlViewConfiguration.setActionProvider(getActionProviderInstance());
        htmlViewConfiguration.setCancellation(cancellationAgent);

        return htmlViewConfiguration;
    }

    /**
     * 
     * Publish PDF page
     * @param renderContext {@link RenderContextInterface} render context being
     *            used
     * @param entry {@link EntryInterface} entry being published
     * @param directive {@link GenerationDirectiveInterface} The directive
     * @param sasReport {@link SASReport} The report to publish to channels
     * @param pdfFile {@link File} The pdf file that we publish
     * @param channels Array of {@link ChannelInterface} The list of channels
     * 
     */
    private void publishPdfToChannels(RenderContextInterface renderContext,
            EntryInterface entry, GenerationDirectiveInterface directive,
            SASReport sasReport, File pdfFile, ChannelInterface[] channels) {
        
        ResultPackageWrapper resultPackageWrapper = null;
        try {
            resultPackageWrapper = buildPdfResultPackage(
                    entry, sasReport, pdfFile);
            
            // A negative age means no age was given, and the package keeps its own default.
            int channelAge = directive.getChannelAge();
            if (channelAge >= 0) {
                resultPackageWrapper.setChannelAge(channelAge);
            }

            ChannelUtil.publishToChannels(
                    renderContext.getSessionContext(),
                    resultPackageWrapper,
                    channels
            );
            
            directive.success(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
                        
        } catch (OutputManagementException e) {
            Logger.error("Not able to publish Pdf to channels.", getClass(), e); //$NON-NLS-1$
            directive.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
        } finally {
            if (resultPackageWrapper != null) {
                resultPackageWrapper.dispose();
            }
        }

    }

    /**
     * 
     * Demand that the cancellation agent throws an exception if the job was
     * canceled
     * @param cancellationAgent {@link CancellationInterface} The cancellation
     *            agent to use
     * @throws ReportCancelledException If the job was cancelled
     * 
     */
    private void throwExceptionIfCancelled(CancellationInterface cancellationAgent)
            throws ReportCancelledException {
        // Checking isCancelled first avoids calling throwIfCancelled when nothing has been
        // cancelled.
        if (cancellationAgent.isCancelled()) {
            cancellationAgent.throwIfCancelled();
        }
    }

    /**
     * 
     * Build the result package.
     * @param entry {@link EntryInterface} The entry
     * @param sasReport {@link SASReport} The report
     * @param pdfFile {@link File} The pdf
     * @return ResultPackageWrapper The result package wrapper for use with
     *         channel publishing
     * @throws OutputManagementException If there is an exception creating the
     *             result package
     * 
     */
    private ResultPackageWrapper buildPdfResultPackage(
            EntryInterface entry, SASReport sasReport, File pdfFile)
            throws OutputManagementException {
        String name = entry.getName();
        // Only the last suffix is removed; for example "Sales.2024.srx" becomes "Sales.2024". A
        // name without a dot is kept as it is.
        int indexOfDot = name.lastIndexOf('.');
        String nameWithoutSuffix = (indexOfDot > -1) 
                ? name.substring(0, indexOfDot) : name;
                
        ReportInfoInterface reportInfo = sasReport.getReportInfo();
        String reportDescription = (reportInfo != null) 
                ? reportInfo.getReportDescription() : ""; //$NON-NLS-1$
                
        // The package is created with an empty subject, and the description is empty when the
        // report has no info.
        String subject = ""; //$NON-NLS-1$
        
        return ChannelUtil.createPdfResultPackage(
                pdfFile, nameWithoutSuffix, subject, reportDescription
        );
            
    }

    /**
     * 
     * Create Page with the unique name provided.
     * @param uniquePageName
     *            String Unique page name being generated.
     * @return Page Created page.
     * 
     */
    private static Page createPageElement(String uniquePageName) {
        // The HTML content and style names match the items written by writeReportSectionCacheItem,
        // for example "UniquePage3.html" and "UniquePage3.css". The ".lcss" name is only recorded
        // here and is not written by this class.
        final HTML html = new HTML();
        html.setName(uniquePageName);
        html.setContentLocation(new StringBuffer(uniquePageName).append(".html").toString()); //$NON-NLS-1$
        html.setStyleLocation(new StringBuffer(uniquePageName).append(".css").toString()); //$NON-NLS-1$
        html.setLinkedStyleLocation(new StringBuffer(uniquePageName).append(".lcss").toString()); //$NON-NLS-1$

        final Page page = new Page();

        page.setHTML(html);

        return page;
    }

    /**
     * call the version management clean method.
     * @param cacheSet {@link CacheSetInterface} The cache set for this entry
     * 
     */
    private void runReportArchiving(CacheSetInterface cacheSet) {
        if (Logger.isInfoEnabled()) {
            String message = RB.getStringResource("BatchDriver.runReportArchiving.logging.fmt.txt"); //$NON-NLS-1$
            message = MessageFormat.format(message, new Object[] { Integer
                    .valueOf(cacheSet.getMaxNumberOfVersions()) });
            Logger.info(message, getClass());
        }

        cacheSet.archivePDFs("Batch", null); //$NON-NLS-1$
    }

    /**
     * Release the dataset and report.
     * 
     * 
     */
    private void resetReport() {
        _reportModel = null;
        _sasReport = null;
        _htmlView = null;
        _htmlViewConfiguration = null;
    }

    /**
     * This will create a temporary output stream, and then generate PDF output
     * into that stream.
     * @param reportModel {@link ReportModelInterface} The model we're reading
     *            from.
     * @return File A temp pdf file that will need to be deleted.
     * @throws GenerationException The error writing the file.
     * 
     */
    private File generatePDF(ReportModelInterface reportModel)
            throws GenerationException {

        ViewInterface view = createPDFView(reportModel);

        File tempPdfFile = null;

        OutputStream tempStream = null;
        try {
            
            // The caller owns the returned file and must delete it. generateBatchReportByName does
            // so in its finally block.
            tempPdfFile = File.createTempFile("Report", ".pdf"); //$NON-NLS-1$ //$NON-NLS-2$

            // open an output stream to the temp file.
            tempStream = new FileOutputStream(tempPdfFile);

            PdfRenderingContext context = new PdfRenderingContext();
            context.setOutputStream(tempStream);
            view.write(context);
            
        } catch (ReportRenderException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.generatePDF.ReportRender.txt")); //$NON-NLS-1$
        } catch (IOException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.generatePDF.IO.txt")); //$NON-NLS-1$
        } finally {

            if (tempStream != null) {
                try {
                    tempStream.close();
                } catch (IOException e) {
                }
            }

        }

        return tempPdfFile;

    }

    /**
     * Create the report model.
     * 
     * @param iqService
     *            {@link IntelligentQueryMetadataServiceInterface} the service
     *            for retrieving reports.
     * @param queryConnector
     *            {@link QueryConnectorInterface} the queryconnector for
     *            connecting to the data.
     * @param sasReport
     *            {@link SASReport} reporting object that contains report data.
     * @return {@link ReportModelInterface} The model that represents the report
     *         instance.
     * 
     * @throws GenerationException
     *             If a model could not be created.
     */
    private ReportModelInterface getReportModel(
            IntelligentQueryMetadataServiceInterface iqService,
            QueryConnectorInterface queryConnector, SASReport sasReport)
            throws GenerationException {

        // Reuses a model supplied through setReportModel or built earlier in this run, until
        // resetReport clears it.
        if (_reportModel == null) {
            try {
                _reportModel = ReportModelFactory.getInstance(sasReport,
                        iqService, queryConnector);
                _reportModel.initialize();

            } catch (ReportModelException e) {
                // A model that was created but failed to initialize is closed before the error is
                // raised, so its resources are not left open.
                try {
                    if (_reportModel != null) {
                        _reportModel.close();
                    }
                } catch (ReportModelException rme) {
                }
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.createReportModel.NoModel.txt")); //$NON-NLS-1$
            }
        }

        return _reportModel;
    }

    /**
     * If there was a problem writing the cache, there will be a possibility of
     * a partial result. Delete it!
     * @param reportCache {@link CacheInterface} The cache in question.
     * 
     */
    private void deleteCache(CacheInterface reportCache) {
        try {
            if (reportCache != null) {
                synchronized (_lock) {
                    // Deleting under the lock keeps the delete ordered with other cache writes
                    // that use the same lock object.
                    reportCache.delete();
                }
            }
            // The job could fail before we ever try and create any cache items.
            // In this case, just continue.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * Write all images(html,png,jpg) to cache and store their name and
     * description in an image object. These objects will be stored in an HTML
     * object. All of this will be referenced by the Index object.
     * @param reportCache {@link CacheInterface} The cache where we need to
     *            write the image to
     * @param sectionName String The name / unique id of this section
     * @param imageHandler {@link ImageHandler} The image handler to use
     * @return List list of images to display along with this page, along with
     *         metadata.
     * @throws GenerationException if there is an error
     * 
     */
    private List writeImageCacheItems(CacheInterface reportCache,
            String sectionName, ImageHandler imageHandler) throws GenerationException {

        // The images are the ones the handler collected since its last restartSession. The restart
        // at the end of this method makes each page list only its own images.
        final File[] sessionImages = imageHandler.getSessionImages();
        final List images = new ArrayList();

        for (int i = 0; i < sessionImages.length; i++) {

            final String imageName = sessionImages[i].getName();
            // Image cache item location: [sectionName]_[imageName]
            final StringBuffer imageLocation = new StringBuffer(sectionName);
            imageLocation.append("_"); //$NON-NLS-1$
            imageLocation.append(imageName);

            final Image image = new Image();
            // The code assumes every image name has an extension. With no dot, lastIndexOf returns
            // -1 and the substring call throws.
            int charIndex = imageName.lastIndexOf("."); //$NON-NLS-1$

            // Remove the extension from the name.
            image.setName(imageName.substring(0, charIndex));
            image.setType(imageName.substring(charIndex + 1, imageName.length()));
            image.setLocation(imageLocation.toString());

            images.add(image);

            // Build the absolute path of the image file in the temp directory.
            final StringBuffer physicalImageLocation = new StringBuffer();
            // The file is read from _tempDir, which initializeImageHandling last set. That is the
            // directory this handler was given, as long as no other view has been prepared since
            // then.
            physicalImageLocation.append(_tempDir.getAbsolutePath());
            physicalImageLocation.append("/"); //$NON-NLS-1$
            physicalImageLocation.append(imageName);

            File imageFile = new File(physicalImageLocation.toString());

            FileInputStream fileInput = null;
            OutputStream outputStream = null;

            try {

                fileInput = new FileInputStream(imageFile);

                final CacheItemInterface imageItem = reportCache
                        .create(imageLocation.toString());
                imageItem.setAttribute(EntryAttributes.DESCRIPTION, "IMAGE"); //$NON-NLS-1$

                synchronized (_lock) {
                    outputStream = imageItem.getOutputStream();
                    // Copy image stream to destination stream.
                    CopyUtil.copy(fileInput, outputStream);
                }

            } catch (RepositoryIllegalNameException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.writeImageCacheItems.IllegalRepositoryName.txt")); //$NON-NLS-1$

            } catch (RepositoryDuplicateNameException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.writeImageCacheItems.DuplicateRepositoryName.txt")); //$NON-NLS-1$

            } catch (RepositoryIOException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.writeImageCacheItems.RepositoryIO.txt")); //$NON-NLS-1$

            } catch (RepositoryException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.writeImageCacheItems.Repository.txt")); //$NON-NLS-1$

            } catch (IOException e) {
                throw new GenerationException(e, RB
                        .getStringResource("BatchDriver.writeImageCacheItems.IO.txt")); //$NON-NLS-1$

            } finally {

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }

                if (fileInput != null) {
                    try {
                        fileInput.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        // Clearing the session here means the next page starts with an empty image list.
        imageHandler.restartSession();
        return images;
    }

    /**
     * 
     * The task of this method is to create the PDF cache item and write it to
     * the cache.
     * @param file {@link File} The temporary pdf file.
     * @param reportIndex {@link Index} The report index for the purpose of
     *            adding the pdf element.
     * @param reportCache {@link CacheInterface} The cache.
     * @throws GenerationException If we cannot create the pdf.
     * 
     */
    private void writePDFCacheItems(File file, Index reportIndex,
            CacheInterface reportCache) throws GenerationException {

        final PDF pdfIndex = new PDF();
        // The index entry is set before the bytes are copied, so if the copy fails the index
        // already refers to "Print.pdf". That index is never written, though, because the failure
        // aborts the run.
        pdfIndex.setContentLocation(PDF_NAME);
        // Put the index PDF element to the report index, so it can be
        // written later.
        reportIndex.setPDF(pdfIndex);

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {

            final InputStream inputStream = new FileInputStream(file);
            final OutputStream outputStream;

            // create fails if "Print.pdf" already exists in this cache, so this method can succeed
            // only once per cache.
            final CacheItemInterface pdfItem = reportCache.create(PDF_NAME);

            pdfItem.setAttribute(EntryAttributes.DESCRIPTION, "PDF"); //$NON-NLS-1$

            // Only getting the output stream is done under the lock; the copy itself runs outside
            // it.
            synchronized (_lock) {
                outputStream = pdfItem.getOutputStream();
            }

            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(outputStream);

            byte[] buffer = new byte[BUFFER_SIZE];
            int numberOfBytesRead = 0;

            // Copy from file to cache.
            while ((numberOfBytesRead = 
                    bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {

                bufferedOutputStream.write(buffer, 0, numberOfBytesRead);
            }

            bufferedOutputStream.flush();

        } catch (RepositoryException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writePDFCacheItems.Repository.txt")); //$NON-NLS-1$
        } catch (FileNotFoundException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writePDFCacheItems.FileNotFound.txt")); //$NON-NLS-1$
        } catch (IOException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writePDFCacheItems.IO.txt")); //$NON-NLS-1$
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Generate content and styles for one section and write it in a cache item.
     * 
     * @param htmlView
     *            {@link HtmlView} HTMLView object used to write the html
     *            content (and styles)
     * @param reportCache
     *            {@link CacheInterface} Cache object that will store the files
     *            as cache items for the index file to reference.
     * @param sectionName
     *            Name of the current section.
     * @throws GenerationException
     *             If the generation fails
     * 
     * 
     */
    private void writeReportSectionCacheItem(HtmlView htmlView,
            CacheInterface reportCache, String sectionName)
            throws GenerationException {

        OutputStream outputStream = null;

        try {
            final String itemName = new StringBuffer(sectionName).append(".html").toString(); //$NON-NLS-1$

            // Write section content.
            final CacheItemInterface sectionItem = reportCache.create(itemName);
            sectionItem.setAttribute(EntryAttributes.DESCRIPTION, "HTML"); //$NON-NLS-1$

            synchronized (_lock) {
                outputStream = sectionItem.getOutputStream();
            }

        } catch (RepositoryException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writeReportSectionCacheItem.CreateHTML.txt")); //$NON-NLS-1$
        }

        Writer writer = FileEncoding.getWriter(outputStream);
        final HtmlRenderingContext context = new HtmlRenderingContext();
        // A placeholder request is set because rendering needs a servlet request and there is none
        // in a batch run.
        context.setHttpServletRequest(new DummyHttpServletRequest());
        context.setWriter(writer);
        // The content pass uses the context's default output type. The later style pass changes
        // the type and reuses the same context.
        try {
            htmlView.write(context);

        } catch (ReportRenderException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writeReportSectionCacheItem.ReportRender.txt")); //$NON-NLS-1$
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    Logger.warn("Not able to close OutputStream for HTML file.", getClass(), e); //$NON-NLS-1$
                }
            }
        }

        // Write section styles.
        try {
            final CacheItemInterface sectionItem = reportCache.create(new StringBuffer(sectionName).append(".css") //$NON-NLS-1$
                    .toString());
            sectionItem.setAttribute(EntryAttributes.DESCRIPTION, "CSS"); //$NON-NLS-1$

            synchronized (_lock) {
                outputStream = sectionItem.getOutputStream();
            }
        } catch (RepositoryException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writeReportSectionCacheItem.CreateStyles.txt")); //$NON-NLS-1$
        }

        writer = FileEncoding.getWriter(outputStream);
        context.setWriter(writer);
        // Output type 1 renders the styles.
        context.setOutputType(1);

        try {
            htmlView.write(context);
        } catch (ReportRenderException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.writeReportSectionCacheItem.WriteStyles.txt")); //$NON-NLS-1$
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    Logger.warn("Not able to close OutputStream for CSS file.", getClass(), e); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * 
     * Prepare the HTML view.
     * @param htmlViewConfiguration {@link HtmlViewConfiguration} Used to
     *            generate the view
     * @param reportModel {@link ReportModelInterface} Used to generate the view
     * @return HtmlView the initialized view
     * 
     * @throws GenerationException
     *             If the generation fails
     * 
     */
    private HtmlView prepareHtmlView(HtmlViewConfiguration htmlViewConfiguration,
            ReportModelInterface reportModel) throws GenerationException {
        
        final ViewFactoryInterface viewFactory = ViewFactory.getInstance();
        final HtmlView htmlView = (HtmlView) viewFactory.newView(reportModel, htmlViewConfiguration);
        // The batch adapter factories and image handling must be set up before initialize, because
        // initializing the view uses them.
        initializeFactoryMapper(htmlViewConfiguration.getAdapterFactoryMapper());
        initializeImageHandling(htmlViewConfiguration.getImageHandlerInstance());

        try {
            htmlView.initialize();
            // Stored processes run once, after the view is initialized and before the first page
            // is rendered, so their results are available to every page.
            runAllStoredProcesses(reportModel, htmlView);
            return htmlView;
        } catch (ReportRenderException e) {
            throw new GenerationException(
                    e,
                    RB.getStringResource("BatchDriver.prepareReportContents.initializeView.txt")); //$NON-NLS-1$
        }

    }

    /**
     * 
     * Register the batch adapter factories.
     * @param factoryMapper {@link AdapterFactoryMapperInterface} To prepare an
     *            adapter model for setting.
     * 
     */
    private void initializeFactoryMapper(
            AdapterFactoryMapperInterface factoryMapper) {
        
        factoryMapper.setMapping(
                "table", //$NON-NLS-1$
                BatchTableAdapterFactory.class);
        
        factoryMapper.setMapping(
                "graph", //$NON-NLS-1$
                BatchGraphAdapterFactory.class);
        
        factoryMapper.setMapping(
                (new LinkedContainer()).getType(),
                BatchLinkedContainerAdapterFactory.class);
        
        
    }
    
    
    /**
     * 
     * Prepare image handling.
     * 
     * @param imageHandler ImageHandler this is the report image handler
     * @throws GenerationException
     *             If the generation fails.
     * 
     */
    private void initializeImageHandling(ImageHandler imageHandler) throws GenerationException {

        imageHandler.setImageProcessingUrl(_imageProcessingURL);

        try {
            
            // createTempFile is used only to get a unique name. The file is deleted and a
            // directory with the same canonical path is created in its place.
            _tempDir = File.createTempFile("Batch", ""); //$NON-NLS-1$ //$NON-NLS-2$
            final String canonicalPath = _tempDir.getCanonicalPath();

            // Delete tempFile and create tempDir.
            _tempDir.delete();

            _tempDir = new File(canonicalPath);
            _tempDir.mkdirs();

            // Make sure that the file gets deleted.
            FileCleanup.getInstance().registerFileForDeletion(_tempDir);

        } catch (IOException e) {
            throw new GenerationException(e, RB
                    .getStringResource("BatchDriver.prepareReportContents.IOException.txt")); //$NON-NLS-1$
        }

        imageHandler.setImageTempDirectory(_tempDir);
        // Image loaders come from the render context, so _renderContext must be set first, as
        // generateBatchReportByName does.
        ensureImageLoaders(imageHandler);

    }
    
    /**
     * Create PDF view used to generate the pdf file.
     * @param reportModel {@link ReportModelInterface} Model used to generate
     *            the view.
     * @return {@link ViewInterface} The pdf view that is created.
     * 
     */    
    private ViewInterface createPDFView(ReportModelInterface reportModel) {
        final PdfViewConfiguration pdfViewConfiguration = new PdfViewConfiguration();

        final ViewInterface view = ViewFactory.getInstance().newView(reportModel,
                        pdfViewConfiguration);

        ImageHandler imageHandler = pdfViewConfiguration.getImageHandlerInstance();

        // An image setup failure is logged and the PDF is rendered anyway, without that image
        // handling.
        try {
            initializeImageHandling(imageHandler);
        } catch (GenerationException ge) {
            Logger.error(RB.getStringResource("BatchDriver.prepareReportContents.IOException.txt")); //$NON-NLS-1$
        }

        return view;
    }

    /**
     * 
     * [Polls the render context for ImageLoader's and adds them to the
     * ImageHandler] .
     * @param imageHandler {@link ImageHandler} The image handler.
     * 
     */
    private void ensureImageLoaders(ImageHandler imageHandler) {
        final Map imageLoaders = _renderContext.getImageLoaders();
        final Iterator iterator = imageLoaders.keySet().iterator();
        while (iterator.hasNext()) {
            final String protocolName = (String) iterator.next();
            final ImageLoaderInterface imageLoader = (ImageLoaderInterface) imageLoaders
                    .get(protocolName);
            imageHandler.addImageLoader(protocolName, imageLoader);
        }

    }

    /**
     * Create an action provider with all actions disabled.
     * 
     * @return HttpActionProvider A disabled web provider.
     * 
     */
    private HttpActionProvider createDisabledActionProvider() {
        // Each listed support type has all its default actions switched off, so the batch HTML
        // contains no interactive actions.
        final HttpActionProvider actionProvider = new HttpActionProvider();

        // esri map support
        disableActions(actionProvider, "ESRIMAP_SUPPORT"); //$NON-NLS-1$

        disableActions(actionProvider, "ESRIMAP_TOOLBAR_SUPPORT"); //$NON-NLS-1$

        // olap table view support
        disableActions(actionProvider, "OLAP_TABLEVIEW_SUPPORT"); //$NON-NLS-1$

        // olap graph support
        disableActions(actionProvider, "OLAP_GRAPH_SUPPORT"); //$NON-NLS-1$

        // graph support
        disableActions(actionProvider, "GRAPH_SUPPORT"); //$NON-NLS-1$

        // olap menubar support
        disableActions(actionProvider, "OLAP_MENUBAR_SUPPORT"); //$NON-NLS-1$

        // relational menubar support
        disableActions(actionProvider, "RELATIONAL_MENUBAR_SUPPORT"); //$NON-NLS-1$

        // table view support
        disableActions(actionProvider, "TABLEVIEW_SUPPORT"); //$NON-NLS-1$

        // navigation bar support
        disableActions(actionProvider, "NAVIGATIONBAR_SUPPORT"); //$NON-NLS-1$

        // custom support
        disableActions(actionProvider, "CUSTOM_SUPPORT"); //$NON-NLS-1$

        // remote file selector support
        disableActions(actionProvider, "REMOTE_FILE_SELECTOR_SUPPORT"); //$NON-NLS-1$

        // remote file selector composite support
        disableActions(actionProvider, "REMOTE_FILE_SELECTOR_COMPOSITE_SUPPORT"); //$NON-NLS-1$

        // olap drill state support
        disableActions(actionProvider, "OLAP_DRILLSTATE_SUPPORT"); //$NON-NLS-1$

        return actionProvider;

    }

    /**
     * Disable all the actions on an action provider for a support type
     * 
     * @param actionProvider
     *            {@link HttpActionProvider} The provider that is being used
     * @param supportType
     *            String The support type to disable
     * 
     */
    private void disableActions(HttpActionProvider actionProvider, String supportType) {
        // Every default action of every area type under the support type is deactivated. A support
        // type with no area types changes nothing.
        final Collection areaTypes = actionProvider.listAreaTypes(supportType);

        for (Iterator areaTypesIterator = areaTypes.iterator(); areaTypesIterator
                .hasNext();) {

            final Collection actionList = actionProvider.listDefaultActions(
                    supportType, (String) areaTypesIterator.next());

            for (Iterator actionIterator = actionList.iterator(); actionIterator
                    .hasNext();) {
                ((BaseAction) actionIterator.next()).setActive(false);
            }
        }

    }

    /**
     * Set the report model to use. This replaces the model retrieved from the
     * repository.
     * @param reportModel {@link ReportModelInterface} 
     * 
     */
    public void setReportModel(ReportModelInterface reportModel) {
        _reportModel = reportModel;
        // The report is taken from the model, so the two always match. A null model throws here.
        _sasReport = reportModel.getSASReport();
    }

    /**
     * Set the sasReport to use. This replaces the sasReport retrieved from the
     * repository.
     * @param report {@link SASReport} 
     * 
     */
    public void setSasReport(SASReport report) {
        _sasReport = report;
    }

    /**
     * Set the lock object to use. This replaces the lock that is default in
     * this driver
     * @param lockObject Object
     * 
     */
    public void setLock(Object lockObject) {
        // Drivers that share one lock object take turns on deleting, creating and writing cache
        // items against the same repository.
        _lock = lockObject;
    }

}
