/*
 * Keeps the per-render state of one rendered report: the report model, which is either live from a
 * loaded report or batch from the cached file, plus the HTML view configuration and the HTML view
 * built on it. Getters call ensureInitialized, which builds what is missing in a fixed order:
 * model, model initialization under the shared report rendering lock with a timeout,
 * configuration, then view. The session, lock, cancellation agent, image server and the batch/live
 * flag all come from the RenderedReportModel passed to the constructor. Problems collected during
 * rendering go to processProblems, which may discard the view so it is rebuilt on the next access;
 * close and resetReportModel tear the model down.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.URLImageLoader;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.ReportModel;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.models.tuning.TuningParameters;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewFactory;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.GraphAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.ImageAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.SASProcessContainerAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.util.config.ESRIMapConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class RendererState {
            
    /**
     * The throttle settings can be overridden by properties; by default one slot and a maximum
     * wait of 60*20 = 1200 seconds.
     */
    private final static String _THROTTLE_NAME = "report renderer throttle";
    private final static int DEFAULT_THROTTLE_SIZE = 1;
    private final static int DEFAULT_THROTTLE_MAX_WAIT_SEC = 60*20; // 20 minutes
    private final static int _MAX_THROTTLE_SIZE =
        PropertyHelper.getPropertyAsInt("wrs.rendererState.throttleSize",DEFAULT_THROTTLE_SIZE);
    private final static int _MAX_THROTTLE_WAIT_SEC =
        PropertyHelper.getPropertyAsInt("wrs.rendererState.throttleMaxSec",DEFAULT_THROTTLE_MAX_WAIT_SEC);

    private final static String _DEFAULT_STYLE_CLASS_PREFIX = "wrs";

    /**
     * Class-wide count of constructed instances; each constructor call pre-increments it, so the
     * first instance gets 1, and the result is used only by toString.
     */
    private static int _count = 0;
    
    // ---------- Instance vars ----------
    
    private ViewInterface 			__htmlView;
	private ReportModelInterface 	__reportModel;
	private HtmlViewConfiguration 	__htmlViewConfiguration;
    private int						_counter;
    private String                  _styleClassPrefix;
    /**
     * True only after initializeReportModel has initialized the current model and set its tuning
     * parameters; setReportModel and close set it back to false.
     */
    private boolean					__reportModelInitialized;
    /**
     * Element type to adapter, where a value may be a Class or an instance; null means
     * setViewElementAdapterMaps installs nothing.
     */
    private Map                     _adapterMap;
    /**
     * Passed to the SBIP image loader, but only when a cached file exists; see
     * createSBIPImageLoader.
     */
    private boolean                 _suppressHTTPURls;
    private RenderedReportModel     _rrm;
    private Throttle                _rendererThrottle;
    /**
     * Throwables gathered by addProblem during rendering; processProblems inspects them and always
     * empties the list.
     */
    private List                    _problems;
    
    /**
     * Extra pages produced beyond the visible one, placed in the tuning parameters during model
     * initialization.
     */
    private static final int _TUNING_OFFLINE_PAGES =
	PropertyHelper.getPropertyAsInt("wrs.report.tuning.offlinePages", 5);


    /**
     * When true, each model or view access in batch mode logs a warning with the caller's stack
     * trace.
     */
    private static final boolean _DEBUG_LOG_BATCH_ACCESSES =
        PropertyHelper.getPropertyAsBool("wrs.rendererState.logBatchAccesses", false);

 
	// Embed ESRI-related messages in the rendered report if applicable

	private static final String _ESRI_SERVICE_ACCESS_PROBLEM =
		"wrs.model.report.esriserviceaccesserror.txt";

	// Hash keys for _adapterMap.
	private static final String _TABLE_ADAPTER_MAP = "table";
	private static final String _GRAPH_ADAPTER_MAP = "graph";
	private static final String _IMAGE_ADAPTER_MAP = "image";
	
    /**
     * Localized message used when the image directory cannot be obtained, for both the HTML and
     * the PDF configuration.
     */
    private static final String _CREATING_PREPARED_REPORT = 
		"wrs.model.report.creatingpreparedreport.txt";
    /**
     * Localized operation name reported when initialization is found cancelled before it starts.
     */
    private static final String _OP_INITIALIZATION = "wrs.model.report.operation.initialization.txt";

    // ---------- Constructors ----------

    RendererState(final RenderedReportModel rrm,
                  final Map adapterMap,
                  final boolean suppressHTTPUrls) {
        // _rrm must be set first: setHtmlViewConfiguration below reads report hints through it.
        _rrm = rrm;
    	__htmlView = null;
        _adapterMap = adapterMap;
		__reportModel = null;
		__htmlViewConfiguration = null;
        _suppressHTTPURls = suppressHTTPUrls;

		// With a null configuration this only stores null; neither the prefix nor the hints can be
		// applied yet.
		setHtmlViewConfiguration(null);
		setReportModelInitialized(false);
         setStyleClassPrefix(_DEFAULT_STYLE_CLASS_PREFIX);
         // Reads and bumps the shared class counter, e.g. the third instance gets 3.
         _counter = ++_count;
         _problems = new ArrayList();

         // Make sure the renderer throttle is loaded.
         getRendererThrottle();
    }

    /**
     * Carries over the owner, adapter map, URL flag, pending problems and style prefix, but not
     * the model or view, which the new state builds lazily on first access.
     */
    RendererState(RendererState oldRendererState) {
        this(oldRendererState.getRenderedReportModel(),
                                   oldRendererState.getAdapterMap(),
                                   oldRendererState._suppressHTTPURls);
        _problems.addAll(oldRendererState._problems);  // Take over problems from previous RendererState
        
        setStyleClassPrefix(oldRendererState.getStyleClassPrefix());
    }

    public String toString() {
        // Yields, for example, "RendererState 3".
        return new StringBuffer().append("RendererState ").append(_counter).
                                  toString();
    }

	// ---------- Getters ----------

    ViewInterface getHTMLView() throws RendererException {
        // ensureInitialized builds any missing model, configuration or view first, so the view
        // returned is the one stored by that call.
        maybeDebugLogBatchAccess(isBatch());
        ensureInitialized();
        return __htmlView;
    }

    HtmlViewConfiguration getHTMLViewConfiguration() throws RendererException {
        maybeDebugLogBatchAccess(isBatch());
        ensureInitialized();
        return __htmlViewConfiguration;
    }

    /**
     * Skips initialization, so this is null before the first ensureInitialized and after every
     * resetView.
     */
    HtmlViewConfiguration getMaybeNullHTMLViewConfiguration() {
        return __htmlViewConfiguration;
    }

    ReportModelInterface getReportModelInterface() throws RendererException {
        maybeDebugLogBatchAccess(isBatch());
        ensureInitialized();
        return __reportModel;
    }


    /**
     * Builds a new PDF configuration on every call, with no caching. The scheme name lookup may
     * initialize the report model first. The four element types get printing broken-image maps.
     */
    PdfViewConfiguration createPDFViewConfiguration() throws RendererException {
        maybeDebugLogBatchAccess(isBatch());
        PdfViewConfiguration pdfViewConfiguration = new PdfViewConfiguration();
        pdfViewConfiguration.setCancellation(getCancellationAgent());
        pdfViewConfiguration.setLocale(getSessionScopeManager().getLocale());
        pdfViewConfiguration.setTimeZone(getSessionScopeManager().getTimeZone());

        // Setup PDF adapter mapping where appropriate
        final String schemeName = getSchemeName();
        final AdapterFactoryMapperInterface pdfAdapterFactoryMapper =
            pdfViewConfiguration.getAdapterFactoryMapper();
        BrokenImageMapFactory brokenImageFactory = BrokenImageMapFactory.getInstance();
        pdfAdapterFactoryMapper.
            setMapping(
                (new Table()).getType(),
                TableAdapterFactory.class,
                brokenImageFactory.createPrintingTableMapping(getSessionScopeManager(), schemeName));

        pdfAdapterFactoryMapper.setMapping(
            (new Graph()).getType(),
            GraphAdapterFactory.class,
            brokenImageFactory.createPrintingGraphMapping(getSessionScopeManager(), schemeName));

        pdfAdapterFactoryMapper.setMapping(
            (new Image()).getType(),
            ImageAdapterFactory.class,
            brokenImageFactory.createPrintingImageMapping(getSessionScopeManager()));
           
        pdfAdapterFactoryMapper.setMapping(
            (new SASProcessContainer()).getType(),
            SASProcessContainerAdapterFactory.class,
            brokenImageFactory.createPrintingStoredProcessMapping(getSessionScopeManager()));

		final ImageHandler imageHandler =
			pdfViewConfiguration.getImageHandlerInstance();
		// The report's images are written into the image server's folder, as for the HTML view.
		try {
			imageHandler.setImageTempDirectory(getImageServer().getDirectory());
		}
		catch (IOException e) {
			// An IOException from the image server's directory is reported as a rendering failure.
			throw new RendererException(e, RendererException.RENDERING, getL10N().getString(_CREATING_PREPARED_REPORT), makeRendererExceptionParams());
		}

		// Unlike the HTML configuration, the PDF one also gets a URL loader for the "HTTPS"
		// protocol besides the SBIP loader.
		imageHandler.addImageLoader(
            SBIPImageLoader.getSupportedProtocol(),
            createSBIPImageLoader());
		imageHandler.addImageLoader(
            "HTTPS",
            new URLImageLoader());

        return pdfViewConfiguration;
    }

    /**
     * Logs only when both the debug property and the batch flag are true; the Exception exists
     * just to capture the caller's stack trace, and callers evaluate isBatch even when the
     * property is off.
     */
    private void maybeDebugLogBatchAccess(boolean isBatch) {
        if (_DEBUG_LOG_BATCH_ACCESSES) {
            if (isBatch) {
                Exception e = new Exception("DEBUG LOG BATCH ACCESS");
                getLog().log(Log.WARN, e);
            }
        }
    }

    ViewInterface createPDFViewInterface(final ViewConfigurationInterface pdfViewConfiguration)
    throws RendererException {
        maybeDebugLogBatchAccess(isBatch());
        // getReportModelInterface runs ensureInitialized, so this also builds the HTML
        // configuration and view if they are missing.
        return ViewFactory.getInstance().newView(getReportModelInterface(), pdfViewConfiguration);
    }

    //--- Setters ---
    void setStyleClassPrefix(final String styleClassPrefix) {
        // Pushes the prefix into the current configuration if one exists; configurations created
        // later receive it in createHtmlViewConfiguration.
        _styleClassPrefix = styleClassPrefix;

        forceSetStyleClassPrefix(__htmlViewConfiguration);
    }

    String getStyleClassPrefix() {
        return _styleClassPrefix;
    }

    final Throttle getRendererThrottle() {
        // Created lazily per instance; the constructor calls this, so the field is non-null after
        // construction.
        if (_rendererThrottle == null) {
            _rendererThrottle =
                new Throttle(_MAX_THROTTLE_SIZE, _THROTTLE_NAME, _MAX_THROTTLE_WAIT_SEC);
        }

        return _rendererThrottle;
    }

    // Sets up the ROM as a BatchReportModel using the batch version of the ROS
    void setupBatchReportModel()
          throws RendererException, ReportModelException {
	    maybeDebugLogBatchAccess(true);
    	ReportModelInterface model = null;

		try {
            CacheInterface reportReposBatchCache =
                getFile().getBatchReportImpl();

            // A null batch implementation means the cached file is stale; the file is reloaded and
            // the lookup repeated once, and the second result is used whatever it is.
            if (reportReposBatchCache == null) {
                // Repeat once after reloading the stale cached file
                RenderedReportModel rrm =
                	getRenderedReportModel();

                rrm.reloadStaleCachedFile();

                reportReposBatchCache =
                    getFile().getBatchReportImpl();
            }

            model = new BatchReportModel(reportReposBatchCache);
		}
		catch (ReportModelException rme) {
			// Model exceptions propagate unchanged, while any other failure, including one from
			// the reload, is wrapped in a RendererException.
			throw rme;
		}
		catch (Exception e) {
		    int inCtx = 1;
            throw new RendererException(e, inCtx, null,
                    makeRendererExceptionParams());
		}

		// The shared batch flag is set before the model is stored; setReportModel closes any
		// earlier model and resets the view.
		setBatch();
        setReportModel(model);
    }

    // Sets up the ROM as a BatchReportModel using the Excel batch version of the ROS
    void setupExcelBatchReportModel()
          throws ReportModelException, RendererException {
    	// Same as setupBatchReportModel but with the Excel batch implementation, without the
    	// stale-file retry and without the debug access log.
    	ReportModelInterface model = null;

		try {
            CacheInterface reportReposBatchCache =
                getFile().getExcelBatchReportImpl();

            model = new BatchReportModel(reportReposBatchCache);
		}
		catch (ReportModelException rme) {
			throw rme;
		}
		catch (Exception e) {
		    int inCtx = 1;
            throw new RendererException(e, inCtx, null,
                    makeRendererExceptionParams());
		}

		setBatch();
        setReportModel(model);
    }

    // -----

    /**
     * Forces the model to be initialized, if it hasn't been initialized already.
     * This will load and extract the batch report model if necessary.
     */
    void forceBatchModelInitialization() throws RendererException {
        // Any existing model, live or batch, counts as present, so this returns without switching
        // to batch or initializing it.
        if (null != __reportModel) {
            return;
        }

        try {
            setupBatchReportModel();
        }
        catch (Exception exc) {
            // Both ReportModelException and RendererException from setup are wrapped again as
            // INITIALIZATION failures.
            throw new RendererException(exc, RendererException.INITIALIZATION, null,
                                        makeRendererExceptionParams());
        }

        // Initializes the new batch model and builds the HTML configuration and view.
        ensureInitialized();
    }


    void setupLiveReportModel(SASReport report) throws RendererException {
        // Set the session on the report explicitly
        report.setSession(getSessionScopeManager().getSessionContext());
        
        final IntelligentQueryMetadataServiceInterface iqService;
        try {
            iqService =
                Factory.getIQHelper(getSessionScopeManager()).getNewIQService();
        }
        catch (Exception exc) {
            // A failure to obtain the query metadata service is reported as an initialization
            // failure, and no model is stored.
            throw new RendererException(exc,
                                        RendererException.INITIALIZATION, null,
                                        makeRendererExceptionParams());
        }

        ReportModelInterface model =
            new ReportModel(report, iqService, getQueryConnector());
        // Flips the shared flag to live, so later createReportModel calls and debug logging treat
        // the report as live.
        setLive();
        setReportModel(model);
    }

    boolean isCancelled() {
        // Without a configuration (before initialization or after resetView) the report is never
        // reported as cancelled; otherwise the configuration's agent, set from the content
        // provider, decides.
        if (__htmlViewConfiguration == null) {
            return false;
        }
        else {
            return __htmlViewConfiguration.getCancellation().isCancelled();
        }
    }
    
    void addProblem(Throwable problem) {
        _problems.add(problem);
    }

    // Look to see if any problems happened during rendering. If so, and if they aren't all tied to
    // a view element adapter, then reset the view.  Otherwise, dispose of problems.
    void processProblems() {
        // Cleanup is disconnected from the session on every call, even when there are no problems.
        getSessionScopeManager().setRendererStateForCleanup(null);  // Disconnect cleanup
        
        // The view survives only if every problem is a ViewElementRenderException with a non-empty
        // adapter ID; e.g. one such problem plus one IOException resets the view.
        if (!_problems.isEmpty()) {
            boolean allProblemsAreViewElementRelated = true;
            for (Iterator iter = _problems.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof ViewElementRenderException) {
                    ViewElementRenderException exception = (ViewElementRenderException)element;
                    if (CommonUtils.isEmpty(exception.getAdapterID())) {
                        // Not tied to an adapter, so reset everything.
                        allProblemsAreViewElementRelated = false;
                    }
                }
                else {
                    // Any other problem resets everything.
                    allProblemsAreViewElementRelated = false;
                }
            }
            // Cleared before any reset, so each problem is processed once.
            _problems.clear();
            
            if (!allProblemsAreViewElementRelated) {
                handleCancellationOrException();
            }
        }
    }
    
    // This will handle when the report is cancelled or some exception occurred
    void handleCancellationOrException() {
        // HTML
        resetView();
    }

    void resetReportModel() throws RendererException {
        // Does nothing when there is no model or it was never initialized.
        if ((null == __reportModel) ||
            (!isReportModelInitialized())) {
            return;
        }

        // close leaves the same model object in place, so ensureInitialized re-initializes that
        // model instead of creating a new one, then rebuilds the view.
        close();

        // Immediately reload the ROM
        maybeDebugLogBatchAccess(isBatch());
        ensureInitialized();
    }

    void close() {
        if (null != __reportModel &&
            isReportModelInitialized()) {
            try {
                // A failure to close is swallowed; the model is still marked uninitialized.
                __reportModel.close();
            }
            catch (ReportModelException r) {
                // Ignored
            }
            
            setReportModelInitialized(false);
        }
        // The view is reset even when no initialized model existed.
        resetView();
    }
    
    
    private void resetView() {
        
        // Cleared first, so isCancelled returns false and ensureInitialized builds a fresh
        // configuration.
        __htmlViewConfiguration = null;

        if( __htmlView != null ) {
            try {
                __htmlView.close();
            }
            catch (ReportRenderException rre) {
                // Ignored; the view is discarded anyway.
                
            }
            finally {
                // Cleared in finally, so even an unchecked failure from close leaves no stale view
                // behind.
                __htmlView = null;
            }
        }

    }
    
    // ---------- Helpers ----------
    
    /**
     * Set the report model for this renderer state (and close any preexisting model).
     * 
     * @param model ReportModelInterface (live or prefetched/batch)
     */
    private void setReportModel(ReportModelInterface model) {
        // Only a replaced model causes a view reset; close failures are logged, as warnings for
        // model errors and as info for IllegalStateException.
        if (null != __reportModel) {
            try {
                __reportModel.close();
            }
            catch (ReportModelException r) {
                getLog().log(Log.WARN, r);
            }
            catch (IllegalStateException ise) {
                // Log as a low-level message and proceed.
                getLog().log(Log.INFO, ise);
            }
            resetView();
        }

        __reportModel = model;
        // A newly set model always starts uninitialized, so the next access runs
        // initializeReportModel on it.
        setReportModelInitialized(false);
    }

    /**
     * Ensure the internal representation of the report, its HtmlViewConfiguration,
     * and its HtmlView are all initialized.
     */
    private void ensureInitialized() throws RendererException {
        // Order matters: the model must exist and be initialized before the configuration reads
        // its scheme name and before the view is created on it.
        if (null == __reportModel) {
            createReportModel();
        }
        
        initializeReportModel();
        
        HtmlViewConfiguration htmlViewConfiguration =  __htmlViewConfiguration;
        if (null == htmlViewConfiguration) {
            // Kept in a local variable: if createHtmlView throws below, this configuration is not
            // stored, and the next call builds a new one.
            htmlViewConfiguration = createHtmlViewConfiguration();
        }
        
        ViewInterface htmlView = __htmlView;
        if (null == htmlView) {
            htmlView = createHtmlView(htmlViewConfiguration);
        }

        // Reassigning even an existing configuration reapplies the style prefix and report hints
        // each time.
        setHtmlViewConfiguration(htmlViewConfiguration);
        __htmlView = htmlView;
    }

    private ViewInterface createHtmlView(
        HtmlViewConfiguration htmlViewConfiguration) throws RendererException {
        // Create and initialize the view under the report rendering lock.
        ViewInterface htmlView = null;

		// doneAndMaybeLog is called as soon as the lock is held, so the timing covers the wait for
		// the lock, judged against the render-lock threshold.
		final Timer reportRenderingTimer = new Timer("creating report HtmlView", getLog());
		reportRenderingTimer.setThreshold(RenderedReportModel.getRenderLockThreshold());

        synchronized (getReportRenderingLock()) {
            reportRenderingTimer.doneAndMaybeLog();
 
            // The view is built on the current __reportModel, which ensureInitialized has already
            // initialized.
            htmlView = ViewFactory.getInstance().newView(__reportModel, htmlViewConfiguration);
            try {
                htmlView.initialize();
            }
            catch (ReportRenderException e) {
                // A view that fails to initialize is dropped; the failure becomes an
                // INITIALIZATION RendererException.
                throw new RendererException(e,
                                            RendererException.INITIALIZATION,
                                            getL10N().getString("wrs.model.report.reportmodelaccessproblem.txt"),
                                            makeRendererExceptionParams());
            }
        }
        return htmlView;
    }

    private HtmlViewConfiguration createHtmlViewConfiguration() throws RendererException {
        HtmlViewConfiguration htmlViewConfiguration = new HtmlViewConfiguration();

		final Timer reportRenderingTimer =
			new Timer("creating report contents", getLog());
		reportRenderingTimer.setThreshold(RenderedReportModel.getRenderLockThreshold());

		// Configure the view under the report rendering lock.
	    
		synchronized (getReportRenderingLock()) {
			reportRenderingTimer.doneAndMaybeLog();

			htmlViewConfiguration.setActionProvider(getActionProvider());

			// Embed ESRI-related messages in the rendered report if applicable
			try {
				// A failure to read the geomap configuration is only logged; the configuration is
				// still built without it.
				final ESRIMapConfig geomapConfig =
					CitationGeomap.getEsriMapConfig(getSessionScopeManager());

				if (null != geomapConfig) {
					htmlViewConfiguration.setEsriMapConfig(geomapConfig);
				}
	        }
            catch (CitationReportException cre) {
				getLog().log(Log.WARN,
				    getL10N().getString(_ESRI_SERVICE_ACCESS_PROBLEM), 
                             cre);
            }

	        // Shares the content provider's cancellation agent, the same one used by
	        // initialization and the PDF configuration.
	        htmlViewConfiguration.setCancellation(getCancellationAgent());
	        htmlViewConfiguration.setLocale(getSessionScopeManager().getLocale());
	        htmlViewConfiguration.setTimeZone(getSessionScopeManager().getTimeZone());
	        
	        try {
		        final ImageHandler imageHandler = 
		        	htmlViewConfiguration.getImageHandlerInstance();
                // Images get the image server's URL template and its directory; only the SBIP
                // loader is added here, unlike the PDF configuration, which also gets an HTTPS
                // loader.
                imageHandler.setImageProcessingUrl(getImageServer().getURLTemplate());
                File directory = getImageServer().getDirectory();
                imageHandler.setImageTempDirectory(directory);
		        imageHandler.addImageLoader(SBIPImageLoader.getSupportedProtocol(),
		        						    createSBIPImageLoader());
	        }
	        catch (IOException e1) {
			    throw new RendererException(e1,
			                                RendererException.RENDERING,
			                                getL10N().getString(_CREATING_PREPARED_REPORT),
			                                makeRendererExceptionParams());
			}
		    // Adapter maps are set while the lock is still held; the style prefix is applied last.
		    setViewElementAdapterMaps(htmlViewConfiguration);
		    forceSetStyleClassPrefix(htmlViewConfiguration);
	    }
        return htmlViewConfiguration;
    }


    private void createReportModel() throws RendererException {
        // The shared batch flag selects the source; any failure in either branch is wrapped as an
        // ACCESS RendererException, even an existing RendererException.
        if (isBatch()) {
            try {
                setupBatchReportModel();
            }
            catch (Exception exc) {
                throw new RendererException(exc, RendererException.ACCESS, null,
                                            makeRendererExceptionParams());
            }
        }
        else {
            try {
                setupLiveReportModel(loadReport());
            }
            catch (Exception exc) {
                throw new RendererException(exc, RendererException.ACCESS, null,
                                            makeRendererExceptionParams());
            }
        }
    }

    /**
     * Runs the model's initialize for AsyncCancellableHelper; since run cannot throw checked
     * exceptions, any Throwable is kept for the caller to read through getThrown after waiting.
     */
    class ReportModelInitializationTask implements Runnable {
        private Throwable _thrown = null;

        Throwable getThrown() {
            return _thrown;
        }
        
        public void run() {
            try {
                // Reads the field when run starts, so it initializes whatever model is current at
                // that time.
                __reportModel.initialize();
            }
            catch (Throwable th) {
                _thrown = th;
            }
        }
    }
    
    private void initializeReportModel() throws RendererException {
        // Skipped when there is no model or it is already initialized, which makes repeated calls
        // from ensureInitialized and getSchemeName cheap.
        if ((null != __reportModel) &&
            (! isReportModelInitialized())) {
            try {
                // Initialize the report model under the report rendering lock.
    
		        final Timer reportRenderingTimer =
		            new Timer("getting report model interface", getLog());
		        
		        reportRenderingTimer.setThreshold(RenderedReportModel.getRenderLockThreshold());
    
	            synchronized (getReportRenderingLock()) {
	                reportRenderingTimer.doneAndMaybeLog();
                    
                    CancellationAgent cancellationAgent = getCancellationAgent();
                    // A request already cancelled fails at once, before the initialization task is
                    // started.
                    if (cancellationAgent.isCancelled()) {
                        RendererException
                            .throwCancelledRendererException(null,
                                                             getL10N().getString(_OP_INITIALIZATION),
                                                             makeRendererExceptionParams());
                    }

                    // Enforce configurable timeout value in
                    // which operation is allowed to run before being cancelled
                    ReportModelInitializationTask initializationTask =
                        new ReportModelInitializationTask();

                    final AsyncCancellableHelper helper =
                        new AsyncCancellableHelper(cancellationAgent,
                                                   initializationTask,
                                                   "Initialize Report Model");

                    try {
                    	final int seconds =
                    		ContentProvider.getRenderingTimeoutInSeconds();

                        // Waits up to the content provider's rendering timeout and passes the
                        // rendering lock to the helper.
                        helper.waitForDoneOrCancel(seconds,
                                                   getReportRenderingLock(),
                                                   1);

                        Throwable thrown = initializationTask.getThrown();
                        if (null != thrown) {
                            RendererException rendererException = null;
                            // A RendererException raised inside the model is rethrown as is;
                            // anything else is wrapped as INITIALIZATION.
                            if (thrown instanceof RendererException) {
                                rendererException =
                                    (RendererException)thrown;
                            }
                            else {
                                rendererException =
                                    new RendererException(thrown,
                                                          RendererException.INITIALIZATION,
                                                          null,
                                                          makeRendererExceptionParams());
                            }
                            throw rendererException;
                        }
                    }
                    catch (ReportCancelledException cancelled) {
                        // On cancellation all pending cancels for the session are cleared before
                        // the CANCELLED RendererException is thrown.
                        new CancellationManager(getSessionScopeManager()).clearAllCancels();
                        RendererException rendererException =
                                new RendererException(cancelled,
                                                      RendererException.CANCELLED,
                                                      null,
                                                      makeRendererExceptionParams());
                        throw rendererException;
                    }
                    
                    // Table rows per page, calculated from the ROM
        	        TuningParametersInterface tuningParameters =
        	        		new TuningParameters();
        	        // Rows per page are computed from the report object model and the session,
        	        // then set together with the offline page count on the model.
        	        int maxVisibleRows =
        	        	ReportUtil.calcVisibleRowsFromRom(getRom(), getSessionScopeManager());
        	        tuningParameters.setTableRowsPerPage(maxVisibleRows);

        	        // Number of additional off-line pages to produce
        	        tuningParameters.setOfflinePageCount(_TUNING_OFFLINE_PAGES);

        	        __reportModel.setTuningParameters(tuningParameters);
	            }
                
	            // Set only after the lock is released and only when no exception occurred, so a
	            // failed or cancelled attempt is retried on the next access.
	            setReportModelInitialized(true);
            }
            catch (RendererException rex) {
                throw rex;
            }
        }
    }

    private void forceSetStyleClassPrefix(
        HtmlViewConfiguration htmlViewConfiguration) {
        // Nothing to do if we're null
        if (null == htmlViewConfiguration) {
            return;
        }

        // Keeps the configuration's prefix in line with the stored one; called from the setter,
        // the configuration setter and configuration creation.
        htmlViewConfiguration.setStyleClassPrefix(_styleClassPrefix);
    }

    private void setHtmlViewConfiguration(
        HtmlViewConfiguration _htmlViewConfiguration) {
        __htmlViewConfiguration  = _htmlViewConfiguration;

        forceSetStyleClassPrefix(__htmlViewConfiguration);

        // Set report hints on the view configuration
        ReportHintsInterface hints = getReportHints();
        // Hints are set only when both they and the configuration exist, so storing null applies
        // nothing.
        if ((null != hints) &&
        	(null != _htmlViewConfiguration)) {
            _htmlViewConfiguration.setReportHints(hints);
        }
    }

    private void setReportModelInitialized(
        boolean _reportModelInitialized) {
        __reportModelInitialized = _reportModelInitialized;
    }

    private boolean isReportModelInitialized() {
        return  __reportModelInitialized;
    }

    private void setViewElementAdapterMaps(HtmlViewConfiguration configuration) {
        // With no adapter map, neither adapter mappings nor broken-image maps are installed on the
        // HTML configuration.
        if (null == getAdapterMap()) {
            return;
        }

        // May initialize the model; from ensureInitialized that is already done, so this only
        // reads the scheme name.
        final String schemeName = getSchemeName();

		int count = 0;

		// Map each element type to its adapter class; entries may hold
		// either the class itself or an instance of it.
		for (Iterator adapterFactoryMapEntries = getAdapterMap().entrySet().iterator();
			 adapterFactoryMapEntries.hasNext(); )
		{
			final Map.Entry adapterFactoryMapEntry = (Map.Entry)adapterFactoryMapEntries.next();
			final String elementType = (String)adapterFactoryMapEntry.getKey();
			final Object adapter = adapterFactoryMapEntry.getValue();
			Class adapterClass = null;

			// A Class value is used directly, and an instance is replaced by its runtime class,
			// e.g. an instance of some GraphAdapter maps "graph" to GraphAdapter.class.
			if (adapter instanceof java.lang.Class) {
				adapterClass = (java.lang.Class)adapter;
			}
			else {
				adapterClass = adapter.getClass();
			}

			configuration.getAdapterFactoryMapper().
				setMapping(elementType, adapterClass);
			count++;
		}

		// Install broken image URL maps for each element type
		// that has a factory mapping.

		Class targetAdapterClass = configuration.getAdapterFactoryMapper().getMapping(_TABLE_ADAPTER_MAP);
		// Read once and shared by all four broken-image maps.
		boolean forceRelativeImageURLs = getImageServer().forceRelativeImageURLs();
		// Protect against null in case of partial default maps
		if (null != targetAdapterClass) {
			final Map imageMappings = BrokenImageMapFactory.getInstance().createTableMapping(getSessionScopeManager(), schemeName, forceRelativeImageURLs);
			configuration.getAdapterFactoryMapper().setMapping(_TABLE_ADAPTER_MAP, targetAdapterClass, imageMappings);
		}

		targetAdapterClass = configuration.getAdapterFactoryMapper().getMapping(_GRAPH_ADAPTER_MAP);
		// Protect against null in case of partial default maps
		if (null != targetAdapterClass) {
			final Map imageMappings = BrokenImageMapFactory.getInstance().createGraphMapping(getSessionScopeManager(), schemeName, forceRelativeImageURLs);
			configuration.getAdapterFactoryMapper().setMapping(_GRAPH_ADAPTER_MAP, targetAdapterClass, imageMappings);
		}

		targetAdapterClass = configuration.getAdapterFactoryMapper().getMapping(_IMAGE_ADAPTER_MAP);
		// Protect against null in case of partial default maps
		if (null != targetAdapterClass) {
			final Map imageMappings = BrokenImageMapFactory.getInstance().createImageMapping(getSessionScopeManager(), forceRelativeImageURLs);
			configuration.getAdapterFactoryMapper().setMapping(_IMAGE_ADAPTER_MAP, targetAdapterClass, imageMappings);
		}

		targetAdapterClass = configuration.getAdapterFactoryMapper().getMapping(
			(new SASProcessContainer()).getType());
		if (null != targetAdapterClass) {
			final Map imageMappings = BrokenImageMapFactory.getInstance().createStoredProcessMapping(getSessionScopeManager(), forceRelativeImageURLs);
			configuration.getAdapterFactoryMapper().setMapping(
				(new SASProcessContainer()).getType(), targetAdapterClass, imageMappings);
		}
	}

    /**
     * Get the style scheme name. This method is called in several places, so
     * it is centralized here to ensure consistency.
     * @return style scheme name
     */
    private String getSchemeName() {
        String schemeName = null;
        
        // The broken image maps are using the style scheme name,
        // so make sure that the report has been initialized.
        try {
            // An initialization failure is logged and yields a null name instead of propagating,
            // so callers still build their maps.
            initializeReportModel();
        }
        catch (RendererException re) {
            getLog().log(Log.INFO, "using default gray color scheme for invalid graphs and tables", re);
            return schemeName;    // null
        }

        // Each missing link in the chain model, report, view, scheme, name returns null.
        ReportModelInterface model = __reportModel;
        if (null == model) {
            return schemeName;    // null
        }

        SASReport report = model.getSASReport();
        if (null == report) {
            return schemeName;    // null
        }

        View view = report.getView();
        if (null == view) {
            return schemeName;    // null
        }

 		Scheme scheme = view.getEffectiveStyleScheme();
        if (null == scheme) {
            return schemeName;    // null
        }

        schemeName = scheme.getName();
        if (null == schemeName) {
            return schemeName;    // null
        }

		// Lowercased with a fixed locale, e.g. "Seaside" becomes "seaside" regardless of the
		// server's default locale.
		return schemeName.toLowerCase(Locale.US);
	}



	/**
	 * Create and configure imageloader for loading references to images from SBIP.
	 */
    private SBIPImageLoader createSBIPImageLoader() {
		// Without a cached file a plain session loader is returned, and the HTTP URL suppression
		// flag is not applied.
		if (getFile() == null) {
			return new SBIPImageLoader(getSessionScopeManager());
		}

        // Relative image references are resolved against the cached file's citation URL.
        SBIPImageLoader sbip = SBIPImageLoader.createRelativeImageLoader(
            getSessionScopeManager(), getFile().getCitationUrl());
        
        // Optionally suppress HTTP URLs in image references.
        if (_suppressHTTPURls) {
            sbip.suppressHttpUrl();
        }
        
        return sbip;
    }

    // -----

    // Accessors delegating to the RenderedReportModel


    private HttpActionProvider getActionProvider() {
        // These accessors delegate to the owning RenderedReportModel, so state such as the lock,
        // session and batch flag is shared with it and with any RendererState copied from this
        // one.
        return getRenderedReportModel().getActionProvider();
    }

    private Map getAdapterMap() {
        return _adapterMap;
    }
    
    private CancellationAgent getCancellationAgent() {
        // Taken fresh from the content provider on each call rather than cached here.
        return getRenderedReportModel().getContentProvider().getCancellationAgent();
    }

    private CitationFileInterface getFile() {
        return getRenderedReportModel().getCachedFile();
    }

    private ImageServerInterface getImageServer() { 
        return getRenderedReportModel().getImageProcessor();
    }


    private L10N getL10N() {
        return L10N.getL10N(getSessionScopeManager());
    }

    private Log getLog() {
        // The session's log is obtained for this instance on every call.
        return getSessionScopeManager().getLog(this);
    }

    private QueryConnector getQueryConnector() {
        return getRenderedReportModel().getQueryConnector();
    }

    private RenderedReportModel getRenderedReportModel() {
        return _rrm;
    }

    private WRSReportHintsInterface getReportHints() {
        return getRenderedReportModel().getReportHints();
    }

    private Object getReportRenderingLock() {
        // One lock object shared through the owner; model initialization and view creation or
        // configuration all synchronize on it.
        return getRenderedReportModel().getReportRenderingLock();
    }

    private SASReport getRom() { 
        return getRenderedReportModel().getRom();
    }

    private SessionScopeManager getSessionScopeManager() {
        return getRenderedReportModel().getSessionScopeManager();
    }

    private boolean isBatch() { 
        return getRenderedReportModel().isBatch();
    }

    private SASReport loadReport() throws RendererException {
        return getRenderedReportModel().loadReport();
    }

    private RendererException.RendererExceptionParams makeRendererExceptionParams() {
        return getRenderedReportModel().makeRendererExceptionParams();
    }

    private void setLive() throws RendererException {
        // setLive and setBatch write the owner's flag, which isBatch reads back for
        // createReportModel and debug logging.
        getRenderedReportModel().setBatch(false);
    }

    private void setBatch() throws RendererException {
        getRenderedReportModel().setBatch(true);
    }

}
