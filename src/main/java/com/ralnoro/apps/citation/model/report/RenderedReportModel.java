/*
 * Keeps the rendering state of one opened report: its report object model (ROM), whether it is
 * served from a batch entry of binary content in the batch cache or rendered live, the current
 * section and page, the navigation and table-of-contents objects, and the query connector used to
 * fetch data. Callers start with setupReport, which resolves the repository file and picks
 * special, batch or live loading. Page moves go through goToPage, which updates either the
 * navigation or the batch cache, and re-creates the session's page tracker. Output, PDF export,
 * hint processing and refresh all act on a RendererState passed in by the caller, while reset and
 * close run under the session's report rendering lock.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbeddedInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.report.render.view.pdf.PdfRenderingContext;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.services.ReportDataUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * No method of the class is synchronized; only resetReport and doClose enter the report rendering
 * lock, so the remaining fields are read and written without locking.
 */
final class RenderedReportModel
{
   /**
    * Localisation keys resolved through getL10NString; this one is package-visible, unlike the
    * other two.
    */
   static final String _REPORT_MODEL_ACCESS_PROBLEM = "wrs.model.report.reportmodelaccessproblem.txt";
   private static final String _COULD_NOT_GET_IQ_SERVICE = "wrs.model.report.could.not.get.IQ.services.txt";
   private static final String _ERROR_SAVING_BATCH_REPORT = "wrs.model.report.error.saving.batch.report.txt";
   /**
    * Plain log text rather than a localisation key; both client implementations below log it when
    * closure of their connector is disabled.
    */
   private static final String _WARNING_ON_DISABLING_QUERY_CONNECTOR_CLOSURE =
      "Disabling closure of a query connector when finished rendering a page! (this is expected only when the WRS facade API is being employed)";
   
   /**
    * Filled lazily by getReportRenderingLock from the session's locks and kept afterwards.
    */
   private Object _render_lock;
   private ImageServerInterface __imageProcessor;
   private Log __log; 
   /**
    * May be null for a batch report until something loads it; setROM also attaches a metadata
    * service to each of its IQData entries.
    */
   private SASReport __rom;
   private SessionScopeManager __sessionScopeManager;
   /**
    * Set before teardown starts, so closeRenderedReportModel calls made during close do nothing.
    */
   private boolean __closing;
   /**
    * Set at the end of doClose; checkIfClosed rejects work once it is true.
    */
   private boolean __closed;
   /**
    * Built lazily by getOrCreateReportNavigation; setting it to null forces a rebuild from the
    * current report model interface on next use.
    */
   private ReportNavigation __reportNavigation;
   /**
    * Sized to the batch entry's section count on first use and filled one section at a time;
    * clearReportNavigation for a batch report sets it back to null.
    */
   private SectionTableOfContents[] _batchTOCs; // per-section TOCs cached for batch reports
   private ContentProvider _contentProvider;
   /**
    * Rendered content and style are each handed out once: getRenderedContent and getRenderedStyle
    * null out their part after reading it.
    */
   private PageContents _contents;
   private boolean _isBatch;
   /**
    * Set only by recoverFromRenderingCancellation and cleared only by clearCancellation.
    */
   private boolean _hasBeenCancelled = false;

   /**
    * Zero-based page and section of the current position, both reset to 0 by resetPageAndSection;
    * _page changes only after a successful goToPage.
    */
   private int _page;
   private int _section;
   
   /**
    * Default query client, created once in the constructor and not replaced anywhere in this
    * class.
    */
   private QueryConnectorClientInterface _qcci;
   /**
    * Print adapter map; writePDF passes it as both adapter maps of the model it builds for PDF
    * output.
    */
   private Map _printAdapterMap; 
   private ActionProviderWrapper _actionProviderWrapper;
   private ReportDataUtil _reportDataUtil;
   private CitationReport _editableReport;
   private CitationUrl _url;
   private boolean _isStoredProcess;
   private boolean _isInformationMap;
   private boolean _isDataExploration;
   /**
    * Repository file behind the report; stays null for special reports unless set by a caller, and
    * may be a light file loaded from a batch cache key.
    */
   private CitationFileInterface _cachedFile;
   private boolean _isExporting;
   
   /**
    * Null until setupReport decides; TRUE when loaded as batch, FALSE when loaded live or as a
    * special report.
    */
   private Boolean _loadedAsBatch;
   private WRSReportHintsInterface _hints;
  
   /**
    * Read once when the class loads, with 50 as the default; resetReport uses it as the timer
    * threshold for waiting on the rendering lock.
    */
   private static final int _RENDER_LOCK_THRESHOLD  = PropertyHelper.getPropertyAsInt("wrs.report.lock.threshold", 50);
   
   /**
    * Constructed with no ROM, URL, file or navigation; callers then run setupReport to load the
    * report.
    */
   RenderedReportModel(SessionScopeManager sessionScopeManager,
                       ImageServerInterface imageProcessor,
                       Map adapterMap,
                       Map printAdapterMap,
                       QueryConnector queryConnector,
                       CitationReport editableReport,
                       RenderingStatus status,
                       boolean suppressHttpUrls)
   {
      _hints = null;
      _loadedAsBatch = null;
      _reportDataUtil = null;
      _cachedFile = null;
      __rom           = null;
      _editableReport = editableReport;
      __sessionScopeManager = sessionScopeManager;
      __reportNavigation      = null;
      _batchTOCs = null;
      // Starts at section 0, page 0.
      resetPageAndSection();   

      _render_lock = null; 

      _printAdapterMap = printAdapterMap;
      __imageProcessor = imageProcessor;
      __log            = sessionScopeManager.getLog( this );
      
      // A null connector is replaced by a new one from QueryCachePolicy.ALWAYS, so the default
      // client always holds a connector.
      _qcci = new QueryConnectorClientImpl(null == queryConnector
                                            ? QueryCachePolicy 
                                              .ALWAYS
                                                .createQueryConnector()
                                             : queryConnector);
      // Points this session's page tracker at the new client; goToPage later ejects the tracker
      // and attaches this client again.
      MultiRequestPageTracker tracker =
         MultiRequestPageTracker.findMultiRequestPageTracker(sessionScopeManager);
      tracker.setQueryConnectorClient(_qcci);
      setContentProvider(new ContentProvider(this,
                                             status,
                                             sessionScopeManager,
                                             adapterMap,
                                             suppressHttpUrls));
      _isBatch = false;
      // Passing true changes nothing, because only false disables closure; the client already
      // starts closable.
      this.setCanCloseQueryConnector(true);
      __closing = false;
      __closed  = false;
      this.setActionProviderWrapper(new ActionProviderWrapper());

      // Content fetched later by getRenderedContent or getRenderedStyle.
      _contents = null; // contents are only available after a doGet/render on ContentProvider
      // setUrl(null) also clears the three special-report flags.
      setUrl(null);
      _isExporting = false;
   }
   
   final CitationReport getEditableReport(){ return _editableReport; }
   
   /**
    * Passes null, so setReportNavigation skips its TOC reset and the next access rebuilds
    * navigation.
    */
   final void clearReportNavigation() throws RendererException
   {
      this.setReportNavigation(null, null);
   }

   /**
    * Repeated calls, or calls made while a close is running, are no-ops.
    */
   final void closeRenderedReportModel(RendererState rendererState)
   {
      if (!isClosed() && !isClosing())
         doClose(rendererState);
   }

   /**
    * A batch report writes from this model directly. A live report writes from a second model
    * built on a ROM copy made with purgeData true, a copied image processor, the print adapters, a
    * new caching connector and an empty status, so this model's pages, navigation and connector
    * are not used for the PDF.
    */
   final void writePDF(OutputStream      outputStream,
                       PageLocatorInterface firstPage,
                       PageLocatorInterface lastPage,
                       RendererState    rendererState)
      throws RendererException
   {
      RendererState pdfRendererState = rendererState;
      RenderedReportModel pdfRenderer = this;
      if (!isBatch())
      {
         SASReport romCopy =
            ReportUtil.makeCopyOfROM(getOrLoadROM(),
                                     getSessionScopeManager(),
                                     true); // purgeData
         pdfRenderer =
            RenderingFactory.
               makeROMBasedRenderedReportModel(getSessionScopeManager(),
                                               ImageServerFactory
                                                  .copyFromTemplate(getImageProcessor()),
                                               romCopy,
                                               _printAdapterMap,
                                               _printAdapterMap,
                                               QueryCachePolicy
                                                  .ALWAYS.createQueryConnector(),
                                               getEditableReport(),
                                               new RenderingStatus(),
                                               false); // suppressHttpURLs

         // The copy shares this model's repository file.
         pdfRenderer.setCachedFile(getCachedFile());
         // The copy renders through its own renderer state, not the one passed in.
         pdfRendererState = pdfRenderer.getContentProvider().getRendererState();
      }            
      try
      {
         pdfRenderer._execWritePDF(outputStream, firstPage, lastPage, pdfRendererState);
      }      
      finally
      {
         // Only the copy is closed, even when writing fails; this model stays open.
         if (this != pdfRenderer)
            pdfRenderer.closeRenderedReportModel(pdfRendererState);
      }
   }

   /**
    * The two locators bound the page range written. The stream is closed after a successful write,
    * and a failed close is only logged. A ReportRenderException becomes a RendererException of
    * kind PRINT_RENDERER_FAILURE with no message.
    */
   private void _execWritePDF(OutputStream         outputStream,
                              PageLocatorInterface firstPage,
                              PageLocatorInterface lastPage,
                              RendererState        rendererState)
   throws RendererException         
   {
      PdfViewConfiguration pdfViewConfiguration
          = rendererState.createPDFViewConfiguration();
      pdfViewConfiguration.setFirstPageLocator(firstPage);
      pdfViewConfiguration.setLastPageLocator(lastPage);
      
      PdfRenderingContext context = new PdfRenderingContext();
      context.setOutputStream(outputStream);

      ViewInterface viewInterface =
         rendererState.createPDFViewInterface(pdfViewConfiguration);
      
      try
      {
         viewInterface.write(context);
            
         try
         {
            outputStream.close();
         }
         catch (IOException ignore)
         {
            getLog().log(Log.WARN,ignore);
         }
      }
      catch (ReportRenderException exc)
      {
         throw new RendererException(
            exc,
            RendererException.PRINT_RENDERER_FAILURE,
            null,
            makeRendererExceptionParams());
      }
   }
   
   /**
    * The returned client shares this model's connector through getQueryConnectorClient but carries
    * the caller's cancellation agent, sync flag and category. Its closable flag belongs to that
    * client alone, so disabling it does not change _qcci.
    */
   final QueryConnectorClientInterface createQueryConnectorClient(
      final CancellationAgent agentOrNull, 
      final boolean isRenderingSynchronously, 
      final int category)
   {
      return new DynamicQueryConnectorClientInterface()
      {
         private boolean _canBeClosedWhenRenderingComplete = true;
         
         /**
          *  Returns the QueryConnector.
          *  @return QueryConnector
          */
         public QueryConnector getQueryConnector()
         {
            return RenderedReportModel.this.getQueryConnectorClient().getQueryConnector();
         }
      
         /**
          *  Returns CancellationAgent for this client.  This method 
          *  may return null. 
          *  @return CancellationAgent
          */
         public CancellationAgent getCancellationAgent()
         {
            return agentOrNull;
         }
         
         /**
          *  Returns whether or not the report is being rendered
          *  synchronously.
          *  @return boolean
          */
         public boolean isRenderingSynchronously()
         {
            return isRenderingSynchronously;
         }

         /** 
          *  Returns the category to which the report has been assigned.
          *  @return int 
          */ 
         public int getCategory()
         {
            return category;
         }
         /**
          * Returns whether or not this query connector should be closed when the rendering operation is
          * complete.
          * @return boolean
          */
         public boolean canBeClosedWhenRenderingComplete()
         {
            return _canBeClosedWhenRenderingComplete; 
         }
         /**
          * Indicate to the client (in this case, the RenderedReportModel) that it should disable closure 
          * of any query connector that it might have responsibility of closing,  when it is done with 
          * the rendering operation.
          */
         public void disableClosingWhenRenderingComplete()
         {
            SessionScopeManager.getLogWOSession(this)
                               .log(Log.WARN, 
                                    _WARNING_ON_DISABLING_QUERY_CONNECTOR_CLOSURE);
            _canBeClosedWhenRenderingComplete = false;
         }
      };
   }

   final int getCurrentPageNumber()
   {
      return _page;
   }
   
   final int getCurrentSectionIndex()
   {
      return _section;
   }

   /**
    * Longevity hint for live reports that are not exporting; getLongevityHint returns it in that
    * case.
    */
   static final int getDefaultFileLongevityHint()
   {
      return 2;
   }

   /**
    * A batch report gets a new action provider on each call, while a live report reuses the one
    * held by its HTML view configuration.
    */
   final HttpActionProvider getOrCreateHttpActionProvider(
      RendererState rendererState)
         throws RendererException
   {
      checkIfClosed();
      return isBatch()
             ? ActionUtil.newActionProvider()
             : rendererState
                  .getHTMLViewConfiguration()
                     .getActionProvider();
   }

   private L10N getL10N()
   {
      return L10N.getL10N(getSessionScopeManager());
   }

   final String getL10NString(String key)
   {
      return getL10N().getString(key);
   }

   /**
    * Names come from the TOC of the current section.
    */
   final String[] getPageNames(RendererState rendererState)
      throws RendererException
   {
      checkIfClosed();
      return getTOC(rendererState).getPageNames();
   }

   /**
    * Contents are fetched lazily. If the content stream was already handed out, it is fetched
    * again from the provider. The field is then cleared, so each stream is returned once and can
    * be collected after use.
    */
   final CachingIOStream getRenderedContent()
      throws RendererException
   {
      checkIfClosed();
      if (null == _contents)
         _contents = getContentProvider().getContent();
      CachingIOStream content = _contents.getContents();
      if (null == content)
      {
         _contents = getContentProvider().getContent();
         content = _contents.getContents();
      }
      _contents.setContents(null);
      return content;
   }

   final CachingIOStream getRenderedViewElement(String elementID)
      throws RendererException
   {
      checkIfClosed();
      return getContentProvider().getViewElementContent(elementID);
   }
   
   void getRenderedUpdatedStyle(RenderingContextInterface context)
      throws RendererException
   {
      checkIfClosed();
      getContentProvider().getUpdatedStyleContent(context);
   }

   /**
    * Ignored for batch reports. For live reports, the ROM is replaced by a copy with its data
    * purged, which setROM gives a fresh metadata service, and the renderer state is reattached to
    * it. Navigation and the action provider are then dropped and the state is told to recover. The
    * timer created first logs the elapsed time at the cancel log level.
    */
   void recoverFromRenderingCancellation(RendererState rendererState)
      throws RendererException
   {
      final Time cancelRecoveryTime = new Time("DEBUG: Cancel recovery time");
      if (isBatch())
         return;
         
      _hasBeenCancelled = true;
      this.setROM(
         ReportUtil.purgeROMData(this.getRom(),
                                  getSessionScopeManager()));
      /* nuking contents of the editable report... this is OK since
       * the editable report is typically only needed when the PDF
       * link is first clicked... this will help going back to the
       * non-batch report 
       */
      _editableReport = null;
      rendererState.setupLiveReportModel(getRom());
      clearViewAssociatedEntities();
      rendererState.handleCancellationOrException();
      this
        .getLog()
          .log(Transactions.VERBOSE_CANCEL_LOG_LEVEL,
               cancelRecoveryTime);
   }

   /**
    * Same hand-out-once pattern as getRenderedContent, applied to the style stream.
    */
   final CachingIOStream getRenderedStyle() 
      throws RendererException
   {
      checkIfClosed();
      if (null == _contents)
         _contents = getContentProvider().getContent();
      CachingIOStream style = _contents.getStyle();
      if (null == style)
      {
         _contents = getContentProvider().getContent();
         style = _contents.getStyle();
      }
      _contents.setStyle(null); // set it to null so it can be GCed
      return style;
   }

   /**
    * Fetched from the session's locks on first call and cached; resetReport, doClose and
    * getRendererStateLock all use this object.
    */
   final Object getReportRenderingLock()
   {
      if (null == _render_lock)
         _render_lock = getSessionScopeManager().getLocks().getReportRenderingLock();
      return _render_lock;
   }

   static final int getRenderLockThreshold()
   {
      return _RENDER_LOCK_THRESHOLD;
   }

   final ReportNavigation getOrCreateReportNavigation(RendererState rendererState) 
      throws RendererException
   {
      // Lazily builds navigation from the renderer state's current report model interface.
      if (hasNoReportNavigation())
         initializeReportNavigation(rendererState);
      return __reportNavigation;
   }

   final boolean hasNoReportNavigation()
   {
      return null == __reportNavigation;
   }

   final SASReport getRom()
   {
      return __rom;
   }
   
   static long now()
   {
      return System.currentTimeMillis();
   } 

   /**
    * The empty array is a default only; both branches replace it. Batch reports read the cache
    * entry, which is seeded from navigation the first time; live reports ask navigation directly.
    */
   final String[] getSectionLabels(RendererState rendererState) throws RendererException
   {
      String[] rval = new String[0];
      if (this.isBatch())
      {
        final BatchReportCacheEntry entry = getSectionAwareBatchReportCacheEntry(rendererState);
        /* ASSERT: entry cannot be null... 
         * at this point, an entry is only created in the batch cache 
         * when there is a need to save an "atomic" piece of the render cycle
         */
        rval = entry.getSectionLabels();
      }
      else
      {
         rval =
            getOrCreateReportNavigation(rendererState)
               .getSectionLabels();
      }
      return rval;
   }

   /**
    * Same batch and live split as getSectionLabels, returning identifiers instead.
    */
   final String[] getSectionIdentifiers(RendererState rendererState) throws RendererException
   {
      String[] rval = new String[0];
      if (this.isBatch())
      {
        final BatchReportCacheEntry entry = getSectionAwareBatchReportCacheEntry(rendererState);
        /* ASSERT: entry cannot be null... 
         * at this point, an entry is only created in the batch cache 
         * when there is a need to save an "atomic" piece of the render cycle
         */
        rval = entry.getSectionIdentifiers();
      }
      else
      {
         rval =
            getOrCreateReportNavigation(rendererState)
               .getSectionIdentifiers();
      }
      return rval;
   }
   
   /**
    * Same batch and live split, returning the section count; 0 is only the starting value.
    */
   int getSectionCount(RendererState rendererState)
      throws RendererException
   {
      int rval = 0;
      
      if (this.isBatch())
      {
        final BatchReportCacheEntry entry = getSectionAwareBatchReportCacheEntry(rendererState);
        /* ASSERT: entry cannot be null... 
         * at this point, an entry is only created in the batch cache 
         * when there is a need to save an "atomic" piece of the render cycle
         */
        rval = entry.getSectionCount();
      }
      else
      {
         rval =
            getOrCreateReportNavigation(rendererState)
               .getSectionCount();
      }     
      return rval;
   }
   
   /**
    * Creates the batch cache entry for the cached file if it is missing. The first time an entry
    * lacks section data, it is seeded from navigation, so later reads of labels, identifiers and
    * counts come from the entry.
    */
   private BatchReportCacheEntry getSectionAwareBatchReportCacheEntry(RendererState rendererState)
      throws RendererException
   {
      BatchReportCacheEntry entry =
         BatchReportCache
           .instance()
             .getOrCreateEntry(this.getCachedFile());
     if (!entry.knowsSectionData())
     {
       final ReportNavigation navigation = getOrCreateReportNavigation(rendererState);
       entry
         .setSectionLabelsAndIdentifiers(navigation.getSectionLabels(),
                                         navigation.getSectionIdentifiers());
     }      
     return entry;      
   }
   
   /**
    * Uses the current section index. A batch report uses its per-section cached TOC; a live one
    * asks navigation. Navigation failures are turned into RendererException by the navigation
    * exception itself.
    */
   final SectionTableOfContents getTOC(RendererState rendererState) throws RendererException
   {
      checkIfClosed();

      SectionTableOfContents rval = null;
      
      final int section = getCurrentSectionIndex();
      
      try
      {
        if (this.isBatch())
        {
          ensureBatchTocExists(rendererState, section);
          rval = _batchTOCs[section];
        }
        else
          rval = 
             getOrCreateReportNavigation(rendererState)
               .getTableOfContents(rendererState.getReportModelInterface(),
                                   section);
      }
      catch (ReportNavigationException navigationException)
      {
        throw navigationException.makeRendererException(this);
      }
      
      return rval;
   }
   
   /**
    * Precondition: section must be below the entry's section count, because the local array is
    * sized from it. Example: an entry with 3 sections gives an array of 3, and a first request for
    * section 1 fills only slot 1. A missing TOC is looked up in the shared entry before navigation
    * builds one.
    */
   private void ensureBatchTocExists(RendererState rendererState, int section)
      throws RendererException,
             ReportNavigationException
   {
      final BatchReportCacheEntry entry = 
         getSectionAwareBatchReportCacheEntry(rendererState);
      
      if (_batchTOCs == null)
      {
        _batchTOCs =
           new SectionTableOfContents[entry.getSectionCount()];
      }
      
      if (_batchTOCs[section] == null)
      {
        /* try to get the TOC from the BatchReportCacheEntry... should be
         * there if another RenderedReportModel's for the same user
         * created the same entries... this will help with multiple
         * viewers efficiency 
         */
        SectionTableOfContents toc = entry.getSectionTableOfContents(section);

        if (null == toc)
        {
          final ReportNavigation navigation = 
                    getOrCreateReportNavigation(rendererState);
          /* generate a fresh TOC and set it into the entry */  
          SectionTableOfContents prototypeTOC =                       
             navigation
                .getTableOfContents(rendererState.getReportModelInterface(),
                                    section);
          // The fresh TOC is stored in the shared entry, then read back so this model holds the
          // entry's copy rather than the prototype.
          entry.setSectionTableOfContents(section, prototypeTOC);
          /* now get it again since setting it will trigger a clone */
          toc = entry.getSectionTableOfContents(section);
        }
        _batchTOCs[section] = toc;
      }
   }
   
   /**
    * _section is set before getTOC runs, so the page number read is the one remembered in the new
    * section's TOC.
    */
   final void goToCurrentPageOfSection(int section, RendererState rendererState)
           throws RendererException,
                  IndexOutOfBoundsException
   {
      checkIfClosed();
      _section = section;
      goToPage(section, getCurrentPage(rendererState), rendererState);
   }

   /**
    * Utility method to get the current page. Useful for exception processing.
    * 
    * @return The current report page, based on the internal TOC.
    */
   private int getCurrentPage(RendererState rendererState)
           throws RendererException
   {
      return getTOC(rendererState).getCurrentPageNumber();
   }

   /**
    * Live or exporting reports navigate normally. For batch reports, a cached page only moves the
    * TOC page number. Otherwise the batch model is instantiated and navigation goes to the page,
    * being rebuilt first when the TOC rejects the page. Example: batch section 0, page 2 already
    * cached, so only TOC page 2 is set and nothing renders. _page is updated only after navigation
    * succeeds.
    */
   final void goToPage(int section, int page, RendererState rendererState)
           throws RendererException
   {
      checkIfClosed();
      _section = section;

      // The page tracker is ejected and re-created for each move, then given this model's default
      // client.
      MultiRequestPageTracker.eject(getSessionScopeManager());
      MultiRequestPageTracker tracker =
         MultiRequestPageTracker
           .findMultiRequestPageTracker(getSessionScopeManager());
      tracker.setQueryConnectorClient(getQueryConnectorClient());

      try
      {
         if (!isBatch() 
             || isExporting())
         {
            getOrCreateReportNavigation(rendererState)
               .goToPage(rendererState.getReportModelInterface(),
                         getTOC(rendererState), section,
                         page);
         }
         else
         {
            BatchReportCacheEntry entry =
               BatchReportCache
                  .instance()
                     .getEntry(getCachedFile(),
                               section,
                               page);
            if (null != entry)
            {
               getTOC(rendererState).setPageNumber(page); 
            }
            else
            {
               // This call can switch the model to live and refresh its data; the TOC reads that
               // follow then come from live navigation.
               forceBatchReportModelInterfaceInstantiation(rendererState);

               if (getTOC(rendererState).isSane(page))
               {
                  ReportNavigation currentNavigation = 
                     getOrCreateReportNavigation(rendererState);
                  currentNavigation
                     .goToPage(rendererState.getReportModelInterface(),
                               getTOC(rendererState),
                               getCurrentSectionIndex(),
                               page);
               }
               else
               {
                  // Discards navigation built before the model was instantiated, so the next call
                  // builds it from the current model interface.
                  setReportNavigation(null,rendererState);
                  ReportNavigation currentNavigation = 
                     getOrCreateReportNavigation(rendererState);
                  currentNavigation
                     .goToPage(rendererState.getReportModelInterface(),
                               getTOC(rendererState),
                               getCurrentSectionIndex(),
                               page);
               }
            }
         }
         setPage(page);
      }
      catch (ReportNavigationException navigationException)
      {
         throw navigationException.makeRendererException(this);
      }
   }

   private void setPage(int page)
   {
      _page = page;
   }

   /**
    * Used at construction, when navigation is replaced and on data refresh.
    */
   private void resetPageAndSection()
   {
      _page = 0;
      _section = 0;
   }

   /**
    * Called for batch reports. On return the model is either a batch with its model realised, or
    * live with a freshly loaded ROM and refreshed data.
    */
   final void forceBatchReportModelInterfaceInstantiation(
      RendererState rendererState)
         throws RendererException
   {
      try
      {
         rendererState
            .forceBatchModelInitialization(); // merely triggers realization
                                              // test
      }
      catch (Exception firstFailure)
      {
         /* retry with fresh file metadata and no cached batch entry;
          * fall back to a live report if that fails, too
          */
         refreshFileMetadataAndFlushReportFromBatchCache();
         try
         {
            rendererState.forceBatchModelInitialization();
         }
         catch (Exception secondFailure)
         {
            // The report is taken live before its data is refreshed. refreshReportData itself
            // resets the report and calls goToPage, which then follows the live path.
            setBatch(false);
            rendererState
               .setupLiveReportModel(loadReport());
            clearViewAssociatedEntities();

            refreshReportData(rendererState);
         }
      }
   }

   /**
    * A null file leaves this as a no-op; otherwise the batch cache entry is evicted before the
    * file's metadata is re-read.
    */
   private void refreshFileMetadataAndFlushReportFromBatchCache()
   {
      CitationFileInterface file = getCachedFile();
      if (null !=  file)
      {
         BatchReportCache
            .instance()
               .removeEntry(file);
         file.refreshMetadata();
      }
   }

   /**
    * A live report asks its model. A batch report checks the cache entry for section 0, page 0; if
    * the entry or a readable cached PDF is missing, the batch model is instantiated and asked.
    * Otherwise it answers true without instantiating anything.
    */
   final boolean isPrintable(RendererState rendererState)
           throws RendererException
   {
      if (!isBatch())
      {
         return rendererState.getReportModelInterface().isPrintable();
      }

      BatchReportCacheEntry entry =
         BatchReportCache.instance().getEntry(getCachedFile(),
                                                  0,
                                                  0);
      // nothing in cache... call entry point that triggers
      // real instantiation from binary content
      if (null == entry)
         // sections, pages = 0
         return isBatchModelPrintable(rendererState);

      File PDF = getCachedPDF(entry);
      if (null == PDF || !PDF.canRead())
      {
         // no readable cached PDF... reconstruct the batch model
         return isBatchModelPrintable(rendererState);
      }
      return true;
   }

   private boolean isBatchModelPrintable(RendererState rendererState)
      throws RendererException
   {
      forceBatchReportModelInterfaceInstantiation(rendererState);
      return rendererState.getReportModelInterface().isPrintable();
   }

   /**
    * Looks up the entry's file with the fixed arguments this class uses for the cached PDF; the
    * result may be null.
    */
   private static File getCachedPDF(BatchReportCacheEntry entry)
   {
      return entry.getFile(3, 0, 0);
   }

   /**
    * Batch reports answer false without looking at any ROM.
    */
   final boolean isPromptedReport() throws RendererException
   {
      checkIfClosed();
      if (isBatch())
         return false;
      return RomBasedPromptServices.isPrompted(getRom(),
                                               getSessionScopeManager());
   }

   /**
    * Answers false when the connector is not caching, or when there is no ROM, data or IQ data
    * list. It answers true at the first business query, in any IQData, that is a
    * DataSelectionWithEmbeddedInterface with a non-null fastest strategy. Example: if the first
    * IQData has no such query but query 0 of the second has one, the result is true.
    */
   final boolean isReportRefreshable()
           throws RendererException
   {
      if (!QueryCachePolicy.isCaching(getQueryConnectorClient()
                                        .getQueryConnector()))
         return false;

      if (null == getRom())
         return false;
      Data data = getRom()
                      .getData();
      if (null == data)
         return false;
      List dataList = data.getIQDataList();
      if (null == dataList)
         return false;
      Iterator iter = dataList.iterator();
      while (iter.hasNext())
      {
         IQData iqData = (IQData)iter.next();
         int bqCount = iqData.getBusinessQueryCount();
         for (int i = 0; i < bqCount; i++)
         {
            BusinessQuery bq = getBusinessQuery(iqData, i);
            if (bq instanceof DataSelectionWithEmbeddedInterface)
            {
               DataSelectionWithEmbeddedInterface dswe =
                  (DataSelectionWithEmbeddedInterface)bq;
               if (null != dswe.getFastestStrategy())
                  return true;
            }
         }

      }
      return false;
   }

   /**
    * A metadata failure becomes an ACCESS RendererException carrying the localized access-problem
    * message.
    */
   private BusinessQuery getBusinessQuery(IQData iqData,
                                          int index)
      throws RendererException
   {
      try
      {
         return iqData.getBusinessQuery(index);
      }
      catch (MetadataException excMdt)
      {
         throw new RendererException(
                      excMdt,
                      RendererException.ACCESS,
                      getL10NString(_REPORT_MODEL_ACCESS_PROBLEM),
                      makeRendererExceptionParams());
      }
   }

   /**
    * Logs a warning and, when a URL is set, clears the most recent report-history record for it;
    * with no URL it only logs.
    */
   final void processRenderingFailure(Exception e, 
                                      String explanation)
   {
      getLog().log(Log.WARN, explanation, e); 
      CitationUrl url = this.getUrl();
      if (null != url)
        this.getSessionScopeManager().getReportHistory().clearMostRecent(url);
   }

   /**
    * Forces the connector to refresh. A non-caching connector also gets the ROM's refresh date
    * reset. Navigation is then dropped and page and section are set to 0 before resetReport, so
    * the reset lands on section 0, page 0.
    */
   final void refreshReportData(RendererState rendererState) throws RendererException
   {
      checkIfClosed();
      QueryCachePolicy
         .forceDataRefresh(getQueryConnectorClient().getQueryConnector());

      // for caching off, if it is a standard report, need to change the refresh
      // date to Now (or +1 since "now" may not parse)... likely never will
      // parse since now is rounded down to the minute
      if (!QueryCachePolicy.isCaching(getQueryConnectorClient()
                                         .getQueryConnector()))
      {
         if (null != getRom())
         {
            CitationRepeatingBand.setRefreshDate(getRom());
         }
      }
      setReportNavigation(null, rendererState);
      resetPageAndSection();
      resetReport(rendererState);
   }
   
   /**
    * Only batch reports are saved here. If the destination is the report's own URL, the file's
    * metadata is updated in place, and turning batch off also deletes the binary and evicts the
    * cache entry. Otherwise the repository copies the report with or without its cache. Repository
    * failures become ACCESS errors.
    */
   final void saveBatchReport(CitationRepositoryInterface repository,
                              ReportDescription destination,
                              boolean saveAsBatch
      ) throws RendererException
   {
      if (!isBatch())
         return; 
      // we already have a binary version, just get it and write it out
      try
      {
         CitationUrl sourceUrl = getUrl();  // <-- this is the source      

         // The destination is wrapped in a CitationUrl with the session so the two URLs can be
         // compared.
         if (sourceUrl
               .equals(
                  new CitationUrl(destination, getSessionScopeManager())))
         {
            CitationFileInterface file = getCachedFile();
            file.updateMetadata(destination);
            if (!saveAsBatch)
            {
              /* turning off batch... delete the batch report, too and flush the 
               * batch report from the batch cache...
               */
              file.deleteBatchReport();
              BatchReportCache
                .instance()
                  .removeEntry(file);
            }
         }
         else
         {
            if (saveAsBatch)
               repository.copy(sourceUrl,
                               destination);
            else
               repository.copyWithoutCache(sourceUrl,
                                           destination);
         }
      }
      catch (CitationRepositoryException repositoryException)
      {
         /* wrs.model.report.error.saving.batch.report.txt = An 
          * error occurred while saving the batch report.
          */
         throw new RendererException(repositoryException,
                                     RendererException.ACCESS,
                                     getL10NString(_ERROR_SAVING_BATCH_REPORT),
                                     makeRendererExceptionParams());
      }
   }
   
   /**
    * One-way: false disables closure of the default client's connector, and passing true later
    * does not re-enable it. The cast holds because _qcci is always a QueryConnectorClientImpl.
    */
   final void setCanCloseQueryConnector(boolean canClose)
   {
      if (!canClose)
      {
         ((DynamicQueryConnectorClientInterface)_qcci)
            .disableClosingWhenRenderingComplete();
      }
   }
   
   /**
    * Delegates to a lazily created ReportDataUtil with this model's connector. Metadata and
    * data-retrieval failures share one message, and their params use the rom argument rather than
    * this model's ROM.
    */
   final void transformBusinessQueries(SASReport rom, int transformationType)
      throws RendererException
   {
      try
      {
         getOrCreateReportDataUtil()
            .transformBusinessQueries(rom,
                                      getQueryConnectorClient()
                                         .getQueryConnector(),
                                      transformationType);
      }
      catch (MetadataException metadataException)
      {
         /* wrs.model.rom.excReportTransform.txt= "An error was encountered while
          * transforming the business queries for the SAS Report Model"
          */
         String error = getL10NString("wrs.model.rom.excReportTransform.txt");
         throw new RendererException(metadataException,
                                     RendererException.ACCESS,
                                     error,
                                     new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                                 rom,
                                                                 getUrl()));

      }
      catch (DataRetrievalException dataRetrievalException)
      {
         /* wrs.model.rom.excReportTransform.txt= "An error was encountered while
          * transforming the business queries for the SAS Report Model"
          */
         String error = getL10NString("wrs.model.rom.excReportTransform.txt");
         throw new RendererException(dataRetrievalException,
                                     RendererException.ACCESS,
                                     error,
                                     new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                                 rom,
                                                                 getUrl()));
      }
   }

   /**
    * Drops the action provider wrapper; the next getActionProvider call creates a new one.
    */
   void deregisterContentChangeListener()
   {
      if (null != getOrCreateActionProviderWrapper())
      {
         this.setActionProviderWrapper(null);
      }
   }

   ImageServerInterface getImageProcessor()
   {
      return __imageProcessor;
   }

   final Log getLog()
   {
      return __log;
   }

   final QueryConnector getQueryConnector()
   {
      return getQueryConnectorClient()
                .getQueryConnector();
   }

   final SessionScopeManager getSessionScopeManager()
   {
      return __sessionScopeManager;
   }

   /**
    * The timer measures only the wait for the rendering lock and stops as soon as the lock is
    * held. Inside the lock, the section is captured before resetReportModel and written back
    * after, so the following goToPage targets the same section and the current page number.
    */
   private void resetReport(RendererState rendererState)
      throws RendererException
   {
      getLog().log(Log.INFO, "INITIALIZING REPORT CONTENTS");
      Timer timer = new Timer("forced reset", getLog());
      timer.setThreshold(RenderedReportModel.getRenderLockThreshold());

      synchronized (getReportRenderingLock())
      {
         timer.doneAndMaybeLog();
         int section = getCurrentSectionIndex();
         rendererState.resetReportModel();
         _section = section;
         // goes to page in section setup above 
         goToPage(section, getCurrentPageNumber(),rendererState);
      }
   }

   /**
    * Order: the action provider wrapper goes first, then navigation.
    */
   void clearViewAssociatedEntities()
      throws RendererException
   {
      deregisterContentChangeListener();
      clearReportNavigation();
   }

   /**
    * Tells the session's query connector manager that this client is finished, closes the image
    * directory and ejects the page tracker.
    */
   void closeReport()
   {
      getSessionScopeManager()
         .getQueryConnectorManager()
            .reportClosed(getQueryConnectorClient());
      getImageProcessor().closeDirectory();
      MultiRequestPageTracker.eject(getSessionScopeManager());
   }

   /**
    * The ROM is stored first, even when null or dataless. Otherwise every IQData gets the same
    * newly created metadata service. If the service cannot be obtained, the failure is logged and
    * URL history cleared, but the ROM stays set.
    */
   final void setROM(SASReport rom)
   {
      __rom = rom;
      if (null == rom)
         return;
      Data data = rom.getData();
      if (null == data)
         return;
      try
      {
         IntelligentQueryMetadataServiceInterface iqService = 
               Factory
                  .getIQHelper(getSessionScopeManager())
                     .getNewIQService();
         Iterator iter = data.getIQDataList().iterator();
         while (iter.hasNext())
            ((IQData)iter.next()).setMetadataService(iqService);

      }
      catch (MetadataException e)
      {
         processRenderingFailure(e, getL10NString(_COULD_NOT_GET_IQ_SERVICE));
      }
   }

   /**
    * A null argument only clears the field. A non-null one sets the current section's TOC to page
    * 0 before page and section are reset, because getTOC still reads the old section index.
    */
   private void setReportNavigation(ReportNavigation navigation, RendererState rendererState)
      throws RendererException
   {
      __reportNavigation = navigation;
      if (null != __reportNavigation)
      {
         getTOC(rendererState).setPageNumber(0);
         resetPageAndSection();
      }
   }

   /**
    * The cached file's metadata is refreshed, and a batch report loads its ROM if needed and
    * switches to live. resetReport runs in finally, so it runs even when the earlier steps throw.
    */
   final void forceReset(RendererState rendererState)
      throws RendererException
   {
      getLog().log(Log.INFO, "forceReset");
      try
      {
         // refresh to try to remove stale information
         if (null != getCachedFile())
            getCachedFile().refreshMetadata();

         if (isBatch())
         {
            getLog().log(Log.INFO, "setting ordinary report model");
            if (null == getRom())
               loadReport();
            takeReportLive(rendererState);
         }
      }
      finally
      {
         resetReport(rendererState);
      }
   }

   /**
    * Does nothing for live reports or a null ROM; otherwise installs the given ROM and points the
    * renderer state at it as a live model.
    */
   void editBatchReport(SASReport rom, RendererState rendererState) 
      throws RendererException
   {
      if (!isBatch() || null == rom)
         return;

      this.setROM(rom);

      takeReportLive(rendererState);
   }

   /**
    * Navigation and the action provider are dropped before the switch so they are rebuilt for the
    * live model; setup failures become ACCESS errors.
    */
   private void takeReportLive(RendererState rendererState)
      throws RendererException
   {
      clearViewAssociatedEntities();
      try
      {
         rendererState
            .setupLiveReportModel(getRom());
      }
      catch (Exception setupException)
      {
         throw new RendererException(
                      setupException,
                      RendererException.ACCESS,
                      getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
                      makeRendererExceptionParams());
      }
   }

   /**
    * Special reports keep the ROM they already have; others build one from the cached file and
    * install it through setROM.
    */
   SASReport loadReport() throws RendererException
   {
      if (!isSpecialReport())
      {
         SASReport report = ReportUtil.createSASReport(getCachedFile(),
                                                       getSessionScopeManager());
         this.setROM(report);
      }
      return getRom();
   }
   
   final void setCachedFile(CitationFileInterface cachedFile)
   {
      _cachedFile = cachedFile;
   }
   
   final CitationFileInterface getCachedFile()
   {
      return _cachedFile; 
   }
   
   /**
    * The cached file is cleared before the refresh, so if the repository call fails the field
    * stays null.
    */
   final void reloadStaleCachedFile()
     throws RendererException
   {
     final CitationUrl url = this.getUrl();
     setCachedFile(null);
     
     try
     {
       AdapterFactory.getRepository(this.getSessionScopeManager())
                        .userInitiatedRefresh("");
       CitationFileInterface file = 
         AdapterFactory.getFile(url, this.getSessionScopeManager());
       setCachedFile(file);
     }
     catch (CitationRepositoryException rex)
     {
       throw new RendererException(rex,
               RendererException.ACCESS,
               this.getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
               this.makeRendererExceptionParams());
     }
   }
   
   final CitationUrl getUrl()
   {
      return _url;
   }
   
   /**
    * The three special-report flags are derived from the URL once here; a null URL clears all of
    * them.
    */
   void setUrl(CitationUrl url)
   {
     _url = url;
     if (url == null)
     {
       _isDataExploration = false;
       _isInformationMap = false;
       _isStoredProcess = false;
     }
     else
     {
        _isStoredProcess = _url.isStoredProcess();
        _isInformationMap = _url.isInformationMap();
        _isDataExploration = _url.isDataExploration();
     }
   }
   
   boolean isBatch() 
   {
      return _isBatch;
   }
   
   /**
    * Acts only when the flag changes. Example: going from false to true passes no alternate
    * session, base folder "batch" and not deletable; going back passes the session, no base folder
    * and deletable.
    */
   void setBatch(boolean isBatch)
     throws RendererException
   {
     if (_isBatch != isBatch)
     {
       _isBatch = isBatch;

       this.fixupImageProcessor(
               this.isBatch() ? null : this.getSessionScopeManager(),
               this.isBatch() ? "batch" : null,
               !this.isBatch());
     }
   }
   
   /**
    * The longevity callback asks getLongevityHint on each use, so later changes to the batch or
    * exporting state reach the image server. An IOException becomes an INITIALIZATION error.
    */
   void fixupImageProcessor(final SessionScopeManager alternateSessionScopeManager,
                            final String baseFolder,
                            final boolean safeToDelete)
     throws RendererException
   {
      try 
      {
         ImageLongevityInterface longevity =
            new ImageLongevityInterface()
            {
               public int getLongevityHint()
               {
                  return RenderedReportModel.this.getLongevityHint();
               }
            };
         getImageProcessor()
            .setImageLongevity(longevity,
                               alternateSessionScopeManager,
                               baseFolder,
                               safeToDelete);
      }
      catch (IOException ioException)
      {
         throw new RendererException(ioException,
                                     RendererException.INITIALIZATION,
                                     null,
                                     this.makeRendererExceptionParams());
      }
   }
   
   /**
    * Batch reports use the batch cache entry's hint, exporting live reports get 0, and other live
    * reports get the default hint.
    */
   int getLongevityHint()
   {
      if (this.isBatch())
         return BatchReportCacheEntry.getFileLongevityHint();
      else
      {
         if (this.isExporting())
         {
            return 0;
         }
         else
            return RenderedReportModel.getDefaultFileLongevityHint();
      }
   }
   
   final boolean isSpecialReport()
   {
     return isStoredProcess() || isInformationMap() || isDataExploration();
   }
   
   final boolean isStoredProcess()
   {
     return _isStoredProcess;
   }
   
   final boolean isInformationMap()
   {
     return _isInformationMap;
   }
   
   final boolean isDataExploration()
   {
     return _isDataExploration;
   }
   
   /**
    * Gate used by the rendering, navigation and refresh entry points: once closed, they throw a
    * RendererException that wraps an IllegalStateException.
    */
   private void checkIfClosed() throws RendererException
   {
      if (isClosed())
         throw new RendererException(
                      new IllegalStateException(),
                      5,
                      null,
                      makeRendererExceptionParams());
   }
   
   /**
    * The closing flag is set before taking the lock, so calls made during teardown that reach
    * closeRenderedReportModel skip. Under the lock the renderer state closes first, then view
    * entities are cleared with failures ignored, then connector, images and page tracker are
    * released. __closed is set last.
    */
   void doClose(RendererState rendererState)
   {
      getLog().logShortStackTrace(Log.DEBUG,
                                  "DEBUG: Closing this report:\n", 10);
      if (!isClosed())
      {
         if (!isClosing())
         {
            setClosing(true);
            synchronized (getReportRenderingLock())
            {
               rendererState.close();
               try
               {
                  this.clearViewAssociatedEntities();
               }
               catch (RendererException ignored)
               {
               }
               closeReport();
            }
         }
         __closed = true;
      }
   }
   
   /**
    * Unlike initializeTOC, builds navigation without section flags.
    */
   private void initializeReportNavigation(RendererState rendererState) throws RendererException
   {
      __reportNavigation = new ReportNavigation(getSessionScopeManager(),
                                                rendererState.getReportModelInterface());
   }
   
   /**
    * Lazily creates the wrapper; after deregisterContentChangeListener nulls it, the next call
    * creates a new one.
    */
   private ActionProviderWrapper getOrCreateActionProviderWrapper()
   {
      if (null == _actionProviderWrapper)
         this.setActionProviderWrapper(new ActionProviderWrapper());
      return _actionProviderWrapper;
   }
   
   private ReportDataUtil getOrCreateReportDataUtil()
   {
      if (null == _reportDataUtil)
         _reportDataUtil = new ReportDataUtil();
      return _reportDataUtil;
   }
   
   HttpActionProvider getActionProvider()
   {
      return getOrCreateActionProviderWrapper()
                .getActionProvider();
   }
   
   final boolean isClosed()
   {
      return __closed;
   }

   private boolean isClosing()
   {
      return __closing;
   }  
   
   private void setActionProviderWrapper(
                   ActionProviderWrapper actionProviderWrapper)
   {
      _actionProviderWrapper = actionProviderWrapper;
   }
   
   private void setClosing(boolean _closing)
   {
      __closing = _closing;
   }

   /**
    * Returns the held ROM if any. A batch report without one gets a ROM built from the cached
    * file, but it is not stored, so each such call builds another; live reports without a ROM get
    * null.
    */
   final SASReport getOrLoadROM() 
     throws RendererException 
   {
       SASReport rval = getRom();
       if (null == rval)
       {
           if (isBatch())
         {
           rval = ReportUtil.createSASReport(this.getCachedFile(), 
                getSessionScopeManager());
         } 
       }
       return rval;
   }

    void setEditableReport(CitationReport editableCopy) 
    {
      _editableReport = editableCopy;
   }

   Boolean wasLoadedAsBatch() 
   {
     return _loadedAsBatch; 
   }

   private void setLoadedAsBatch(Boolean loadedAsBatch)
   {
     _loadedAsBatch = loadedAsBatch;
   }
      
   /**
    * Builds a web image server for the session; nothing in this class calls it.
    */
   static ImageServerInterface createWebAppImageProcessor(
                                  SessionScopeManager sessionScopeManager)
   {
      return ImageServerFactory
                .createWebImageServer(sessionScopeManager);
   }
   
   private static String getEntityKeyFromCache(CitationUrl url)
   {
     return BatchReportCache.instance().getEntityKeyOrNull(url);
   }
   
   /**
    * Sets the file, forces live mode and sets the URL before anything else. Special reports get a
    * generated ROM. Batch files use the cache or build a batch model, and a ReportModelException
    * there falls back to live loading. Anything not yet loaded becomes a live model. Failures are
    * mapped to RendererException kinds, and elapsed time is logged at INFO.
    */
   void setupReport(final CitationUrl url,
                    final CitationFileInterface reportFile,
                    final RendererState rendererState)
      throws RendererException
   {
      setCachedFile(reportFile);
      // Resets the image processor to live settings if a previous setup left the model in batch
      // mode.
      setBatch(false);
      /* this needs to be before establishCachedFile */
      this.setUrl(url);
      final long now = System.currentTimeMillis();
      // Stays false unless one of the loading paths succeeds, which is what triggers the live
      // fallback below.
      boolean reportLoaded = false;

      try
      {
         establishCachedFile();

         if (this.isSpecialReport())
         {
            reportLoaded = setupReportSpecialType(rendererState);
         }
         else if (determineIfFileIsBatch())
         {
            if (determineIfAlreadyInBatchCache(this.getUrl()))
            {
               /* watch out: this may be in cache, but
                * it may have also been marked as stale...
                * it wins since file's metadata gets updated
                * against what the user clicked on
                */
               reportLoaded = true;
               setBatch(true);
               setLoadedAsBatch(Boolean.TRUE);
               // Navigation is dropped so it is rebuilt against the batch content.
               setReportNavigation(null, rendererState);
            }
            else
            {
               try
               {
                  rendererState.setupBatchReportModel();
                  setLoadedAsBatch(Boolean.TRUE);
                  reportLoaded  = true;
               }
               catch (ReportModelException exc)
               { // keep on going with non-batch report
                  // The failure is logged as a warning and reportLoaded stays false, so the live
                  // path below loads the report.
                  String errorMessage = getL10NString("wrs.model.report.reverting.txt");
                  getLog().log(Log.WARN, errorMessage, exc);
               }
            }
         }
         if (!reportLoaded)
         {
            rendererState.setupLiveReportModel(loadReport());
            setLoadedAsBatch(Boolean.FALSE);
         }
      }
      catch (RendererException rex)
      {
         // Passes through unchanged so its kind and message are kept.
         throw rex; 
      }
      catch (OutOfMemoryError elephant) 
      {
         // Out-of-memory is reported as its own kind, with no ROM in the params since loading may
         // not have finished.
         throw new RendererException(elephant,
                                     RendererException.OUT_OF_MEMORY,
                                     null,
                                     new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                                 null, // no rom yet
                                                                 getUrl()));
      }
      catch (CitationRepositoryException exc)
      {
          throw new RendererException(exc,
                  RendererException.ACCESS,
                  getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
                  makeRendererExceptionParams());
      }
      catch (CitationReportException exc)
      {
          throw new RendererException(exc,
                  RendererException.ACCESS,
                  getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
                  makeRendererExceptionParams());        
      }
      catch (IllegalStateException exc)
      {
          throw new RendererException(exc,
                  RendererException.ACCESS,
                  getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
                  makeRendererExceptionParams());
      }
      finally
      {
        if (getLog().willLog(Log.INFO))
        {
          getLog().log(Log.INFO,
                       "Time to get ReportModelInterface: ",
                       String.valueOf((System.currentTimeMillis() - now)),
                       " milliseconds");
        }
      }
   }

   RendererException.RendererExceptionParams makeRendererExceptionParams()
   {
      return new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                         getRom(),
                                         getUrl());
   }

   /**
    * Checked in order: stored process, then information map, then data exploration. The renderer
    * state receives the new ROM before setROM stores it and attaches the metadata service.
    */
   private boolean setupReportSpecialType(RendererState rendererState)
        throws CitationReportException, RendererException
   {
      getLog().log(Log.INFO, "Processing a 'special' report type: ", getUrl());
      SASReport specialROM = null;
      if (this.isStoredProcess())
        specialROM = createROMforStoredProcess();
      else if (this.isInformationMap())
        specialROM = createROMforInformationMap();
      else if (this.isDataExploration())
        specialROM = createROMforDataExploration();
      else
        /* should not get here!... 
         */
        throw new CitationReportException("CODE BUG: this method called when NOT a 'special' report");
      
      rendererState.setupLiveReportModel(specialROM);
      this.setROM(specialROM);
      /* specially formed reports are neither
       * loaded as batch from a CITATIONFILE nor
       * do they have backing CITATIONFILEs
       */
      setLoadedAsBatch(Boolean.FALSE);
      return true;
   }
   /**
    * Each creator checks the session capability first; a disallowed type throws a localized
    * CitationReportException, which setupReport turns into an ACCESS error.
    */
   private SASReport createROMforStoredProcess()
     throws CitationReportException
   {
      if (this
            .getSessionScopeManager()
               .getCapabilities()
                 .isOpenAsReportStoredProcessAllowed())
        return WRSReportUtil.newStoredProcessReport(this.getUrl(), 
                                                    this.getSessionScopeManager());
      else
        throw new CitationReportException(
          this.getL10NString("wrs.model.report.cannot.open.stored.process.as.report.txt"));
   }
   
   private SASReport createROMforInformationMap()
     throws CitationReportException
   {
      if (this
            .getSessionScopeManager()
              .getCapabilities().isOpenAsReportInfoMapAllowed())
        return WRSReportUtil.newInformationMapReport(this.getUrl(), 
                                                     this.getSessionScopeManager());
      else
        throw new CitationReportException(
          this.getL10NString("wrs.model.report.cannot.open.information.map.as.report.txt"));
   }

   private SASReport createROMforDataExploration()
     throws CitationReportException
   {
      if (this
            .getSessionScopeManager()
              .getCapabilities().isOpenAsReportDataExplorationAllowed())
        return WRSReportUtil.newDataExplorationReport(this.getUrl(), 
                                                      this.getSessionScopeManager());
      else
        throw new CitationReportException(
          this.getL10NString("wrs.model.report.cannot.open.data.exploration.as.report.txt"));
   }

   
   /**
    * Precedence: already batch, then a valid cache entry, then a report being generated (treated
    * as live), then the file's own batch flag. The last step needs a cached file, which
    * establishCachedFile sets for non-special reports.
    */
   private boolean determineIfFileIsBatch()
     throws CitationRepositoryException
   {
      boolean rval = this.isBatch();
      if (!rval)
      {
         /* cover possibility that we have a cached batch report from previous inspection */
        if (determineIfAlreadyInBatchCache(this.getUrl()))
          rval = true;
        else
        {
          /* batch report currently being generated is treated as non-batch */
          if (ActiveBatchMonitor
                .getInstance()
                  .isMonitored(this.getUrl()))
            rval = false;
          else
          {
            rval = this.getCachedFile().isBatchReport();
          }
        }
      }
      return rval;
   }
   
   /**
    * An empty or missing entity key answers false. Otherwise a light file may be loaded and stored
    * as a side effect, and the cache is asked whether its entry exists and is not stale.
    * Repository errors answer false.
    */
   private boolean determineIfAlreadyInBatchCache(final CitationUrl url)
   {
     boolean rval = false;
     
     final String metadataKey = getEntityKeyFromCache(url);
     final boolean cacheButMaybeStale = CommonUtils.isNotEmpty(metadataKey);
     if (cacheButMaybeStale)      
     {
       try
       {
          CitationFileInterface cachedFile = 
             getOrLoadCachedFile(url, metadataKey);
           rval =
             BatchReportCache
               .instance()
               .existsAndNotStale(cachedFile);
       }
       catch (CitationRepositoryException ignored)
       { // don't process
       }
     }
     return rval;
   }
   
   /* don't consider cached File if generated from a special report (e.g. DE, IMAP, SP as
    * report)
    */
   private void establishCachedFile()
           throws RendererException
   {
      if (!this.isSpecialReport() && 
          null == getCachedFile())
      {

         try
         {
            final CitationUrl url = this.getUrl();
            if (determineIfAlreadyInBatchCache(url))
               /* sets file field in this context,
                * also determines which metadata is
                * current for entityKey
                */
               setBatch(true);
            else
            {
               CitationRepositoryInterface repository =
                  AdapterFactory.getRepository(getSessionScopeManager());
               setCachedFile(repository.getFile(url));
            }
         }
         catch (RendererException rendererException)
         {
            throw rendererException;
         }
         catch (CitationRepositoryException repositoryException)
         {
            throw new RendererException(repositoryException,
                                        RendererException.ACCESS,
                                        getL10NString("wrs.model.report.gettingreportmodelinterface.txt"),
                                        makeRendererExceptionParams());
         }
      }
   }

   /**
    * An already cached file is returned as is, even if it was loaded for another key.
    */
   private CitationFileInterface getOrLoadCachedFile(CitationUrl url, String metadataKey)
           throws CitationRepositoryException
   {
      if (null == getCachedFile())
      {
         CitationRepositoryInterface repos =
            AdapterFactory.getRepository(getSessionScopeManager());
         setCachedFile(repos.getFileLightImpl(url, metadataKey));
      }
      return getCachedFile();
   }

   /**
    * Hints are kept here and forwarded to the content provider when one exists.
    */
   void setRenderingHints(WRSReportHintsInterface hints)
   {
      _hints = hints;
      
      ContentProvider cp = getContentProvider();
      
      if (null != cp)
         cp.setRenderingHints(hints);
   }
   
   WRSReportHintsInterface getReportHints()
   {
      return _hints;   
   }
   
   /**
    * With no hints, nothing happens and false is returned. A requested reset wins. Otherwise hints
    * are processed only when the report style changed or the section has unprocessed hints, and a
    * processing failure turns into a reset. Example: section hints present and processing throws
    * HintsNotProcessedException, so the reset runs, the hints are cleared, and true is returned.
    */
   boolean processHints(int sectionIndex)
     throws RendererException
   {
      WRSReportHintsInterface reportHints = this.getReportHints();
 
      boolean needReset = false;
 
      if (null != reportHints)
      {
          if (reportHints.isRendererResetNeeded())
          {
              needReset =  true;
          } else
          {
             SASReport rom = this.getRom();

             // check in the report for hints;
             ReportElementChangeHintInterface reportLevelChangeHint =
                reportHints.getChangeHint(rom);
   
             boolean reportLevelStyleChangePresent =
                reportLevelChangeHint != null && reportLevelChangeHint.hasStyleChanged();
   
             // this may be inefficient since we will cause a hint lookup when we process
             boolean sectionSpecificHintsPresent = 
                reportHints.hasUnprocessedRenderingHintsConsideringDescendants(
                    CitationReport.getSection(rom, sectionIndex));
   
             if (reportLevelStyleChangePresent || 
                 sectionSpecificHintsPresent)
             {
                try
                {
                  _processHintsCore();
                } catch (HintsNotProcessedException ex)
                {
                   needReset = true;
                } catch (ReportRenderException ex)
                {
                   needReset = true;
                } 
             }
          }
      }
    
      if (needReset)
      {
         try
         {
            this.resetDueToHints();
         } finally
         {
            if (null != reportHints)
               reportHints.reset(); // clears them
         }
      } else
      {
         if (null != reportHints)
            reportHints.resetProcessedHints();
      }

      return needReset;
   }

   /**
    * Batch reports are skipped. Navigation is created first, and only an HtmlView processes hints,
    * while registered with the renderer throttle; deregistration happens in finally.
    */
   void _processHintsCore()
      throws HintsNotProcessedException, RendererException, ReportRenderException
   {
      if (this.isBatch
            ())
         return;
            
      final RendererState rendererState =
         this.getContentProvider().getRendererState();
         
      getOrCreateReportNavigation(rendererState);
      final ViewInterface view = rendererState.getHTMLView();
      if (view instanceof HtmlView)
      {
         final Throttle throttle = rendererState.getRendererThrottle();
         throttle.register();
         try
         {
            ((HtmlView)view).processHints();
         } finally
         {
            throttle.deregister();
         }
      }
   }

   /**
    * Called only when processHints found hints, so getReportHints is non-null here. Hints are
    * reset both before and after. All viewers' actions are flushed, with failures logged, then the
    * ROM style cache is cleared, the model reset and navigation dropped.
    */
   private void resetDueToHints()
      throws RendererException
   {
      final RendererState rendererState =
         this.getContentProvider().getRendererState();  
         
      // reset the hint information
      getReportHints().reset();
      
      try
      {
         this.getOrCreateHttpActionProvider(rendererState).flush("ALL_VIEWERS");
      } catch (Exception exc)
      {
         this.getLog().log(Log.WARN, exc);
      }
      final SASReport rom = this.getRom();
      if (rom != null)
      {
         ReportStyleManager.clearStyleCacheForReportElementAndDescendants(rom);
      }

      rendererState.resetReportModel();
      
      // reset the ReportNavigation
      this.clearReportNavigation();
      
      getReportHints().reset();
   }

   /**
    * Clears first, then installs navigation built with the per-section flags; setReportNavigation
    * then sets the TOC to page 0 and resets page and section.
    */
   void initializeTOC(boolean[] sectionOK, RendererState rendererState)
      throws RendererException
   {
      setReportNavigation(null, rendererState);
      setReportNavigation
        (new ReportNavigation(getSessionScopeManager(), 
                              rendererState.getReportModelInterface(),
                              sectionOK), rendererState);
   }
   
   Object getRendererStateLock()
   {
      return getReportRenderingLock();
   }

   private void setContentProvider(ContentProvider contentProvider)
   {
      _contentProvider = contentProvider;
   }
   
   ContentProvider getContentProvider()
   {
      return _contentProvider;
   }
   
   boolean hasBeenCancelled()
   {
     return _hasBeenCancelled;
   }
   
   void clearCancellation()
   {
     _hasBeenCancelled = false;
   }

   /**
    * Walks navigation, TOC, the TOC entry for the current page, the report target and its locator,
    * returning null at the first missing link. A RendererException is logged and also yields null.
    */
   PageLocatorInterface getCurrentPageLocator(RendererState rendererState)
   {
      try
      {
         final ReportNavigation navigation = getOrCreateReportNavigation(rendererState);
         if (null == navigation)
            return null;
         final SectionTableOfContents tableOfContents = this.getTOC(rendererState);
         if (null == tableOfContents)
            return null;
         final TOCEntry entry = tableOfContents.getTOCEntry(getCurrentPageNumber());
         if (null == entry)
            return null;
         final ReportTarget reportTarget = entry.getReportTarget();
         if (null == reportTarget)
            return null;
         return reportTarget.getPageLocator();
      } catch (RendererException ex)
      {
         getLog().log(Log.WARN, ex);
      }
      return null;
   }
   
   /**
    * Requires navigation to exist, since the field is used directly. For batch reports it also
    * removes the section's TOC from the shared entry and drops every local TOC so
    * ensureBatchTocExists rebuilds them.
    */
   void clearReportNavigation(RendererState rendererState, int sectionIndex)
     throws RendererException
   {
     try
     {
       __reportNavigation.resetState(rendererState.getReportModelInterface(),
                                       sectionIndex);
       if (this.isBatch())
       {
         final BatchReportCacheEntry entry = 
            getSectionAwareBatchReportCacheEntry(rendererState);
         entry.setSectionTableOfContents(sectionIndex, null);
         _batchTOCs = null;
       }
     }
     catch (ReportNavigationException navigationException)
     {
       throw navigationException.makeRendererException(this);
     }   
   }
   
   /**
    * Default client built by the constructor. The cancellation agent is read from the content
    * provider on each call; the category and the asynchronous flag are fixed.
    */
   private class QueryConnectorClientImpl
      implements DynamicQueryConnectorClientInterface
   {
      private QueryConnector __queryConnector;
      private boolean _canBeClosedWhenRenderingComplete;
      
      QueryConnectorClientImpl(QueryConnector queryConnector)
      {
         __queryConnector = queryConnector;
         _canBeClosedWhenRenderingComplete = true;
      }

      /**
       *  Returns CancellationAgent for this client.  This method 
       *  may return null.
       *  @return CancellationAgent 
       */
      public CancellationAgent getCancellationAgent()
      {
         return RenderedReportModel.this
                 .getContentProvider()
                    .getCancellationAgent();
      }
      
      /** 
       *  Returns the category to which the report has been assigned.
       *  @return int 
       */ 
      public final int getCategory()
      {
         return 1;
      }
      
      /**
       *  Returns the QueryConnector.
       *  @return QueryConnector
       */
      public QueryConnector getQueryConnector()
      {
         return __queryConnector;
      }
      
      /**
       *  Returns whether or not the report is being rendered
       *  synchronously.
       *  @return boolean
       */
      public final boolean isRenderingSynchronously()
      {
         return false;
      }

      
      public boolean canBeClosedWhenRenderingComplete()
      {
         return _canBeClosedWhenRenderingComplete;
      }
      
      /**
       * Indicate to the client (in this case, the RenderedReportModel) that it should disable closure 
       * of any query connector that it might have responsibility of closing,  when it is done with 
       * the rendering operation.
       */
      public void disableClosingWhenRenderingComplete()
      {
         SessionScopeManager.getLogWOSession(this)
                            .log(Log.WARN, 
                                 _WARNING_ON_DISABLING_QUERY_CONNECTOR_CLOSURE);
         _canBeClosedWhenRenderingComplete = false;
      }
      
}
   QueryConnectorClientInterface getQueryConnectorClient() 
   {
      return _qcci;
   }
   
   /**
    * Walks the visible AJAX adapters, including those nested in body adapters, and switches off
    * JavaScript generation on each one that has a helper.
    */
   void disableJavaScriptGeneration(RendererState state)
   {
      List adapters = this.getAdapters(state);
      Iterator iter =  adapters.iterator();
      while (iter.hasNext())
      {
         Object adapter = iter.next();
         if (adapter instanceof AjaxAdapterInterface) {
            AjaxAdapterInterface ajaxAdapter = (AjaxAdapterInterface)adapter;
            if (ajaxAdapter.getAJAXHelper() != null) {
               ajaxAdapter.getAJAXHelper().disableJavascriptGeneration();
            }
         }
      }
   }
   
   /**
    * Mirror of disableJavaScriptGeneration, switching generation back on.
    */
   void enableJavaScriptGeneration(RendererState state)
   {
      List adapters = this.getAdapters(state);
      Iterator iter =  adapters.iterator();
      while (iter.hasNext())
      {
         Object adapter = iter.next();
         if (adapter instanceof AjaxAdapterInterface) {
            AjaxAdapterInterface ajaxAdapter = (AjaxAdapterInterface)adapter;
            if (ajaxAdapter.getAJAXHelper() != null) {
               ajaxAdapter.getAJAXHelper().enableJavascriptGeneration();
            }
         }
      }
   }

   /**
    * Returns null for batch reports, non-HTML views, or when the view cannot be obtained (logged).
    */
   AdapterManagerInterface getAdapterManager()
   {
      if (this.isBatch())
         return null;
      try
      {
         ViewInterface rView =
            this.getContentProvider().getRendererState().getHTMLView();
         if (!(rView instanceof HtmlView))
            return null;
         return ((HtmlView)rView).getAdapterManager();
      }
      catch (RendererException rendererException)
      {
        getLog().log(Log.WARN, rendererException);
      }
      return null;
   }
   
   /**
    * Returns an empty list for batch reports, a failed view lookup, a non-HTML view or no adapter
    * manager. Otherwise it returns the visible adapters with every AJAX adapter found inside a
    * BodyAdapter appended after them.
    */
   private List getAdapters(RendererState state)
   {
      if (this.isBatch())
         return Collections.EMPTY_LIST;
      ViewInterface view;
      try
      {
         view = state.getHTMLView();
      }
      catch (RendererException rendererException)
      {
         getLog().log(Log.WARN, rendererException);
         return Collections.EMPTY_LIST;
      }
      if (!(view instanceof HtmlView))
         return Collections.EMPTY_LIST;
      HtmlView htmlView = (HtmlView)view;
      AdapterManagerInterface adapterManager = htmlView.getAdapterManager();
      if (null == adapterManager)
         return Collections.EMPTY_LIST;
      List adapters = adapterManager.getCurrentlyVisibleAdapters();
      List containedAdapters = new ArrayList();
      Iterator iter =  adapters.iterator();
      while (iter.hasNext())
      {
         Object adapter = iter.next();
         if (adapter instanceof BodyAdapter)
         {
            List elements = ((BodyAdapter)adapter).getElements();
            Iterator iterator = elements.iterator();
            while (iterator.hasNext()) {
               Object containedAdapter = iterator.next();
               if (containedAdapter instanceof AjaxAdapterInterface) {
                  containedAdapters.add(containedAdapter);
               }
            }
         }
      }
      adapters.addAll(containedAdapters);
      return adapters;
   }
   
   /**
    * Marks the HTML view for Excel export and sets the exporting flag. From then on, goToPage uses
    * live navigation even for batch reports, and live reports report a longevity hint of 0;
    * nothing in this class clears the flag.
    */
   void setExporting()
     throws RendererException
   {
     RendererState rendererState =
       this.getContentProvider().getRendererState();
     rendererState
       .getHTMLViewConfiguration()
         .setExportToExcel(true);
     _isExporting = true;
   }
   
   boolean isExporting()
   {
     return _isExporting;
   }
}
