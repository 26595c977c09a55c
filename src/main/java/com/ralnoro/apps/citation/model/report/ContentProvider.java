/*
 * Fetches a report page's contents (style and HTML), and on demand refreshed style or one view
 * element, by running each acquisition as a cancellable background task and waiting for it with a
 * timeout. getContent wraps the page fetch so that the report's unsaved-changes flag and processed
 * hints are reset afterwards, and it records success or failure on the rendering status. For batch
 * reports that are not exporting, a shared BatchReportCache entry decides which lock is held and
 * whether the page was already produced. Each task stores any throwable for the waiting caller,
 * which maps it to a RendererException. A cancellation replaces the cancellation agent, renderer
 * state and data providers, and the old state is cleaned up asynchronously, so references taken
 * before a cancellation point at replaced objects.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.execution2.OLAPExecutionException;
import com.ralnoro.iquery.strategies.sas.oma.summaryrolap.MaxTuplesExceededException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.services.connection.platform.MissingIdentityException;
import com.ralnoro.util.ChainedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Knows how to acquire report page contents.
 * Tasks are spun off since acquisition must be cancellable.
 */
final class ContentProvider {

  /**
   * Standing providers, style first and then HTML; initializeDataProviders replaces the list as a
   * whole, and failures purge the data it holds.
   */
  private List                  _dataProviders;
  private RenderedReportModel   _model;
  /**
   * Replaced by a copy of itself in recoverFromCancellation, while the old instance is cleaned up
   * by a CancellationRecoveryTask.
   */
  private RendererState         _rendererState;
  private RenderingStatus       _status;

  /**
   * True only during one executeFetchContents pass that found the requested section and page
   * already in the batch cache; that method's finally sets it back to false.
   */
  private boolean               _batchEntryIsSane;

  /**
   * Replaced by a fresh agent after each cancellation, so read it through getCancellationAgent
   * rather than keeping a reference.
   */
  private CancellationAgent     _cancellationAgent;
  private Log                             _log;

  /**
   * Configured minutes converted to seconds with a floor of 60: the default 65 gives 3900 seconds,
   * while 0 or a negative value gives 60, as does a product that wraps to a negative int.
   */
  private static final int _renderingTimeoutInSeconds =
        Math.max( 60,
                  60 * PropertyHelper.getPropertyAsInt(
                    "wrs.model.report.contentProvider.maxMinutes",
                    65 ) );

  private static int _count = 0;
  /**
   * Each instance takes the next value of the shared count, so the third instance built prints as
   * "ContentProvider 3".
   */
  private int _counter = ++_count;

  public String toString() {
    return( new StringBuffer().append("ContentProvider ").append(_counter).toString() );
  }

  /**
   * Builds the renderer state and a cancellation agent for the session, then creates the style and
   * HTML providers for the model's URL and hints.
   */
  ContentProvider( RenderedReportModel rrm, RenderingStatus status, SessionScopeManager ssmgr,
    Map shadowAdapterMap, boolean suppressHttpRequiredFonts )
  {
    _rendererState = new RendererState( rrm, shadowAdapterMap, suppressHttpRequiredFonts );
    _batchEntryIsSane = false;
    _cancellationAgent = null;
    _log = null;

    // Must be assigned before initializeDataProviders, which reads the session manager, URL and
    // hints through getModel().
    _model = rrm;
    _cancellationAgent = new CancellationAgent(ssmgr);

    initializeDataProviders();
    _status = status;
  }

  RendererState getRendererState() {
    return _rendererState;
  }

  private void initializeDataProviders() {
    //
    // Clear the Content Providers from the last execution
    //
    if ( null != _dataProviders ) {
        // On a repeat call the previous providers are disconnected from this instance before the
        // list is replaced; on the first call the list is still null and this is skipped.
        Iterator iter = _dataProviders.iterator();
        while ( iter.hasNext() ) {
            DataProvider provider = (DataProvider) iter.next();
            provider.disconnectContentProvider();
        }
    }

    //
    // Create the Content Providers
    //
    _dataProviders = new ArrayList( 2 );
    // Added first so that acquireReportPageContents, which walks the list in order, runs the style
    // provider before the HTML provider.
    DataProvider styleProvider = DataProvider.getStyleProvider( this,
                                                             getSessionScopeManager(),
                                                             getUrl(),
                                                             getModel().getReportHints() );
    _dataProviders.add( styleProvider );

    DataProvider htmlProvider = DataProvider.getHTMLProvider( this,
                                                           getSessionScopeManager(),
                                                           getUrl(),
                                                           getModel().getReportHints() );
    _dataProviders.add( htmlProvider );
  }

  /**
   * Runs fetchContents and then, whether or not it threw, puts the report's changed flag back and
   * marks the hints as processed. executeFetchContents can call this method again, and the nested
   * call does the same cleanup.
   */
  final PageContents getContent() throws RendererException {
    // Captured before fetching, because rendering itself may set the report's changed flag; with
    // no editable report this is false.
    boolean hadUnsavedChanges = hasEditableReport()
      ? getModel().getEditableReport().hasUnsavedChanges()
      : false;

    PageContents result = null;
    try {
      result = fetchContents();
    }
    finally {
      //
      // Rendering must not leave the report marked as changed if it was not changed before
      //
      if ( hasEditableReport() && !hadUnsavedChanges ) {
        // Only cleared when the report was clean beforehand, so changes the user made before
        // rendering stay flagged.
        getModel().getEditableReport().resetUnsavedChangesFlag();
      }

      // the hints have been consumed by this rendering
      WRSReportHintsInterface hints = getModel().getReportHints();
      // Hints can be absent, in which case there is nothing to reset.
      if ( null != hints ) {
          hints.resetProcessedHints();
      }
    }

    return( result );
  }

  private boolean hasEditableReport() {
    return null != getModel().getEditableReport();
  }

  /**
   * Turns the outcome into a rendering status: a RendererException with reason CANCELLED is passed
   * through without marking failure, any other RendererException marks failure and is rethrown,
   * and every other throwable marks failure and is wrapped.
   */
  private PageContents fetchContents() throws RendererException {
    PageContents result = null;

    try {
      result = executeFetchContents();
    }
    catch( RendererException e ) {
      // only say rendering failed for non-cancellation issues
      if (e.getReasonCode() != RendererException.CANCELLED) {
        _status.renderingFailed();
      }
      throw e;
    }
    catch( Throwable t ) {
      _status.renderingFailed();
      // Wrapped as a RENDERING failure carrying the localized error text, the session, the report
      // model and its URL.
      throw new RendererException( t,
                                   RendererException.RENDERING,
                                   getL10NString( "wrs.model.report.errorrenderingreport.txt" ),
                                   new RendererException.RendererExceptionParams(
                                       getSessionScopeManager(), getRom(), getModel().getUrl() ) );
    }

    // Reached only when no exception escaped.
    _status.renderingSucceeded();

    return( result );
  }

  /**
   * Acquires the current section and page under a lock and returns the filled PageContents. By
   * default it holds the model's renderer-state lock. For a non-export batch report it either
   * finds a ready cache entry and skips cache creation, or it creates or joins the file's entry
   * and holds that entry's page-empty lock so that only one thread produces the page.
   */
  private PageContents executeFetchContents() throws RendererException {
    // Default lock, kept when the report is not batch, when it is exporting, or when the cache
    // already holds the page.
    Object lockObject = getModel().getRendererStateLock();

    // non-null only for batch rendering that is not an export
    BatchReportCacheEntry batchCacheEntry = null;
    CitationFileInterface cachedFile = getModel().getCachedFile();

    int currentPageNumber = getModel().getCurrentPageNumber();
    int currentSectionNumber = getModel().getCurrentSectionIndex();

    PageContents pageContents = new PageContents();

    // data export does not go through the batch cache
    if ( getModel().isBatch() && !getModel().isExporting()) {
        // A hit here means this section and page were already produced for the cached file.
        batchCacheEntry = BatchReportCache.instance()
                                          .getEntry( cachedFile,
                                                     currentSectionNumber,
                                                     currentPageNumber );
        // if cache already has data for this cached file, we
        // can bypass synchronization on the file cache.
        if ( null != batchCacheEntry ) {
          // Keeps the renderer-state lock and tells the task and its providers that the entry
          // already holds the page.
          _batchEntryIsSane = true;
        }
        else {
          // Need to create the cache entry and deal with contention if other threads are trying to
          // simultaneously create it.
          batchCacheEntry = BatchReportCache.instance()
                                            .getOrCreateEntry( cachedFile );

          // ensure successive threads cannot interfere with estimate generation.
          lockObject = batchCacheEntry.getPageEmptyLock();
        }
    }

    // A thread that waited here may find that the page was produced while it waited.
    synchronized ( lockObject ) {
      // The entry may have been filled by another thread while this one was waiting for the lock.
      if ( null != batchCacheEntry && !_batchEntryIsSane ) {

        // Rechecks the cache under the entry lock. If another thread filled it meanwhile, the work
        // is redone through getContent, which now takes the cache-hit path.
        if ( null != BatchReportCache.instance()
                                     .getEntry( cachedFile,
                                                currentSectionNumber,
                                                currentPageNumber ) ) {
          // recursive call, the entry is now found in the cache
          return( getContent() );
        }

        // Only a thread that will actually produce the batch page reaches this point.
        getModel().forceBatchReportModelInterfaceInstantiation( _rendererState );
      }


      // BLOCKING - start content acquisition
      try {
        // this task is responsible for acquiring content and then
        // processing (or cleaning up) the results
        ContentProviderTask task = new ContentProviderTask( batchCacheEntry,
                                                 currentSectionNumber,
                                                 currentPageNumber,
                                                 pageContents, _dataProviders, _batchEntryIsSane, _rendererState,
                                                 getSessionScopeManager() );

        // execute the task as a cancellable task
        AsyncCancellableHelper helper = new AsyncCancellableHelper( getCancellationAgent(),
                                                           task,
                                                           "Acquire style and content" );
        // The task checks this helper in its finally block to tell whether it was cancelled, so it
        // must be set before the helper runs the task.
        task.setCancellationInterface( helper );

        // rendering is cancellable and can time out
        if ( null == batchCacheEntry || !_batchEntryIsSane ) {
          // While real rendering runs, the view configuration consults the helper so that
          // rendering can be cancelled or time out; a ready cache entry does not need this.
          _rendererState.getHTMLViewConfiguration().setCancellation( helper );
        }

        // this call doesn't return until the task completes, is cancelled or times out.
        try {
          // Blocks under the model's rendering lock; a cancellation or timeout arrives as
          // ReportCancelledException and is handled below.
          helper.waitForDoneOrCancel( getRenderingTimeoutInSeconds(),
                                      getModel().getReportRenderingLock(),
                                      1 );
          // The task records its failure instead of throwing across threads; a cancellation seen
          // by the task arrives here as a CANCELLED RendererException.
          Throwable t = task.getThrown();
          if ( null != t ) {
            recoverFromContentAcquisitionException( t );
            // RendererExceptions keep their own reason code; other throwables become RENDERING
            // failures.
            if ( t instanceof RendererException ) throw ( RendererException )t;
            // wrap anything else
            throw new RendererException( t, RendererException.RENDERING,
                                             null, makeExceptionParams() );
          }
        }
        catch ( ReportCancelledException e ) {
          // Recovery replaces the agent, renderer state and providers before the CANCELLED
          // exception reaches fetchContents, which does not mark it as a failure.
          recoverFromCancellation();
          throw new RendererException( e, RendererException.CANCELLED, null,
                                       makeExceptionParams() );
        }

        if ( null == batchCacheEntry || !_batchEntryIsSane ) {
          // Hands cancellation back to the long-lived agent once the helper is finished.
          _rendererState.getHTMLViewConfiguration().setCancellation( getCancellationAgent() );
        }

        // if we made a cache entry, the current section/page is now good.
        if ( null != batchCacheEntry ) {
          // Marks the page in the entry as produced so later requests for it take the cache-hit
          // path; the page number is read from the model again here.
          batchCacheEntry.setSane( currentSectionNumber, getModel().getCurrentPageNumber(), true );
        }
      }
      finally {
        // This runs on every exit, including the early return through getContent and exceptions.
        _batchEntryIsSane = false; // set this back, for later time through the block
      }

      return( pageContents );
    }
  }

  /**
   * Builds exception details from the session, the report model and the model's URL, as every
   * RendererException raised after a wait in this class uses.
   */
  private RendererException.RendererExceptionParams makeExceptionParams() {
    RendererException.RendererExceptionParams params
      = new RendererException.RendererExceptionParams( getSessionScopeManager(), getRom(), getUrl() );
    return params;
  }

  /**
   * The task of acquiring report content.
   */
  private static class ContentProviderTask implements Runnable {
    /**
     * Written by run on the worker thread and read by the waiting caller through getThrown once
     * the helper's wait returns.
     */
    private Throwable _thrown = null;
    private BatchReportCacheEntry _entryInUse;
    private int _currentSectionNumber;
    private int _currentPageNumber;
    private List _dataProviders;
    /**
     * Snapshot taken at construction, since the caller resets its own field in a finally block.
     */
    private boolean _batchEntryIsSane;
    private PageContents _contents;
    /**
     * Stays null until setCancellationInterface is called; while null, run skips cancellation
     * handling.
     */
    private CancellationInterface _cancellation;
    private RendererState _rendererState;
    private SessionScopeManager _ssm;
    private Log _taskLog;

    ContentProviderTask( BatchReportCacheEntry batchEntry, int currentSectionNumber,
                         int currentPageNumber, PageContents contents, List dataProviders, boolean batchEntryIsSane,
                         RendererState rendererState, SessionScopeManager ssm ) {
      _entryInUse = batchEntry;
      _currentSectionNumber = currentSectionNumber;
      _currentPageNumber = currentPageNumber;
      _contents = contents;
      _dataProviders = dataProviders;
      _batchEntryIsSane = batchEntryIsSane;
      _cancellation = null;
      _rendererState = rendererState;
      _ssm = ssm;
    }

    void setCancellationInterface( CancellationInterface cancel ) {
      _cancellation = cancel;
    }

    Throwable getThrown() {
      return _thrown;
    }

      private static boolean _specialCancelDebugging =
        PropertyHelper.getPropertyAsBool("wrs.cancellation.debugging",
                                         Transactions.VERBOSE_LOG_CANCELS);

      /**
       * Brackets the acquisition with usage registration and deregistration on the session's
       * tracker. If the helper reports a cancellation when the work ends, any result or exception
       * is replaced by a CANCELLED RendererException and the renderer state and providers are
       * cleaned up before usage is deregistered.
       */
      public void run() {
        final Log log = getLog();
        log.log( getLogLevel(Log.DEBUG),
                 "--> Starting data acquisition" );

        try {
          // Registered inside the try so that the finally block always deregisters it, even when
          // acquisition throws.
          _ssm.getIQUsageTracker().registerUsage();

          // BLOCKING
          acquireReportPageContents( _entryInUse, _currentSectionNumber, _currentPageNumber, _contents,
                                     _rendererState );

        } catch (Throwable t) {
          log.log( getLogLevel(Log.INFO),
                   "<-- Exception caught on data acquisition:",
                   t );
          _thrown = t;

        } finally {
          // a cancellation replaces whatever the acquisition produced, even when it completed
          if (null != _cancellation && _cancellation.isCancelled()) {
              // A cancellation that reaches the finally block may have raced with the acquisition
              // finishing, so this is flagged on the tracker.
              _ssm.getIQUsageTracker().setRaceConditionAlert();

              if (_thrown != null) {
                log.log( Log.INFO,
                         "CANCEL scenario, original exception uninteresting and being dropped",
                         _thrown );
              }
              // The first argument false, the empty message and the session-only details mark this
              // as a plain cancellation for the caller's reason-code checks.
              _thrown = new RendererException(false,
                                              RendererException.CANCELLED,
                                              "",
                                              new RendererException.RendererExceptionParams(_ssm));
              log.log( getLogLevel(Log.INFO),
                       "====> Performing CANCEL recovery from data acquisition");
              recoverFromCancel();
              log.log( getLogLevel(Log.INFO),
                       "<==== Finished CANCEL recovery from data acquisition");
          }
          // Runs after any cancellation recovery, so usage stays registered until cleanup is done.
          _ssm.getIQUsageTracker().deregisterUsage();
          log.log( getLogLevel(Log.DEBUG),
                   "<-- Finished data acquisition" );
        }
      }

      /**
       * Created once per task on first use, from the session's log for this task object.
       */
      private Log getLog() {
        if ( null == _taskLog ) {
          _taskLog = _ssm.getLog( ContentProviderTask.this );
        }

        return( _taskLog );
      }

    /**
     * Any exception thrown while the renderer state handles the cancellation is swallowed, and the
     * providers' data is purged either way, so a failed recovery still leaves no partial data
     * behind.
     */
    private void recoverFromCancel()
    {
      try
      {
        _rendererState.handleCancellationOrException();
      } // exceptions during recovery are ignored
      catch (Exception ignore)
      {}
      finally
      {
        ContentProvider.purgeDataProviders( _dataProviders );
      }
    }

      // with cancellation debugging on, messages are raised to a more visible level
      private static int getLogLevel( int logLevel ) {
        // With the debugging property off, levels pass through unchanged.
        if ( !_specialCancelDebugging ) {
          return( logLevel );
        }

        // With it on, 10000 becomes 30000, and every other value, 20000 included, becomes 40000.
        switch ( logLevel ) {
          case 10000:
            return 30000;

          case 20000:
          default:
            return( 40000 );
        }
      }

    /**
     * Loads up the page contents from the data providers.
     */
    private void acquireReportPageContents( BatchReportCacheEntry entryInUse, int sectionIndx, int pgIndx,
        PageContents pageContents, RendererState rendererState ) throws RendererException {

        //
        // Each DataProvider loads a certain type of data in order to build a PageContents object,
        // e.g. the style provider loads up style XML and the HTML provider loads up page HTML.
        //
        Iterator iter = _dataProviders.iterator();
        // Walks the shared provider list in insertion order, style then HTML, and each provider
        // adds its part to the same PageContents; a throw from any provider stops the rest and
        // reaches run's catch.
        while ( iter.hasNext() ) {
            DataProvider provider = (DataProvider) iter.next();

            // This is where the rendering can block
            provider.provideData( pageContents, entryInUse,
                                  sectionIndx, pgIndx, _batchEntryIsSane,
                                  rendererState );
        }
    }
  }

  /**
   * Resets this instance after a cancelled rendering so the next request starts fresh. It then
   * cleans up the old renderer state on a separate task whose helper cannot be cancelled.
   */
  private void recoverFromCancellation() {
    // clear pending cancellations for this session
    new CancellationManager( getSessionScopeManager() ).clearAllCancels();

    // reset agent
    _cancellationAgent = new CancellationAgent(getSessionScopeManager());

    // preserve the old one for the asynchronous cleanup below
    RendererState oldRendererState = _rendererState;

    // start over with a new renderer state
    _rendererState
      = new RendererState( oldRendererState );

    // A failure here is logged and not rethrown, so recovery still replaces the providers and
    // cleans up the old state.
    try {
      getModel().recoverFromRenderingCancellation( _rendererState );
    } catch( RendererException e ) {
      getLog().log( Log.WARN, e );
    }

    // create new instances of the data providers so nothing of the cancelled rendering is reused
    initializeDataProviders();

    // the old renderer state is cleaned up asynchronously
    CancellationRecoveryTask task
        = new CancellationRecoveryTask( oldRendererState );

    // the recovery step must not be cancellable
    AsyncCancellableHelper recoveryHelper
        = new AsyncCancellableHelper( getCancellationAgent(),
                                      task,
                                      "rendering error recovery" );
    // Forcing the helper's cancelled state to false keeps the cleanup from being abandoned because
    // of the cancellation that caused it.
    recoveryHelper.setIsCancelledForcedToFalse( true );

    // the renderer state may have no HtmlViewConfiguration
    HtmlViewConfiguration config = _rendererState.getMaybeNullHTMLViewConfiguration();
    // Saves the configuration's current cancellation before it is pointed at the recovery helper
    // below; done the other way round, the task would restore the recovery helper itself.
    task.setOldCancellation( config );

    // if there is an HtmlViewConfiguration, point it at the recovery helper
    if ( null != config ) {
      // With no configuration, nothing is redirected and the task has nothing to restore.
      config.setCancellation( recoveryHelper );
    }

    try {
      // Starts the cleanup under the rendering lock without waiting for it; a
      // ReportCancelledException from starting it is only logged.
      recoveryHelper.execAsyncDoNotWait ( getModel().getReportRenderingLock(),
                                  1);
    } catch( ReportCancelledException e) {
      getLog().log( Log.WARN, e );
    }
  }

  /**
   * The task of cleaning up the old renderer state after handling a cancel.
   */
  private static class CancellationRecoveryTask implements Runnable {
    /**
     * The cancellation the configuration used before recovery; run puts it back after cleanup.
     */
    private CancellationInterface _oldCancellation;
    private HtmlViewConfiguration _oldViewConfig;
    private RendererState _oldRendererState;

    CancellationRecoveryTask( RendererState oldRendererState ) {
      _oldRendererState = oldRendererState;
      _oldViewConfig = null;
      _oldCancellation = null;
    }

    public void setOldCancellation( HtmlViewConfiguration config ) {
      // A null configuration leaves both saved fields null, and run then restores nothing.
      _oldCancellation = (( null == config ) ? null : config.getCancellation());
      _oldViewConfig = config;
    }

    public void run() {
      // Cleanup of the old state comes first, then the saved cancellation is restored.
      _oldRendererState.handleCancellationOrException();
      if ( null != _oldViewConfig ) {
        _oldViewConfig.setCancellation( _oldCancellation );
      }
    }
  }

  /**
   * Synchronized on this instance, so concurrent failures purge the standing providers and record
   * their problems one at a time.
   */
  private void recoverFromContentAcquisitionException( Throwable t ) {
    synchronized( this ) {
      purgeDataProviders( _dataProviders );

      // the problem is recorded on the session's cleanup renderer state, which is this one if none is set yet
      RendererState sssRS = (RendererState) getSessionScopeManager().getRendererStateForCleanup();
      // The first failure in a session installs this instance's renderer state as the session's
      // cleanup state; later failures add their problems to the state already installed.
      if ( null == sssRS ) {
        sssRS = _rendererState;
        getSessionScopeManager().setRendererStateForCleanup( _rendererState );
      }

      sssRS.addProblem( t );
    }
  }

  /**
   * Static so that the static task classes can purge their own providers; an empty list does
   * nothing.
   */
  private static void purgeDataProviders( List providers ) {
    Iterator providersIter = providers.iterator();
    while ( providersIter.hasNext() ) {
      DataProvider provider = (DataProvider)(providersIter.next());
      provider.purgeData();
    }
  }

  final String getL10NString( String key ) {
    return(L10N.getL10N( getSessionScopeManager() ).getString( key ));
  }

  /**
   * Created lazily from the session's log for this instance and reused afterwards.
   */
  final Log getLog() {
    if ( null == _log ) {
      _log = getSessionScopeManager().getLog( this );
    }

    return( _log );
  }

  final RenderedReportModel getModel() {
    return( _model );
  }

  final SASReport getRom() {
    return( getModel().getRom() );
  }

  final SessionScopeManager getSessionScopeManager() {
    return( getModel().getSessionScopeManager() );
  }

  final CitationUrl getUrl() {
    return( getModel().getUrl() );
  }

  /**
   * Asks the current agent, which recoverFromCancellation replaces.
   */
  final boolean isCancelled() {
    return( getCancellationAgent().isCancelled() );
  }

  static final long now() {
    return( System.currentTimeMillis() );
  }

  /**
   * Points the given configuration at the current long-lived agent, as the fetch methods do when a
   * helper finishes.
   */
  final void setCancellation( HtmlViewConfiguration hvcfg ) {
    hvcfg.setCancellation( getCancellationAgent() );
  }

  CancellationAgent getCancellationAgent() {
    return( _cancellationAgent );
  }

  static int getRenderingTimeoutInSeconds() {
    return( _renderingTimeoutInSeconds );
  }

  /**
   * Applies only to the current providers; providers created later by initializeDataProviders take
   * the model's hints at creation instead.
   */
  void setRenderingHints( WRSReportHintsInterface hints ) {
      Iterator iter = _dataProviders.iterator();
      while ( iter.hasNext() ) {
          DataProvider provider = (DataProvider)(iter.next());
          provider.setReportHints( hints );
      }
  }

  /**
   * Runs a one-off UpdatedStyleProvider, which is never added to the standing list, as a
   * cancellable task with the same timeout, lock and exception handling as a page fetch. A content
   * failure purges the standing providers, while the task's own cancellation path purges only this
   * provider.
   */
  void getUpdatedStyleContent( RenderingContextInterface rc )
    throws RendererException {

    DataProvider provider =
      new DataProvider.UpdatedStyleProvider( this,
                                             getSessionScopeManager(),
                                             getUrl(),
                                             getModel().getReportHints(),
                                             rc );
    PageContents pageContents = new PageContents();

    // execute the task as a cancellable task
    UpdatedStyleProviderTask task
      = new UpdatedStyleProviderTask( provider, pageContents,
                                      _rendererState,
                                      getSessionScopeManager() );
    AsyncCancellableHelper helper
      = new AsyncCancellableHelper( getCancellationAgent(),
                                    task,
                                    "Acquire updated style content" );
    task.setCancellationInterface( helper );
    // rendering is cancellable and can time out
    _rendererState.getHTMLViewConfiguration().setCancellation( helper );

    try {
      // BLOCKING
      helper.waitForDoneOrCancel( getRenderingTimeoutInSeconds(),
                                  getModel().getReportRenderingLock(),
                                  1 );
      // A CANCELLED RendererException from the task and any other failure both come through here,
      // then go through the same recovery and mapping as in executeFetchContents.
      Throwable t = task.getThrown();
      if ( null != t ) {
        recoverFromContentAcquisitionException( t );
        if ( t instanceof RendererException ) throw ( RendererException )t;
        // wrap anything else
        throw new RendererException( t, RendererException.RENDERING,
                                         null, makeExceptionParams() );
      }
    }
    catch ( ReportCancelledException e ) {
      recoverFromCancellation();
      throw new RendererException( e, RendererException.CANCELLED, null,
                                   makeExceptionParams() );
    }

    _rendererState.getHTMLViewConfiguration().setCancellation( getCancellationAgent() );
  }

  /**
   * The task of acquiring updated style content.
   */
  private static class UpdatedStyleProviderTask implements Runnable {

      private DataProvider _dataProvider;
      private PageContents _pageContents;
      private RendererState _rendererState;
      private SessionScopeManager _sessionScopeManager;
      /**
       * Must be set through setCancellationInterface before the task runs, since run calls
       * isCancelled on it in its finally block without a null check.
       */
      private CancellationInterface _cancellation;
      private Throwable _thrown;

      UpdatedStyleProviderTask( DataProvider dataProvider,
            PageContents pageContents,
            RendererState rendererState,
            SessionScopeManager ssm ) {

          _dataProvider = dataProvider;
          _pageContents = pageContents;
          _rendererState = rendererState;
          _sessionScopeManager = ssm;
          _cancellation = null;
          _thrown = null;
      }

    void setCancellationInterface( CancellationInterface cancel ) {
      _cancellation = cancel;
    }

    Throwable getThrown() {
      return _thrown;
    }

      private static boolean _specialCancelDebugging =
        PropertyHelper.getPropertyAsBool("wrs.cancellation.debugging",
                                         Transactions.VERBOSE_LOG_CANCELS);

      /**
       * Same structure as the page task: usage registration around one blocking provider call,
       * with any failure stored for the caller. When the helper reports cancellation, the stored
       * failure is replaced by a CANCELLED exception after cleanup.
       */
      public void run() {

        final Log log = _sessionScopeManager.getLog(this);
        // Two levels are worked out once per run: this one for the start and finish messages, and
        // LOG_LEVEL below for exception and cancellation messages.
        int logLevel = getLogLevel(Log.DEBUG);
        log.log( logLevel, "--> Starting updated style acquisition" );

        final int LOG_LEVEL = getLogLevel( Log.INFO );
        try {
          _sessionScopeManager.getIQUsageTracker().registerUsage();

          // BLOCKING
          _dataProvider.provideNonBatchData( _pageContents, _rendererState );

        } catch ( Throwable t ) {
            log.log( LOG_LEVEL,
                     "<--- Exception caught on updated style acquisition");
            _thrown = t;

        } finally {
          // a cancellation replaces whatever the acquisition produced, even when it completed
          if ( _cancellation.isCancelled() ) {
            processCancellation( log, LOG_LEVEL );
          }
          _sessionScopeManager.getIQUsageTracker().deregisterUsage();
          log.log( logLevel, "<--- Finished updated style acquisition");
        }
      }

      /**
       * Order matters: the dropped exception is logged before _thrown is overwritten, and the
       * provider is purged even if the renderer state's cleanup throws.
       */
      private void processCancellation( final Log log, final int LOG_LEVEL ) {
        _sessionScopeManager.getIQUsageTracker().setRaceConditionAlert();

        processExtraneousException( log, LOG_LEVEL );

        // report the cancellation instead
        _thrown = new RendererException( false,
                                         RendererException.CANCELLED,
                                         "",
                                         new RendererException.RendererExceptionParams(
                                                          _sessionScopeManager ));

        log.log( LOG_LEVEL,
                 "====> Performing CANCEL recovery from updated style acquisition");
        try
        {
          _rendererState.handleCancellationOrException();
        } // exceptions during recovery are ignored
        catch ( Exception ignore )
        {}
        finally {
          // Only this task's own provider is purged; the standing page providers are left alone.
          List dps = new ArrayList( 1 );
          dps.add( _dataProvider );
          ContentProvider.purgeDataProviders(dps);
        }
      }

      /**
       * Logs the real exception being discarded in favour of the cancellation; with no stored
       * exception there is nothing to log.
       */
      private void processExtraneousException( final Log log, final int LOG_LEVEL ) {
        if ( null == _thrown ) {
          return;
        }

        log.log( LOG_LEVEL,
                 "CANCEL updated style scenario, original exception uninteresting and being dropped",
                 _thrown );
      }

      private IQUsageTracker getIQUsageTracker() {
        return( _sessionScopeManager.getIQUsageTracker() );
      }

      // with cancellation debugging on, messages are raised to a more visible level
      private static int getLogLevel( int logLevel ) {
        if ( !_specialCancelDebugging ) {
          return( logLevel );
        }

        // 10000 becomes 30000; any other level, 20000 included, becomes 40000.
        switch ( logLevel ) {
          case 10000:
            return( 30000 );

          case 20000:
          default:
            return( 40000 );
        }
      }
  }

  /**
   * Fetches the stored content for one named view element with a dedicated ViewElementProvider,
   * using the same task, timeout and lock pattern. On failure, credential, tuple-limit and OLAP
   * problems found in the throwable get their own reason codes.
   */
  CachingIOStream getViewElementContent( String viewElementName )
    throws RendererException {

    DataProvider provider =
      new DataProvider.ViewElementProvider( this,
                                            getSessionScopeManager(),
                                            getUrl(),
                                            getModel().getReportHints(),
                                            viewElementName );
    PageContents pageContents = new PageContents();

    // execute the task as a cancellable task
    ViewElementProviderTask task
      = new ViewElementProviderTask( provider, pageContents,
                                     _rendererState,
                                     getSessionScopeManager() );
    AsyncCancellableHelper helper
      = new AsyncCancellableHelper( getCancellationAgent(), task,
                                    "Acquire view element content" );
    task.setCancellationInterface( helper );
    // rendering is cancellable and can time out
    _rendererState.getHTMLViewConfiguration().setCancellation( helper );

    try {
      // BLOCKING
      helper.waitForDoneOrCancel( getRenderingTimeoutInSeconds(),
                                  getModel().getReportRenderingLock(),
                                  1 );
      Throwable t = task.getThrown();
      if ( null != t ) {
        recoverFromContentAcquisitionException( t );
        // Either a pending challenge failure on the session or a MissingIdentityException in the
        // chain makes this a MISSING_CREDENTIAL error, and the pending failure is cleared so it is
        // not reported again.
        if ( getSessionScopeManager().getChallengeHandler().hasUndeliveredFailure() ||
             ChainedException.chainContains( t, MissingIdentityException.class ) ) {
            getSessionScopeManager().getChallengeHandler().clearUndeliveredFailure();
            Throwable mth = CitationException.searchForExceptionType( t, MissingIdentityException.class );
            // The pending-failure flag alone can lead here, with no MissingIdentityException found
            // in t, so the original throwable is used as the cause.
            if ( null == mth ) mth = t; // fall back to the original throwable
            String message = mth.toString();
            throw new RendererException( mth, RendererException.MISSING_CREDENTIAL, message,
                                         makeExceptionParams() );
        }
        else {
            // The tuple-limit check comes before the OLAP check, so a throwable in which both
            // types are found is reported as MAX_TUPLES_EXCEEDED.
            Throwable trueCause
                = CitationException.searchForExceptionType( t, MaxTuplesExceededException.class );
            if ( null != trueCause ) {
                String message = trueCause.toString();
                throw new RendererException( trueCause, RendererException.MAX_TUPLES_EXCEEDED,
                                             message, makeExceptionParams() );
            }

            trueCause = CitationException.searchForExceptionType( t, OLAPExecutionException.class );
            if ( null != trueCause ) {
                String message = trueCause.toString();
                throw new RendererException( trueCause, RendererException.OLAP_EXECUTION_ERROR,
                                             message, makeExceptionParams() );
            }

          // Only when neither cause type is found does a RendererException pass through unchanged;
          // a RendererException wrapping a tuple-limit failure has already been reported as
          // MAX_TUPLES_EXCEEDED.
          if ( t instanceof RendererException ) throw ( RendererException )t;
          // wrap anything else
          throw new RendererException( t, RendererException.RENDERING,
                                           null, makeExceptionParams() );
        }
      }
    }
    catch ( ReportCancelledException e ) {
      recoverFromCancellation();
      throw new RendererException( e, RendererException.CANCELLED, null,
                                   makeExceptionParams() );
    }

    _rendererState.getHTMLViewConfiguration().setCancellation( getCancellationAgent() );

    // The provider has stored the element's content in the PageContents under the requested name,
    // and it is looked up by that name.
    return pageContents.getViewElementContents( viewElementName );
  }

  /**
   * The task of acquiring view element content.
   */
  private static class ViewElementProviderTask implements Runnable {

      private DataProvider _dataProvider;
      private PageContents _pageContents;
      private RendererState _rendererState;
      private SessionScopeManager _sessionScopeManager;
      /**
       * Like the other view and style tasks, this must be set before run, which calls isCancelled
       * on it without a null check.
       */
      private CancellationInterface _cancellation;
      private Throwable _thrown;

      ViewElementProviderTask( DataProvider dataProvider,
            PageContents pageContents,
            RendererState rendererState,
            SessionScopeManager ssm ) {

          _dataProvider = dataProvider;
          _pageContents = pageContents;
          _rendererState = rendererState;
          _sessionScopeManager = ssm;
          _cancellation = null;
          _thrown = null;
      }

    void setCancellationInterface( CancellationInterface cancel ) {
      _cancellation = cancel;
    }

    Throwable getThrown() {
      return _thrown;
    }

      private static boolean _specialCancelDebugging =
        PropertyHelper.getPropertyAsBool("wrs.cancellation.debugging",
                                         Transactions.VERBOSE_LOG_CANCELS);

      /**
       * Runs the view element provider once under usage registration and stores any failure for
       * getViewElementContent. A cancellation seen in the finally block replaces it with a
       * CANCELLED exception and cleans up this provider and the renderer state.
       */
      public void run() {

        final Log log = _sessionScopeManager.getLog(this);
        int logLevel = getLogLevel(Log.DEBUG);
        log.log( logLevel, "--> Starting view element data acquisition" );

        final int LOG_LEVEL = getLogLevel( Log.INFO );
        try {
          _sessionScopeManager.getIQUsageTracker().registerUsage();

          // BLOCKING
          _dataProvider.provideNonBatchData( _pageContents, _rendererState );

        } catch ( Throwable t ) {
            log.log( LOG_LEVEL,
                     "<--- Exception caught on view element data acquisition");
            _thrown = t;

        } finally {
          // a cancellation replaces whatever the acquisition produced, even when it completed
          if ( _cancellation.isCancelled() ) {
            processCancellation( log, LOG_LEVEL );
          }
          getIQUsageTracker().deregisterUsage();
          log.log( logLevel, "<--- Finished view element data acquisition");
        }
      }

      /**
       * The dropped exception is logged before being overwritten, and the purge in finally runs
       * even when the renderer state's cleanup throws.
       */
      private void processCancellation( final Log log, final int LOG_LEVEL  ) {
        getIQUsageTracker().setRaceConditionAlert();

        processExtraneousException( log, LOG_LEVEL );

        // report the cancellation instead
        _thrown = new RendererException( false,
                                         RendererException.CANCELLED,
                                         "",
                                         new RendererException.RendererExceptionParams(
                                                          _sessionScopeManager ));

        log.log( LOG_LEVEL,
                 "====> Performing CANCEL recovery from view element data acquisition");

        try
        {
          _rendererState.handleCancellationOrException();
        } // exceptions during recovery are ignored
        catch ( Exception ignore )
        {}
        finally {
          // Purges just this one-off provider, leaving the standing page providers untouched.
          List dps = new ArrayList( 1 );
          dps.add( _dataProvider );
          ContentProvider.purgeDataProviders(dps);
        }
      }

      private void processExtraneousException( final Log log, final int LOG_LEVEL ) {
        if ( null == _thrown ) {
          return;
        }

        log.log( LOG_LEVEL,
                 "CANCEL view element scenario, original exception uninteresting and being dropped",
                 _thrown );
      }

      private IQUsageTracker getIQUsageTracker() {
        return( _sessionScopeManager.getIQUsageTracker() );
      }

      // with cancellation debugging on, messages are raised to a more visible level
      private static int getLogLevel( int logLevel ) {
        if ( !_specialCancelDebugging ) {
          return( logLevel );
        }

        // 10000 becomes 30000; every other level becomes 40000.
        switch ( logLevel ) {
          case 10000:
            return( 30000 );

          case 20000:
          default:
            return( 40000 );
        }
      }
  }
}
