/*
 * Builds the renderers and rendered report models used for previewing, facade rendering, web
 * reports, embedded data download, on-screen viewing, printing and export. Each builder chooses
 * static adapter maps that link an element type such as "table" or "graph" to the adapter creator
 * class that renders it in that mode. Report models are built from an in-memory SASReport, a URL,
 * a cached file, or as an export copy of an existing model. In each case the builder constructs a
 * RenderedReportModel and then passes the RendererState from its content provider to the setup
 * step. Most builders first install an AdapterFactoryHelper on the session manager if it has none.
 * An IllegalStateException during live setup is rethrown as a localized RendererException.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterFactoryHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewImageAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewLinkedContainerAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewSpanAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationViewTextAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ExportTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewImageAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewLinkedContainerAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewSpanAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxViewTextAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSDisabledGraphAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSDisabledTableAdapterCreator;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.storedprocess.WRSSASProcessContainerAdapterFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.ReportModelException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RenderingFactory {
    /**
     * Only static members are used, so no instances are needed.
     */
    private RenderingFactory() {}

    /**
     * The prompt state tracker is attached after construction. Unlike the facade builders, this
     * path does not install an AdapterFactoryHelper.
     */
    public static RenderingInterface getDataPreviewer(SASReport rom, PromptedResourceState promptStateTracker, SessionScopeManager mgr)
        throws RendererException {
        Previewer result = new Previewer(mgr, rom);
        result.setPromptStateTracker(promptStateTracker);
        return result;
    }

    /**
     * The facade map is passed as both the viewing map and the printing map, so tables and graphs
     * get the disabled creators in both modes. Each call gets its own fresh RenderingStatus.
     */
    public static RenderingInterface getWebFacadeRenderer(SessionScopeManager sessionScopeMgr, ImageServerInterface imageProcessor, CitationFileInterface reportFile) throws RendererException {
        ensureAdapterFactoryHelperIsSet(sessionScopeMgr);
        return new SimpleRenderer(sessionScopeMgr, imageProcessor, reportFile, _FACADE_ADAPTER_MAP, _FACADE_ADAPTER_MAP, new RenderingStatus());
    }

    public static WebReportInterface getWebReportInterface(CitationUrl url, SessionScopeManager mgr) throws RendererException, IllegalArgumentException {
        return new WebReportRenderer(url,mgr);
    }

    public static WebReportInterface getWebReportInterface(CitationReport citationReport, SessionScopeManager sessionScopeMgr) throws RendererException, IllegalArgumentException {
        return new WebReportRenderer(citationReport,sessionScopeMgr);
    }
    
    public static WRSEmbeddedDataDownloader getWRSEmbeddedDataDownloader(SessionScopeManager sessionScopeMgr, CitationFileInterface reportFile) {
        return new WRSEmbeddedDataDownloader(sessionScopeMgr, reportFile);
    }
    
    /**
     * Same as the file-based facade builder, but it works from an in-memory report and gets a
     * query connector from the ALWAYS cache policy.
     */
    public static RenderingInterface getWebFacadeRenderer(SessionScopeManager sessionScopeMgr, ImageServerInterface imageProcessor, SASReport rom)
        throws RendererException {
        ensureAdapterFactoryHelperIsSet(sessionScopeMgr);
        return new SimpleRenderer(sessionScopeMgr, imageProcessor, rom, _FACADE_ADAPTER_MAP, _FACADE_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(), new RenderingStatus());
    }

    /**
     * A null manager is skipped without error. An existing helper is kept, and a new one is
     * created only when the manager reports none, so repeated calls cost nothing after the first.
     */
    private static void ensureAdapterFactoryHelperIsSet(SessionScopeManager sessionScopeMgr) {
        if (null == sessionScopeMgr) {
            return;
        }
        
        if (null == sessionScopeMgr.getAdapterFactoryHelper()) {
            sessionScopeMgr.setAdapterFactoryHelper(new AdapterFactoryHelper());
        }
    }

    /**
     * Builds the normal viewing/printing model: a web image server, the viewing and printing maps,
     * and exporting set to false. The image server is created before the helper check, so that
     * order does not depend on the helper being present.
     */
    static final RenderedReportModel createRenderedReportModel(SASReport rom, SessionScopeManager sessionScopeMgr, CitationReport editableReport, RenderingStatus status)
        throws RendererException {
        
        final ImageServerInterface imageProcessor = ImageServerFactory.createWebImageServer(sessionScopeMgr);
        ensureAdapterFactoryHelperIsSet(sessionScopeMgr);
        
        return makeROMBasedRenderedReportModel(sessionScopeMgr, imageProcessor, rom, _REPORT_VIEWING_ADAPTER_MAP, _REPORT_PRINTING_ADAPTER_MAP, 
                                               QueryCachePolicy.ALWAYS.createQueryConnector(), editableReport, status, false);
    }

    /**
     * Builds a live model from the given report. The model is set up from the report first, and
     * the report is stored with setROM only if setup does not throw IllegalStateException.
     */
    static RenderedReportModel makeROMBasedRenderedReportModel(SessionScopeManager sessionScopeMgr,
                                                               ImageServerInterface imageProcessor, 
                                                               SASReport rom, 
                                                               Map viewingAdapterMap, 
                                                               Map printingAdapterMap, 
                                                               QueryConnector queryConnectorToUse, 
                                                               CitationReport editableReport, 
                                                               RenderingStatus status, 
                                                               boolean exporting) throws RendererException {
        RenderedReportModel rrm = new RenderedReportModel(sessionScopeMgr, imageProcessor, viewingAdapterMap, printingAdapterMap, queryConnectorToUse, editableReport, status, exporting);
        // The URL and cached file are cleared because this model comes only from the in-memory
        // report, not from a repository location.
        rrm.setUrl(null);
        rrm.setCachedFile(null);
        long startTime = System.currentTimeMillis();
        try {
            // If this throws IllegalStateException, setROM is skipped and throwRendererException
            // always throws, so no half-built model is returned.
            getRendererState(rrm).setupLiveReportModel(rom);
            rrm.setROM(rom);
        } catch (IllegalStateException e) {
            throwRendererException(rrm, e);
        } finally {
            // The finally block logs the elapsed time even when setup fails. For example, 1200 ms
            // to 1450 ms is logged as 250 milliseconds.
            if (rrm.getLog().willLog(Log.INFO)) {
                rrm.getLog().log(Log.INFO,"Time to get ReportModelInterface: " + (System.currentTimeMillis() - startTime) + " milliseconds");
            }
        }

        return rrm;
    }

    /**
     * Creates a separate export model that shares the source's URL, cached file and editable
     * report. It uses the export map for both viewing and printing, a fresh status, and has
     * exporting set to true.
     */
    static RenderedReportModel makeReportModelForExport(SessionScopeManager mgr, RenderedReportModel sourceRRM, ImageServerInterface exportImageProcessor) throws RendererException {
        CitationUrl url = sourceRRM.getUrl();
        CitationFileInterface cachedFile = sourceRRM.getCachedFile();
        RenderedReportModel result = new RenderedReportModel(mgr, exportImageProcessor, _EXPORT_ADAPTER_MAP, _EXPORT_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(), sourceRRM.getEditableReport(), new RenderingStatus(), true);
        result.setUrl(url);
        result.setCachedFile(cachedFile);
        long startTime = System.currentTimeMillis();
        try {
            // The Excel batch model is tried only when the source is a batch model and
            // canOpenAsBatchForExcel approves. Otherwise, or if batch setup throws
            // ReportModelException, the export falls back to a live model.
            if (sourceRRM.isBatch() && canOpenAsBatchForExcel(mgr, url, cachedFile)) {
                try {
                    getRendererState(result).setupExcelBatchReportModel();
                    result.setBatch(true);
                }
                catch (ReportModelException rme) {
                    // Fall back to a live report model
                    mgr.getLog(RenderingFactory.class).log(Log.WARN, rme);
                    // The fallback logs the batch failure as a warning and then takes the same
                    // live path as the else branch below.
                    SASReport rom = fetchROM(mgr, sourceRRM);
                    getRendererState(result).setupLiveReportModel(rom);
                    result.setROM(rom);
                }
            }
            else {
                // The live export works on the report returned by ReportUtil.makeCopyOfROM, not on
                // the source model's own report object.
                SASReport rom = fetchROM(mgr, sourceRRM);
                getRendererState(result).setupLiveReportModel(rom);
                result.setROM(rom);
            }
        } catch (IllegalStateException e) {
            throwRendererException(result, e);
        } finally {
            if (result.getLog().willLog(Log.INFO)) {
                result.getLog().log(Log.INFO,"Time to get ReportModelInterface: " + (System.currentTimeMillis() - startTime) + " milliseconds");
            }
        }
        
        // The cached file is set again after setup, so the result ends up holding the source's
        // cached file whatever setup did to that field.
        result.setCachedFile(cachedFile);
        result.setExporting();
        return result;
    }


    /**
     * getOrLoadROM supplies the source report, and the copy is made through ReportUtil with the
     * session manager and the flag true.
     */
    private static SASReport fetchROM(SessionScopeManager mgr, RenderedReportModel sourceRRM) throws RendererException {
        return ReportUtil.makeCopyOfROM(sourceRRM.getOrLoadROM(), mgr, true);
    }

    /**
     * Checks run in order and stop at the first failure: URL and file are present, no
     * save-as-batch is being monitored for the URL, and the file reports an Excel batch cache.
     * Each refusal is logged at INFO.
     */
    private static boolean canOpenAsBatchForExcel(SessionScopeManager mgr, CitationUrl url, CitationFileInterface cachedFile) {
        Log log = mgr.getLog(RenderingFactory.class);
        if ((null == url) || (null == cachedFile)) {
            log.log(Log.INFO, "cannot open report as Excel batch - URL:\"", url, "\", file:\"", cachedFile, "\"");
            return false;
        }
        if (ActiveBatchMonitor.getInstance().isMonitored(url)) {
            log.log(Log.INFO, "cannot open report \"", url, "\" as Excel batch - save as batch in progress");
            return false;
        }
        try {
            boolean isBatchable = cachedFile.isBatchExcelReport();
            if (!isBatchable) {
                log.log(Log.INFO, "cannot open report \"", url, "\" as Excel batch - Excel cache doesn't exist");
            }
            return isBatchable;
        }
        catch (CitationRepositoryException cre) {
            log.log(Log.WARN, cre);
        }
        return false;
    }

    /**
     * The message text comes from the model's localized strings under a fixed key and is tagged
     * with the ACCESS category. Its parameters are built by the model itself.
     */
    private static void throwRendererException(RenderedReportModel rrm, Throwable cause) throws RendererException {
        throw new RendererException(cause, RendererException.ACCESS, rrm.getL10NString("wrs.model.report.gettingreportmodelinterface.txt"), rrm.makeRendererExceptionParams());
    }
    
    /**
     * Builds a viewing model for a repository URL with no cached file. The image processor is
     * created for the web app and adjusted with fixupImageProcessor before setupReport runs.
     */
    static RenderedReportModel makeURLBasedRenderedReportModel(SessionScopeManager mgr, CitationUrl url, CitationReport editableReport, RenderingStatus cachedFileStatus) throws RendererException {
        ensureAdapterFactoryHelperIsSet(mgr);
        RenderedReportModel result = new RenderedReportModel(mgr, RenderedReportModel.createWebAppImageProcessor(mgr), _REPORT_VIEWING_ADAPTER_MAP, _REPORT_PRINTING_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(), editableReport, cachedFileStatus, false);
        result.fixupImageProcessor(mgr, null, true);
        result.setupReport(url, null, getRendererState(result));
        return result;
    }


    /**
     * The caller supplies the adapter maps and image processor. There is no editable report, and
     * the URL is read from cachedFile, so cachedFile must not be null. This path does not install
     * an AdapterFactoryHelper.
     */
    static RenderedReportModel makeFileBasedRenderedReportModel(SessionScopeManager mgr, Map viewingAdapterMap, Map printingAdapterMap, CitationFileInterface cachedFile, ImageServerInterface imageProcessor, RenderingStatus cachedFileStatus) throws RendererException {
        RenderedReportModel rrm;
        rrm = new RenderedReportModel(mgr, imageProcessor, viewingAdapterMap, printingAdapterMap, QueryCachePolicy.ALWAYS.createQueryConnector(), null, cachedFileStatus, false);
        rrm.setupReport(cachedFile.getCitationUrl(), cachedFile, getRendererState(rrm));
        return rrm;
    }

    /**
     * Both maps are assigned once in the static block below. When Ajax is off, the viewing map is
     * the same object as the printing map.
     */
    private static final Map _REPORT_VIEWING_ADAPTER_MAP;
    private static final Map _REPORT_PRINTING_ADAPTER_MAP;

    
    static {
        // The printing map is filled first and wrapped as unmodifiable. The viewing map is chosen
        // afterwards, depending on Ajax support.
        Map map = new HashMap();
        map.put("table", CitationViewTableAdapterCreator.class);
        map.put("graph", CitationViewGraphAdapterCreator.class);
        map.put("text", CitationViewTextAdapterCreator.class);
        map.put("span", CitationViewSpanAdapterCreator.class);
        map.put("image", CitationViewImageAdapterCreator.class);
        map.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);

        // The key is taken from a fresh SASProcessContainer's getType, so it always matches the
        // type string that class reports rather than a hard-coded literal.
        map.put((new SASProcessContainer()).getType(), WRSSASProcessContainerAdapterFactory.class);
        _REPORT_PRINTING_ADAPTER_MAP = Collections.unmodifiableMap(map);

        // Ajax support is checked once, at class load. Later changes are not picked up by these
        // maps.
        final boolean serverSupportsAjax = ReportUtil.isAjaxEnabled();
        if (serverSupportsAjax) {
            // A new HashMap is required here because the old one still backs the unmodifiable
            // printing view. Writing Ajax creators into it would silently change the printing map
            // too.
            map = new HashMap();
            map.put("table", WRSAjaxViewTableAdapterCreator.class);
            map.put("graph", WRSAjaxViewGraphAdapterCreator.class);
            map.put("text", WRSAjaxViewTextAdapterCreator.class);
            map.put("span", WRSAjaxViewSpanAdapterCreator.class);
            map.put("image", WRSAjaxViewImageAdapterCreator.class);
            map.put("linkedcontainer", WRSAjaxViewLinkedContainerAdapterCreator.class);

            map.put((new SASProcessContainer()).getType(), WRSSASProcessContainerAdapterFactory.class);
            _REPORT_VIEWING_ADAPTER_MAP = Collections.unmodifiableMap(map);
        } else  {
            // Without Ajax, viewing uses the printing adapters
            _REPORT_VIEWING_ADAPTER_MAP = _REPORT_PRINTING_ADAPTER_MAP;
        }
    }

    
    private static final Map _REPORT_PREVIEW_ADAPTER_MAP = new HashMap();
    static {
        _REPORT_PREVIEW_ADAPTER_MAP.put("table", CitationViewTableAdapterCreator.class);
        _REPORT_PREVIEW_ADAPTER_MAP.put("graph", CitationViewGraphAdapterCreator.class);
        _REPORT_PREVIEW_ADAPTER_MAP.put("text", CitationViewTextAdapterCreator.class);
        _REPORT_PREVIEW_ADAPTER_MAP.put("span", CitationViewSpanAdapterCreator.class);
        _REPORT_PREVIEW_ADAPTER_MAP.put("image", CitationViewImageAdapterCreator.class);

        _REPORT_PREVIEW_ADAPTER_MAP.put((new SASProcessContainer()).getType(), WRSSASProcessContainerAdapterFactory.class);
    }

    /**
     * Text, span, image, linked container and stored-process container elements use their normal
     * creators. Tables and graphs are mapped to the disabled creators.
     */
    private static final Map _FACADE_ADAPTER_MAP = new HashMap();
    static {
        _FACADE_ADAPTER_MAP.put("table", WRSDisabledTableAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put("graph", WRSDisabledGraphAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put("text", CitationViewTextAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put("span", CitationViewSpanAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put("image", CitationViewImageAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);
        _FACADE_ADAPTER_MAP.put((new SASProcessContainer()).getType(), WRSSASProcessContainerAdapterFactory.class);
    }

    /**
     * For export, tables use the export table creator and graphs are disabled. The remaining basic
     * element types use the normal view creators.
     */
    private static final Map _EXPORT_ADAPTER_MAP;
    static {
        _EXPORT_ADAPTER_MAP = new HashMap();
        _EXPORT_ADAPTER_MAP.put("table", ExportTableAdapterCreator.class);
        _EXPORT_ADAPTER_MAP.put("graph", WRSDisabledGraphAdapterCreator.class);
        _EXPORT_ADAPTER_MAP.put("text", CitationViewTextAdapterCreator.class);
        _EXPORT_ADAPTER_MAP.put("span", CitationViewSpanAdapterCreator.class);
        _EXPORT_ADAPTER_MAP.put("image", CitationViewImageAdapterCreator.class);
        _EXPORT_ADAPTER_MAP.put("linkedcontainer", CitationViewLinkedContainerAdapterCreator.class);
    }


    /**
     * Every report-model builder in this class reaches the setup state through the model's content
     * provider. The model must therefore be constructed before this is called.
     */
    private static RendererState getRendererState(RenderedReportModel rrm) {
        return rrm.getContentProvider().getRendererState();
    }
}
