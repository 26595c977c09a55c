/*
 * Renders one part of a report page into a CachingIOStream and hands that stream to a
 * PageContents; the part is the body HTML, a style block, a refreshed style or a single view
 * element. A caller gets a concrete provider from a factory method or constructor, then calls
 * provideData (batch, possibly backed by a cache file) or provideNonBatchData. Both create the
 * stream, run getData, and then let the subclass place the stream into the page. getData either
 * writes placeholder content for a missing page, or runs the subclass hooks in order:
 * preprocessing, content writing under the renderer throttle, then postprocessing. Failures and
 * cancellations become RendererException, carrying parameters built from the session, report model
 * and URL.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.apps.citation.webreport.RendererException.RendererExceptionParams;
import com.ralnoro.iquery.strategies.sas.oma.summaryrolap.MaxTuplesExceededException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.connection.platform.MissingIdentityException;
import com.ralnoro.util.ChainedException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Template for the providers: subclasses supply the stream size, cache file code, process names,
 * content writers and page placement, while the final methods here fix the order in which those
 * hooks run.
 */
abstract class DataProvider {

  /**
   * Initial pool size hints used by getSizeHint when no cache file backs the stream; body HTML and
   * view element output get the larger pool.
   */
  final static ByteArrayPoolManager.Size _SIZE_HTML   = ByteArrayPoolManager.LARGE; 
  final static ByteArrayPoolManager.Size _SIZE_STYLE  = ByteArrayPoolManager.MEDIUM; 

  /**
   * Nulled by disconnectContentProvider; after that getContentProvider treats the null as a
   * cancellation and getRom returns null.
   */
  private ContentProvider _contentProvider;
  /**
   * Replaced by a new stream on every provideData or provideNonBatchData call, so a provider holds
   * only the output of its latest run.
   */
  private CachingIOStream _stream;
  private SessionScopeManager _ssm;
  private Log _log;
  private CitationUrl _url;
  /**
   * Optional; when set, createRenderingContext copies its request into each rendering context it
   * builds.
   */
  private WRSReportHintsInterface _hints;



  /**
   * Returns a provider that writes the report body HTML and places it as the page contents.
   */
  static final DataProvider getHTMLProvider (ContentProvider contentProvider, 
                                             SessionScopeManager ssm, 
                                             CitationUrl url,
                                             WRSReportHintsInterface reportHints) {
    return new HTMLProvider (contentProvider, ssm, url, reportHints); 
  }


  



  /**
   * Returns a provider that writes the report's styles inside a style element and places them as
   * the page style.
   */
  static final DataProvider getStyleProvider (ContentProvider contentProvider, 
                                              SessionScopeManager ssm, 
                                              CitationUrl url,
                                              WRSReportHintsInterface reportHints) {
    return new StyleProvider (contentProvider, ssm, url, reportHints); 
  }


  



  /**
   * The stream starts null and is only created by the provide methods, so purgeData before any
   * provide call does nothing.
   */
  DataProvider (ContentProvider contentProvider, 
                SessionScopeManager ssm, 
                CitationUrl url,
                WRSReportHintsInterface reportHints) {
    _contentProvider    = contentProvider;
    _ssm                = ssm; 
    _stream             = null;
    _url                = url;
    _hints              = reportHints;
  }






  /**
   * Pool size for an in-memory stream; it is not used when the stream is backed by a cache file.
   */
  protected abstract ByteArrayPoolManager.Size getSizeHint ();






  /**
   * With a cache entry, output goes to the file that entry returns for this provider's code,
   * section and page, and hasDataInCache is passed on so an already cached page can skip
   * rendering; without one, an in-memory stream is used and the cache flag is forced to false, so
   * rendering always happens.
   */
  final void provideData (PageContents pageContents, 
                          BatchReportCacheEntry containingCacheEntry,
	              int sectionNumber,
		  int pageNumberWithinSection,
		  boolean hasDataInCache,
                  RendererState rendererState)
              throws RendererException {

    if (null!=containingCacheEntry) {
      File file = containingCacheEntry.getOrCreateFile (getCode(), 
                                                        sectionNumber,
                                                        pageNumberWithinSection);
      _stream = new CachingIOStream(file);
      getData (hasDataInCache, rendererState);
    }
    else {
      _stream = new CachingIOStream (getSizeHint());
      getData (false, rendererState); 
    }

    // Placement runs only after getData returns; if getData throws, nothing is placed in the page.
    doPlaceInContents (pageContents)  ;
  }






  /**
   * Behaves like provideData without a cache entry: always an in-memory stream and a full render.
   */
  final void provideNonBatchData (PageContents pageContents, RendererState rendererState)
              throws RendererException {
    _stream = new CachingIOStream (getSizeHint());
    getData (false, rendererState); 
    doPlaceInContents (pageContents)  ;
  }




  /**
   * Resource key of the process name; processCancellationEvent looks it up for the cancellation
   * message.
   */
  protected abstract String doGetProcessNameKey ();



  /**
   * Localized process name, used in log lines and as the message of RendererExceptions raised in
   * processData.
   */
  protected abstract String doGetProcessName ();






  /**
   * Called by processData only when rendering is required; the caller closes the writer afterwards
   * on every path.
   */
  protected abstract void doWriteContent (Writer w, RendererState rendererState)
                          throws RendererException, ReportRenderException, IOException;






  /**
   * Called by getData when the report navigation marks the current page as missing and the page is
   * not already cached.
   */
  protected abstract void doWriteMissingContent (Writer w) throws IOException; 






  /**
   * Passed to the cache entry to choose the file in which this provider's output is stored.
   */
  protected abstract int getCode ();

  /**
   * Runs inside getData's try block before content is written; doPostProcessing runs in the
   * matching finally, even if preprocessing or writing throws.
   */
  protected abstract void doPreprocessing(RendererState rendererState);

  protected abstract void doPostProcessing(); 

  /**
   * Called last by both provide methods, once the writer has been closed.
   */
  protected abstract void doPlaceInContents (PageContents pageContents); 





  /**
   * Releases temporary resources held by the current stream; does nothing while no stream has been
   * created.
   */
  final void purgeData () {
    if (null != _stream) {
      _stream.disposeTempResources ();
    }
  }

  













  /**
   * Close failures are only logged at INFO so they do not replace an exception already propagating
   * from the caller's try block.
   */
  private void closeWriter (Writer w) {
    if (null!=w) {
      try {
        w.close();
      }
      catch (IOException e) {
        getLog().log(Log.INFO, e);
      }
    }
  }





  /**
   * Chooses between two paths: when the page is not cached and navigation marks it missing, it
   * writes placeholder content and returns without running any hooks; otherwise it checks
   * cancellation, preprocesses, renders and checks cancellation again, with postprocessing always
   * run and the elapsed time logged at INFO only when nothing escapes.
   */
  private void getData (boolean hasDataInCache, RendererState rendererState) throws RendererException {
  
  
  
  
  
  
    RenderedReportModel rm = getContentProvider().getModel();
    // A page already held in the cache skips the missing-page check entirely.
    if (!hasDataInCache) {
      if (rm.getOrCreateReportNavigation(rendererState).isCurrentPageMissing(
          rm.getTOC(rendererState))) {

        Writer w = null;
        try {
          if (null != _stream) {
            w = _stream.getWriter();
            doWriteMissingContent (w);
          }
        } 
        catch (IOException e) {
          // Write failures of the placeholder are logged rather than thrown, so a missing page
          // still returns normally and its stream is placed in the page.
          getLog().log(Log.WARN, e);
        } 
        finally {
          closeWriter (w);
        }
        return;
      }
    }


    // Start time for the INFO log line at the end of this method.
    long t = ContentProvider.now(); 

    try {
      Timer tm = new Timer (doGetProcessName(), getLog());
      tm.setThreshold(RenderedReportModel.getRenderLockThreshold());
      tm.doneAndMaybeLog();
  

  
      // Cancellation is checked before any hook work and again after rendering, so a cancel that
      // arrives while the view is writing still goes through processCancellationEvent after the
      // write.
      throwIfCancelled(rendererState);

      doPreprocessing(rendererState); 

      processData (hasDataInCache, rendererState);

      throwIfCancelled(rendererState);
    }
    finally {
      doPostProcessing(); 
    }

    if (getLog().willLog(Log.INFO)) getLog().log(Log.INFO, "Time to ", doGetProcessName(), ": " + 
      (ContentProvider.now()  - t), " milliseconds");
  } 







  
  

  /**
   * IO and report render failures become RENDERING RendererExceptions named after this process;
   * ReportCancelledException goes to processCancellationEvent, and ViewElementRenderException is
   * rethrown unchanged so the adapter it carries is not lost in a wrapper.
   */
  private void processData (boolean hasDataInCache, RendererState rendererState) throws RendererException {
  
  
  
  
  










    boolean isBatchMode = getContentProvider().getModel().isBatch ();
    // batch pages already held in the cache are not rendered again unless exporting
    boolean mode = 
      (!isBatchMode) || 
      (getContentProvider().getModel().isExporting ()) || 
      (!hasDataInCache); 
    // Example: batch true, exporting false and cached true gives mode false, so the cached file is
    // left as it is and no content is written.
    if (!mode) return;

    Writer w = null;
    try {

      if (null != _stream) {
        w = _stream.getWriter();
        doWriteContent(w, rendererState);
      }
    }
    catch(IOException e) {
      throw new RendererException(e, RendererException.RENDERING, 
                                  doGetProcessName(), makeRendererExceptionParams());
    }
    catch (ReportCancelledException e) {
      processCancellationEvent(e);
    } 
    catch (ViewElementRenderException verExc) {
      throw verExc;
    }
    catch (ReportRenderException e) {
      throw new RendererException(e, RendererException.RENDERING, 
                                  doGetProcessName(), makeRendererExceptionParams());
    }
    finally {
      // Closing the writer flushes it first, so the written output is in the stream before
      // doPlaceInContents hands it on.
      closeWriter (w);
    }
  } 


  



  /**
   * Bundles session, report model (null once the content provider is disconnected) and URL for
   * exception reporting.
   */
  RendererExceptionParams makeRendererExceptionParams() {
    return new RendererExceptionParams (getSessionScopeManager(), getRom(), getUrl());
  }







  private void throwIfCancelled (RendererState rendererState) throws RendererException {
    if (rendererState.isCancelled()) {
      processCancellationEvent(null); 
    }
  }









  /**
   * Builds the cancellation exception with the localized process name; ex is null when the
   * cancellation comes from the renderer state or from a disconnected content provider.
   */
  protected void processCancellationEvent (ReportCancelledException ex) throws RendererException {
    RendererException.throwCancelledRendererException(
                                  ex, getL10NString(doGetProcessNameKey()), makeRendererExceptionParams()
    );
  }








  /**
   * Renders the report body; it registers with the session's page tracker for the duration of the
   * render and retries once after an OutOfMemoryError.
   */
  private static class HTMLProvider extends DataProvider {

   

    /**
     * Resource keys, looked up through getL10NString.
     */
    private static final String _EMPTY_SECTION =
                       "wrs.model.report.empty.section.txt";

    private static final String _OUT_OF_MEMORY_AND_RETRYING =
                       "wrs.model.report.out.of.memory.and.retrying.txt";

    private static final String _RENDERING_CONTENT =
                       "wrs.model.report.renderingcontent.txt";

    private static final String _POOL_ACCESS_PROBLEM =
                       "wrs.model.report.poolAccessProblem.txt";




    HTMLProvider (ContentProvider contentProvider, 
                    SessionScopeManager ssm, 
                    CitationUrl url,
                    WRSReportHintsInterface reportHints) {
      super(contentProvider, ssm, url, reportHints);
    }

     



    protected int getCode () {
      return 2; }



    protected final String doGetProcessName () { return getL10NString(_RENDERING_CONTENT); }

    protected String doGetProcessNameKey () { return _RENDERING_CONTENT; }


    protected void doPlaceInContents (PageContents pageContents) {
      pageContents.setContents(getStream());
    }

    


    protected void doPostProcessing () {
      MultiRequestPageTracker mrpt = findMultiRequestPageTracker() ;
      mrpt.setDone(getMyTrackingID());
    }

















    /**
     * All HTML providers use the same tracking id, their class name, as object id, name and key;
     * doPostProcessing marks that same entry done.
     */
    protected void doPreprocessing (RendererState rendererState) {
      MultiRequestPageTracker mrpt = findMultiRequestPageTracker() ;
      String id = getMyTrackingID();
      mrpt.registerRenderableObject (id, id, id);
      mrpt.setRunning(id);
    }


    private String getMyTrackingID() {
      return this.getClass().getName(); 
    }



    protected void doWriteContent (Writer w, RendererState rendererState)
                          throws RendererException
  { 
    // Starting at 1 allows exactly one retry: a first OutOfMemoryError leads to reclamation and a
    // second attempt with 0, and a second error at 0 ends in a RendererException.
    retrieveContentWRetries(1, w, rendererState);
  }



    /**
     * Centres the localized empty-section text in the middle column of a three-column table, below
     * four line breaks.
     */
    protected void doWriteMissingContent (Writer w) throws IOException
  { 
      w.write("<br/><br/><br/><br/>");
      w.write("<table summary=\"\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
      w.write("<tr><td style=\"width: 33%\">&nbsp;</td>" +
              "<td style=\"width: 34%\">"); 
          w.write(getL10NString(_EMPTY_SECTION));
      w.write("</td><td style=\"width: 33%\">&nbsp;</td></tr></table>");
  }



    // renders the content; after an out-of-memory error it reclaims memory
    // and tries again while retries remain.
    private void retrieveContentWRetries(int retryCount, Writer w, RendererState rendererState) throws RendererException {
  
      // Used with isInstance below to recognise cancellations among report render failures.
      Class queryCancelledException =
                          ReportCancelledException.class; 

      // RendererException is rethrown first, so the later handlers only see failures not yet
      // converted.
      try {
        rawRetrieveContent(w, rendererState);
      }
      catch (RendererException e) {
        throw e;
      }
      catch (ReportRenderException e) {
        // A MaxTuplesExceededException anywhere in the chain is reported as OUT_OF_MEMORY with no
        // message and with no report model in the parameters.
        if (ChainedException.chainContains(e, getMaxTuplesExceededExceptionClass())) {
          throw new RendererException (e, RendererException.OUT_OF_MEMORY,
                null, 
                new RendererExceptionParams (getSessionScopeManager(), null, getUrl())
          );
        }
        else if (queryCancelledException.isInstance (e)) {
          processCancellationEvent((ReportCancelledException) e);
        }
        else {
          throw new RendererException(e, RendererException.RENDERING,
            getL10NString(_RENDERING_CONTENT), makeRendererExceptionParams());
        }
      }
      catch (RuntimeException e) {
        if (ChainedException.chainContains(e, getMaxTuplesExceededExceptionClass())) {
          throw new RendererException (e, RendererException.OUT_OF_MEMORY,
                null, 
                new RendererExceptionParams (getSessionScopeManager(), null, getUrl())
          );
        }
        else {
          throw new RendererException(e, RendererException.RENDERING,
            getL10NString(_RENDERING_CONTENT), makeRendererExceptionParams());
        }
      }
  

      catch (java.lang.OutOfMemoryError e) {
        // At 0 retries, reclamation is requested with argument 1 and the error is converted;
        // otherwise argument 0 is used, a warning is logged and the write is repeated on the same
        // writer.
        if (retryCount < 1) {
          MultiSessionManager.instance().doEmergencyMemoryReclamation(1, e); 
          throw new RendererException(e, RendererException.RENDERING,
               getL10NString(_RENDERING_CONTENT), makeRendererExceptionParams());
        }
        else {
          MultiSessionManager.instance().doEmergencyMemoryReclamation(0, e); 
          getLog().log(Log.WARN, getL10NString(_OUT_OF_MEMORY_AND_RETRYING));
          retrieveContentWRetries(retryCount - 1, w, rendererState);
        }
      }
    }


    /**
     * Sets the report model's usage to 0 while the view writes and back to 1 in finally; the
     * throttle is held only around the write and is always deregistered.
     */
    private void rawRetrieveContent (Writer w, RendererState rendererState) throws RendererException, ReportRenderException {

          
      if (null!= getRom()) getRom().setUsage(0);

      try {

        Log log = getLog();
        log.log(Log.INFO, "Preparing to issue query...");
        Time queryTime = new Time ("Query Time");

        Throttle throttle = rendererState.getRendererThrottle();
        throttle.register();
        try {
          // Output type 0 is what the body and view element providers pass; the style provider
          // passes 1.
          HtmlRenderingContext context = createRenderingContext(w, 0);
          getHtmlView(rendererState).write(context);
        }
        finally {
          throttle.deregister();
        }


        log.log(Log.INFO, "... Query completed: ", queryTime);
      }
      catch (Exception e) { 
         // a pending challenge or a MissingIdentityException in the chain
         // ends the whole query with a login request.
         boolean mustIssue = getSessionScopeManager().getChallengeHandler().hasUndeliveredFailure() ; 
         if (!mustIssue) {
           mustIssue = ChainedException.chainContains(e, getMissingIdentityExceptionClass());
         }
  	 if (mustIssue) { 
           // any earlier pending challenge is retracted in favour of this problem.
           getSessionScopeManager().getChallengeHandler().clearUndeliveredFailure();
           // The message comes from the MissingIdentityException itself when one is in the chain,
           // else from the caught exception.
           Throwable trueCause = CitationException.searchForExceptionType(e, getMissingIdentityExceptionClass());
           if (trueCause == null) trueCause = e; 
           String message = trueCause.toString(); 
           throw new RendererException (trueCause, RendererException.MISSING_CREDENTIAL, 
                  message, 
                  makeRendererExceptionParams() 
	   );
	  }
          else 
	  if (e instanceof RendererException) {
            RendererException re = (RendererException) e;
            int reason = re.getReasonCode();
            // A RendererException with reason code 4 is rethrown at once, skipping the reload and
            // login checks in processRenderingException.
            if (reason == 4) throw re;

            // When processRenderingException finds nothing to convert it returns, and the original
            // exception is then rethrown.
            processRenderingException((RendererException) e);

            throw (RendererException) e;
          }
          else if (e instanceof ReportRenderException) {

            processRenderingException((ReportRenderException)e);

            throw (ReportRenderException) e; 
          }
          else if (e instanceof RuntimeException) {
            // do not fold into RendererException below.
            throw (RuntimeException) e;
          }
          else {
            // Checked exceptions of any other type become a RENDERING RendererException with an
            // empty message.
            throw new RendererException (e, RendererException.RENDERING, "", 
                makeRendererExceptionParams());
          }
      } finally {
          
        if (null!= getRom()) getRom().setUsage(1);
      }
    }






    /**
     * For a URL that is not a stored process, the report is first reloaded from the repository
     * without its cache; if that lookup fails, a REPORT_NOT_FOUND error replaces the original. A
     * LoginException at the root of the chain then becomes an ACCESS error with the localized
     * pool-access text, and any other cause returns normally.
     */
    private void processRenderingException (Throwable originalException) throws RendererException {
      if (null!= getUrl() && !getUrl().isStoredProcess()) {
        try {
          attemptReportReload();
        }
        catch (CitationRepositoryException e) {
          getLog().log(Log.INFO, "TRUE CAUSE of exception from renderer discovered... [ ORIG exception: ",
                              originalException,
                              "]  caused by " +
                              "file not found which will be logged later.");
          throw new RendererException (e, RendererException.REPORT_NOT_FOUND, 
             null,
             new RendererExceptionParams (getSessionScopeManager(), null, getUrl())
          );
        }
      }

      boolean trapped = false;
      Throwable cause = ChainedException.getRootException(originalException);
      if (((cause) instanceof LoginException)) {
        trapped = true;
      }
      

      if (trapped) {
        String problem = getL10NString(_POOL_ACCESS_PROBLEM);
        getLog().log(Log.WARN, problem);
        throw new RendererException(cause, RendererException.ACCESS, 
          problem, 
          new RendererExceptionParams (getSessionScopeManager(), null, getUrl())
          );
      }
    }




    /**
     * Replaces the model's cached file with a copy read from the repository without its cache.
     */
    private void attemptReportReload()
                        throws CitationRepositoryException, RendererException {
      CitationRepositoryInterface nr = AdapterFactory.getRepository(getSessionScopeManager());
      CitationFileInterface fh = nr.getFileIgnoreCache(getUrl());
      getContentProvider().getModel().setCachedFile(fh);
    }

    protected ByteArrayPoolManager.Size getSizeHint() {return DataProvider._SIZE_HTML; }
  }





  /**
   * Writes the report's styles wrapped in a style element and places them as the page style; it
   * does not register with the page tracker, so its hooks do nothing.
   */
  private static class StyleProvider extends DataProvider {


    private static final String _RENDERING_STYLE =
                       "wrs.model.report.renderingstyle.txt";



    StyleProvider (ContentProvider contentProvider, 
                   SessionScopeManager ssm, 
                   CitationUrl url,
                   WRSReportHintsInterface reportHints) {
      super(contentProvider, ssm, url, reportHints);
    }

     



    protected int getCode () {
      return 1; }



    protected String doGetProcessName () { return "KEY_NEEDS_TO_BE_ADDED_TO_RESOURCE_FILE"; }

    protected String doGetProcessNameKey () { return _RENDERING_STYLE; }




    protected void doPreprocessing (RendererState rendererState) { }

    protected void doPostProcessing () { }



    protected void doPlaceInContents (PageContents pageContents) {
      pageContents.setStyle(getStream());
    }



    /**
     * The start tag is written before the view and the end tag only after the view writes without
     * throwing; both tags and the styles go to the same writer, with output type 1.
     */
    protected void doWriteContent (Writer w, RendererState rendererState)
                          throws RendererException, ReportRenderException, IOException
  { 
    Log log = getLog();
    log.log(Log.INFO, "Preparing to get style...");
    Time queryTime = new Time ("get Style Time");
    Throttle throttle = rendererState.getRendererThrottle();
    throttle.register();
    try {
      writeStartTag(w);
      HtmlRenderingContext context = createRenderingContext(w, 1);
      getHtmlView(rendererState).write(context);
      writeEndTag(w);
    }
    finally {
      throttle.deregister();
    }
      log.log(Log.INFO, "... completed: ", queryTime);
  }



    protected void doWriteMissingContent (Writer w) throws IOException
  { 
      // JUST write the tags, and no actual styles!
      writeStartTag(w);
      writeEndTag(w);
    }




  /**
   * Shared by both write paths, so full and missing style output use the same element id and
   * title.
   */
  private static void writeEndTag (Writer w) throws IOException {
        w.write("\n</style>");
  }


  private static void writeStartTag (Writer w) throws IOException {
        w.write("\n<style type=\"text/css\" id=\"citation_reportStyleBlock\" title=\"citation_reportStyleBlock\">\n");
  }




    protected ByteArrayPoolManager.Size getSizeHint() {return DataProvider._SIZE_STYLE; }

  }



  /**
   * Rewrites styles through a rendering context supplied by the caller rather than through this
   * provider's stream; it tracks itself under an id from ReportUtil, places nothing in the page
   * and purges its stream during postprocessing.
   */
  static class UpdatedStyleProvider extends DataProvider {

    private String _elementID;
    private RenderingContextInterface _context;

    UpdatedStyleProvider (ContentProvider contentProvider, 
                          SessionScopeManager ssm, 
                          CitationUrl url,
                          WRSReportHintsInterface reportHints,
                          RenderingContextInterface context) {
      super(contentProvider, ssm, url, reportHints);
      _elementID = ReportUtil.getUpdatedStyleID();
      _context = context; 
    }

 
    private static final String _UPDATING_STYLE =
                         "wrs.model.report.updatingstyle.txt";


  
    protected int getCode () {
      return 2; }


  
    protected String doGetProcessName () {
      return getL10NString(_UPDATING_STYLE);
    }

    protected String doGetProcessNameKey () {
      return _UPDATING_STYLE;
    }


  
    protected void doPlaceInContents (PageContents pageContents) {
      // NOTHING!
    }

  
    protected void doPostProcessing () {
      MultiRequestPageTracker mrpt = findMultiRequestPageTracker() ;
      mrpt.setDone(_elementID);
      purgeData();  // ensure it is dumped.
    }

   
    protected void doPreprocessing (RendererState rendererState) {
      MultiRequestPageTracker mrpt = findMultiRequestPageTracker() ;
      mrpt.registerRenderableObject (_elementID, _elementID, _elementID);
      mrpt.setRunning(_elementID);
    }




    protected void doWriteContent (Writer w, RendererState rendererState)
                          throws RendererException, ReportRenderException, IOException
  {
    Log log = getLog();
    log.log(Log.INFO, "Preparing to get updated style...");
    Time queryTime = new Time ("get Updated Style Time");
    Throttle throttle = rendererState.getRendererThrottle();
    throttle.register();
    try {
      // The writer w is not used here; output goes wherever the supplied context writes.
      getHtmlView(rendererState).write(_context);
    }
    finally {
      throttle.deregister();
    }
    log.log(Log.INFO, "... completed: ", queryTime);
  }



  
    protected void doWriteMissingContent (Writer w) throws IOException
  {
      // TOO BAD! This one has no place to write ANYTHING!
  }

    /**
     * The smallest pool, since nothing in this class writes to the stream.
     */
    protected ByteArrayPoolManager.Size getSizeHint() {return ByteArrayPoolManager.TINY; }
  }



  /**
   * Renders a single adapter, found by element id in the view's adapter manager, and adds its
   * output to the page under that id.
   */
  static class ViewElementProvider extends DataProvider {

    private String _elementID;


    ViewElementProvider (ContentProvider contentProvider, 
                          SessionScopeManager ssm, 
                          CitationUrl url,
                          WRSReportHintsInterface reportHints,
                          String elementID ) {
      super(contentProvider, ssm, url, reportHints);
      _elementID = elementID; 
    }
       


    private static final String _RENDERING_VIEW_ELEMENT =
                         "wrs.model.report.renderingviewelement.txt";


  
    protected int getCode () {
      return 2; }


  
    protected String doGetProcessName () {
      return getL10NString(_RENDERING_VIEW_ELEMENT);
    }

    protected String doGetProcessNameKey () {
      return _RENDERING_VIEW_ELEMENT;
    }


  
    protected void doPlaceInContents (PageContents pageContents) {
    pageContents.addViewElement(_elementID, getStream());
    }


    protected void doPostProcessing () {
    }

   
    protected void doPreprocessing (RendererState rendererState) {
    }


    protected void doWriteContent (Writer w, RendererState rendererState)
                          throws RendererException, ReportRenderException, IOException
  {
    Log log = getLog();
    log.log(Log.INFO, "Preparing to get view element...");
    Time queryTime = new Time ("get View Element Time");
    // The adapter is looked up before the throttle is taken, so a missing view or adapter fails
    // without registering with the throttle.
    AjaxAdapterInterface adapter = getAjaxAdapter(rendererState);
    Throttle throttle = rendererState.getRendererThrottle();
    throttle.register();
    try {
          HtmlRenderingContext context = createRenderingContext(w, 0);

      adapter.getAJAXHelper().writeCoreContent (context);
    }
    catch (ReportRenderException re) {
      // Render failures are wrapped together with the adapter and process name; processData
      // rethrows this type unchanged.
      throw new ViewElementRenderException(re, adapter, doGetProcessName());
    }
    finally {
      throttle.deregister();
    }
    log.log(Log.INFO, "... completed: ", queryTime);
  }

    /**
     * The view, its adapter manager and an adapter with this id that implements
     * AjaxAdapterInterface must all exist; a missing view or manager, or an id the manager returns
     * null for, fails the checks and raises a RENDERING RendererException.
     */
    private AjaxAdapterInterface getAjaxAdapter (RendererState rendererState) throws RendererException {
    HtmlView view = (HtmlView) getHtmlView(rendererState);
    AdapterManagerInterface am ; 
    if (null == view) {
      throw new RendererException(false, RendererException.RENDERING, null, 
         new RendererExceptionParams (getSessionScopeManager() ));
    }
    am = view.getAdapterManager() ;
    if (null == am) {
      throw new RendererException(false, RendererException.RENDERING, null, 
         new RendererExceptionParams (getSessionScopeManager() ));
    }
    VisualAdapterInterface adapterObject = am.getAdapterById(_elementID);
    if (!(adapterObject instanceof AjaxAdapterInterface)) {
          throw new RendererException(false, RendererException.RENDERING, null, 
              new RendererExceptionParams (getSessionScopeManager() )
          );
        }
    return (AjaxAdapterInterface) adapterObject;
    }



  
    protected void doWriteMissingContent (Writer w) throws IOException
  {
      // Missing Content does not really work here.
  }

    protected ByteArrayPoolManager.Size getSizeHint() {return DataProvider._SIZE_HTML; }
  }



  /**
   * A disconnected provider counts as cancelled: the null case goes through
   * processCancellationEvent, and the trailing null return is reached only if that call returns.
   */
  final ContentProvider getContentProvider () throws RendererException {
    ContentProvider cp = _contentProvider;
      if (null != cp) {
      return cp;
    }
    else {
      processCancellationEvent(null); 
    }
    return null;
  }


  









  /**
   * After this, getContentProvider reports a cancellation and getRom returns null.
   */
  void disconnectContentProvider () {
    _contentProvider = null;
  }







  /**
   * Any exception from the lookup yields the fixed placeholder text instead of propagating, so the
   * message building around it does not fail on a missing key.
   */
  final String getL10NString (String key) {
    String val = "";
    try {
      val = L10N.getL10N(getSessionScopeManager()).getString(key);
    } catch (Exception e) {
      val = "KEY_NEEDS_TO_BE_ADDED_TO_RESOURCE_FILE";
    }
    return val;
  }

  /**
   * The log is created lazily.
   */
  protected final Log getLog() {
    // The log is requested for DataProvider, so all subclasses log under the same class.
    if (null == _log) {
      _log = getSessionScopeManager().getLog (

              DataProvider.class

      );
    }
    return _log;
  }


  final ViewInterface getHtmlView (RendererState rendererState) throws RendererException {

    return rendererState.getHTMLView();

  }
 

  final SASReport getRom() {
    if (null == _contentProvider) return null;
    return _contentProvider.getRom();
  }

  final SessionScopeManager getSessionScopeManager () {
    return _ssm;
  }

  final CachingIOStream getStream () {
    return _stream;
  }

  final CitationUrl getUrl() {
    return _url;
  }


  /**
   * mode becomes the context's output type; the request is copied only when report hints are
   * present.
   */
  protected final HtmlRenderingContext createRenderingContext (Writer w, int mode) {
      HtmlRenderingContext context = new HtmlRenderingContext ();
          context.setWriter(w);
          context.setOutputType(mode);
      WRSReportHintsInterface hints = getReportHints();
          if (hints != null) {
            context.setHttpServletRequest(hints.getRequest());
      }
      return context;
    }

  private WRSReportHintsInterface getReportHints () {
    return _hints;
  }



  /**
   * Returned as classes for chain searches such as ChainedException.chainContains and
   * CitationException.searchForExceptionType.
   */
  static Class getMaxTuplesExceededExceptionClass () {
    return MaxTuplesExceededException.class;
  }

  static Class getMissingIdentityExceptionClass () {
    return MissingIdentityException.class;
  }


  







  /**
   * Only rendering contexts created after this call see the new hints.
   */
  void setReportHints(WRSReportHintsInterface reportHints) {
    _hints = reportHints; 
  }

  /**
   * Looks up the tracker through the session on each call, so preprocessing and postprocessing
   * reach the same tracker without storing it in a field.
   */
  protected MultiRequestPageTracker findMultiRequestPageTracker() {
    return MultiRequestPageTracker.findMultiRequestPageTracker( getSessionScopeManager());
  }

}
