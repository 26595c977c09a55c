/*
 * Resolves the scheduled item's entity key to a repository url and, for a single report, runs one
 * output generation; a folder goes to WRSBatchFolderExecutionHelper instead. For each report,
 * startBatchGenerationForReport checks out a query connector client, builds a render context with
 * a relative image loader, wraps it in a BatchDirective with a fresh cancellation agent and the
 * session's repository lock, applies channel, HTML, PDF and prompt-set options, and passes it to
 * the output driver for the report's metadata entity. The checked-out client lives in fields
 * between getQueryConnector and the finally block that checks it back in. getCitationUrl and
 * getReportMetadataEntity are protected so the folder subclass can swap in each file of the
 * folder.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.OutputManagementFacade;
import com.ralnoro.report.output.management.batch.BatchDirective;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.services.WRSCommandOptions;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one in-process batch generation for the scheduled item in the options; a folder is handed
 * to WRSBatchFolderExecutionHelper.
 */
public class WRSBatchExecutionHelper
{
    /**
     * Session and options are fixed at construction and non-null from then on.
     */
    private SessionScopeManager _session;
    private WRSCommandOptions _options;
    private CancellationAgent _cancellationAgent;

    /**
     * Set by getQueryConnector and cleared in the finally block of startBatchGenerationForReport,
     * so they are non-null only while a report is generating.
     */
    private QueryConnectorClientInterface _queryConnectorClient;
    private QueryConnectorManager _queryConnectorManager;
    /**
     * Cache for getCitationUrl; the folder subclass overrides that method and never reads this
     * field.
     */
    private CitationUrl __url;

    public WRSBatchExecutionHelper(SessionScopeManager session, WRSCommandOptions options) {

        // Both are needed by every later step, so nulls are rejected here rather than failing
        // later.
        if (session == null || options == null) {
            throw new IllegalArgumentException("Session or options improperly null");
        }
        _session = session;
        _options = options;
    }


    /**
     * Any failure reaches the caller as a WRSSchedulerException; other exception types are wrapped
     * with a localized message and keep the original as cause.
     */
    public void startBatchGeneration() throws WRSSchedulerException {

        try {
            Log log = getLog();
            log.log(Log.INFO,"startBatchGeneration() begins: ", this);

            // The same cached url is used later by getImageLoaders and toString.
            CitationUrl reportUrl = getCitationUrl();

            // The entity key did not resolve to a url.
            if (reportUrl == null) {
                String msg = _session.getL10N().processFormat("wrs.batchexecutionhelper.reportNotFound.fmt.txt", _options);
                throw new WRSSchedulerException(msg);
            }

            CitationEntryInterface reportOrFolder = AdapterFactory.getEntry(reportUrl, getSession());
            IntelligentQueryMetadataServiceInterface iqService = getIQService();
            // A folder item is delegated to a subclass that generates every report in it with the
            // same query service.
            if (reportOrFolder.isDirectory()) {
                new WRSBatchFolderExecutionHelper(getSession(), _options).processFolder(
                    (CitationDirectoryInterface)reportOrFolder, iqService);
            } else {
                MetadataEntityInterface metadataEntity = getReportMetadataEntity();
                startBatchGenerationForReport(metadataEntity, iqService);
            }
            log.log(Log.INFO, "startBatchGeneration() ENDS: ", this);

        } catch (WRSSchedulerException e) {
            throw e;
        } catch (OutputManagementException e) {
            String msg = _session.getL10N().getString("wrs.batchexecutionhelper.unexpectedException.txt");
            throw new WRSSchedulerException(e, msg);
        } catch (Exception e) {
            String msg = _session.getL10N().getString("wrs.batchexecutionhelper.unexpectedException.txt");
            throw new WRSSchedulerException(e, msg);
        }
    }

    /**
     * Called once per report by the folder subclass, each time with the same query service; it
     * reads the current report through the overridable getCitationUrl.
     */
    protected void startBatchGenerationForReport(MetadataEntityInterface metadataEntity,
        IntelligentQueryMetadataServiceInterface iqService)
        throws OutputManagementException, ReportCancelledException {

        // The finally block returns the query connector client checked out by getQueryConnector,
        // even on failure or cancellation.
        try {
            SessionContextInterface sessionContext = getSessionContext();
            // The checkout stores the client in a field; if an earlier step throws, the field is
            // still null and the finally block has nothing to return.
            QueryConnectorInterface queryConnector = getQueryConnector();
            // Built from getCitationUrl, so in a folder run the images resolve relative to the
            // report now being generated.
            Map imageLoaders = getImageLoaders();
            Object lock = getRepositoryLock();

            // A fresh cancellation agent per report; the field holds only the most recent one.
            _cancellationAgent = new CancellationAgent(_session);
            RenderContextInterface renderContext = RenderContextFactory.getContext(
                sessionContext, iqService , queryConnector, imageLoaders);
            
            // The session's repository lock is passed into the directive together with the
            // cancellation agent.
            BatchDirective outputDirective = new BatchDirective(renderContext, _cancellationAgent, lock);
            
            addOptions(outputDirective);

            OutputManagementFacade facade = new OutputManagementFacade();
            // The driver is chosen from the metadata entity, which is found by entity key here and
            // by path url in the folder subclass.
            OutputDriverInterface driver = facade.getDriver(metadataEntity);
            driver.generateOutput(outputDirective);
        } finally {
            if (_queryConnectorClient != null) {
                _queryConnectorManager.checkInNewQueryConnectorClient(_queryConnectorClient);
                _queryConnectorClient = null;
            }
        }
    }


    private void addOptions(BatchDirective outputDirective) {
        // Add channels & channel age info when a channel is specified
        String channelFQID = _options.getChannel();

        // Channel settings are applied only when a channel id is given; age is set only when it is
        // greater than zero.
        if (CommonUtils.isNotEmpty(channelFQID)) {
            ChannelCache channelCache = _session.getChannelCache();
            // The channel id is first mapped to a channel name, and the name then selects the
            // channel interface from the session's cache.
            String channelName = channelCache.findChannelNameForFQID(channelFQID);
            ChannelInterface channelInterface = channelCache.getChannelInterface(channelName);

            // The directive takes a list, which here always holds this single channel.
            List channels = new ArrayList(1);
            channels.add(channelInterface);
            outputDirective.setChannels(channels);

            int age = _options.getChannelAgeInDays();
            if (age > 0) {
                outputDirective.setChannelAge(age);
            }
        }
        
        // html on by default ...
        BatchDirective.Value on = BatchDirective.VALUE_INSTRUCTION_ON;
        BatchDirective.Value off = BatchDirective.VALUE_INSTRUCTION_OFF;
        // HTML is always requested; PDF follows the option.
        outputDirective.setRequestedOperation(
            BatchDirective.KEY_INSTRUCTION_HTML, on);
            
        outputDirective.setRequestedOperation(
            BatchDirective.KEY_INSTRUCTION_PDF, _options.isGeneratePDF() ? on : off);

        String promptSetName = _options.getPromptSetName();
        // A null or empty prompt set name is passed on as "".
        promptSetName = CommonUtils.isNotEmpty(promptSetName) ? promptSetName : "";
        outputDirective.setPromptSet(promptSetName);
    }

    /**
     * Built from the scheduled item's entity key in the options.
     */
    protected MetadataEntityInterface getReportMetadataEntity() throws IllegalStateException {
        
        String reportEntityKey = _options.getScheduledItemEntityKey();
        
        OmrMetadataEntity rval = 
            new OmrMetadataEntity(getSessionContext(), reportEntityKey);
        return rval;
    }


    /**
     * Each call creates a new service; startBatchGeneration creates one and passes it to every
     * report generation it starts.
     */
    private IntelligentQueryMetadataServiceInterface getIQService()
        throws MetadataException, IllegalStateException {

        IntelligentQueryMetadataServiceInterface iqService =
            Factory.getIQHelper(getSession()).getNewIQService();
        return iqService;
    }

    /**
     * Each checkout must be matched by a check-in, which startBatchGenerationForReport does in its
     * finally block using the fields set here.
     */
    private QueryConnectorInterface getQueryConnector() {

        _queryConnectorManager = getSession().getQueryConnectorManager();
        // Stored in fields so startBatchGenerationForReport can check it back in.
        _queryConnectorClient = _queryConnectorManager.checkOutNewQueryConnectorClient();
        return _queryConnectorClient.getQueryConnector();
    }


    private Map getImageLoaders() {

        Map imageLoaders = new HashMap();

        // Relative to the report url, with http urls suppressed, and stored in the map under the
        // loader's supported protocol.
        SBIPImageLoader imageLoader =
            SBIPImageLoader.createRelativeImageLoader(getSession(), getCitationUrl());
        imageLoader.suppressHttpUrl();
        imageLoaders.put(SBIPImageLoader.getSupportedProtocol(), imageLoader);
        return imageLoaders;
    }

    /**
     * Returns null when the key has no url, which startBatchGeneration turns into a
     * report-not-found error.
     */
    protected CitationUrl getCitationUrl() {
        
        // Resolved once per instance and cached; a null result is looked up again on the next
        // call.
        if (__url == null) {
            String reportEntityKey = _options.getScheduledItemEntityKey();

            __url = UrlEntityKeyCache.instance().getUrlFromKey(getSession(), reportEntityKey);
        }
        return __url;
    }



    private Object getRepositoryLock() {

        // The same lock object is handed to every directive built from this session.
        return getSession().getLocks().getRepositoryLock();
    }


    protected Log getLog() {

        return getSession().getLog(this);
    }


    protected SessionScopeManager getSession() {

        return _session;
    }


    protected SessionContextInterface getSessionContext() {

        return getSession().getSessionContext();
    }
    
    /**
     * Calls getCitationUrl, so logging this object can trigger the url lookup when it has not yet
     * been cached.
     */
    public String toString() {
        return 
          new StringBuffer()
          .append(getClass()).append(" for (").append(getCitationUrl()).append(") ")
          .append("options (").append(_options).append(").").toString();
    }
    
}
