package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.facade.webservices.WebServicesAssocData;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.imagehandling.DefaultImageHandlerFactory;
import com.ralnoro.report.render.models.ReportModel;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.offline.EmbeddedDataGenerator;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorFactory;
import com.ralnoro.report.render.offline.EmbeddedDataReportModel;
import com.ralnoro.report.render.offline.EmbeddedDataReportModelFactory;
import com.ralnoro.report.render.offline.saspackage.PackageWrapper;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.util.config.ESRIMapConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Does offline Embedded Data generation for a single view
 *
 */
public class WRSEmbeddedDataDownloader {

    /**
     * This is a debug property. When it is set, the outbound prompt XML is taken from that file
     * instead of from the report.
     */
    private static String DEBUG_OUTBOUND_PROMPT_STRING_FILE = PropertyHelper.getProperty("wrs.debug.WRSEmbeddedDataDownloader.outboundPromptXmlFile");

    private final static String WRS_HTTP_SERVLET_EG_OVERRIDE = PropertyHelper.getProperty("wrs.WRSEmbeddedDataDownloader.httpServletUrlEGOverride");
    
    private SessionScopeManager _session;
    private CitationFileInterface _report;
    private File _tmpFolder;
    private File _embeddedDataSPK;
    private ReportHolderForEG _reportHolderForEG;

    public WRSEmbeddedDataDownloader(SessionScopeManager sessionScopeManager, CitationFileInterface report) {
        _session = sessionScopeManager;
        _report = report;
        _tmpFolder = null;
    }

    /**
     * Checks whether the report is prompted and handles the prompts to determine if the generation
     * process should continue.
     * @return true if we should continue the generation, false if we should not.
     */
    private boolean handlePromptingSituation() throws RendererException {

        // The holder must be set through setReportHolderForEG before generation; otherwise this
        // call fails with a null pointer.
        ReportHolderForEG holder = getReportHolderForEG();
        
        
        boolean isPrompted;
        // The prompted state is cached on the holder, so the report is inspected only once per
        // holder.
        Boolean knownPromptedState = holder.isPrompted();
        if (knownPromptedState != null) {
            isPrompted = knownPromptedState.booleanValue();
        }
        else {
            isPrompted = RomBasedPromptServices.isPrompted(getRom(), _session);
            holder.setPrompted(isPrompted ? Boolean.TRUE : Boolean.FALSE);
        }
        if (!isPrompted) {
            return true;
        }

        boolean rval;
        // The flow has two passes. The first pass publishes the outbound prompts and stops
        // generation. A later pass applies the answers from the holder and continues.
        if (holder.needPromptAnswers()) {
            String outboundXML = null;
            rval = false;

            if (CommonUtils.isNotEmpty(DEBUG_OUTBOUND_PROMPT_STRING_FILE)) {
                // When debugging, the outbound prompt XML is read from the file
                //   named by the property wrs.debug.WRSEmbeddedDataDownloader.outboundPromptXmlFile.
                File outboundFile = new File(DEBUG_OUTBOUND_PROMPT_STRING_FILE);
                // If the file cannot be read, processing falls back silently to the prompts taken
                // from the report.
                if (outboundFile.canRead()) {
                    try {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        FileInputStream in = new FileInputStream(outboundFile);
                        CommonUtils.copyAndCloseOutput(in, buf);
                        outboundXML = buf.toString("UTF-8");
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            if (outboundXML == null) {
                // Only set outboundXml if that property file knob of
                //  wrs.debug.WRSEmbeddedDataDownloader.outboundPromptXmlFile was either not given,
                //  or if we weren't able to load it from the file.
                outboundXML = ReportUtils.getCurrentPromptsAsStringForEG(getRom());
                // With no prompt XML, the caller would have nothing to answer, so generation stops
                // here with an exception.
                if (CommonUtils.isEmpty(outboundXML)) {
                    throw new IllegalStateException("NEED oubound XML for prompts, looking for file specified in property (wrs.debug.WRSEmbeddedDataDownloader.outboundPromptXmlFile)");
                }
                _session.getLog(this).log(Log.WARN,
                                          "DEBUG: Prompted Report - Just obtained outbound prompt xml [\n",
                                          outboundXML,
                                          "\n].");
            }
            holder.setOutboundPromptString(outboundXML);
        } 
        else {
            // Insert the prompt answers returned from the inbound string into the prompt service
            // throught he Rom.
            try {
                String answersFromEGXml = holder.getAnswersFromEG();
                byte[] bytes;
                try {
                    bytes = answersFromEGXml.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure sends empty input to the prompt override. Any resulting
                    // error surfaces as the prompt insertion failure below.
                    bytes = new byte[0]; // no answers, lets report an error
                    e.printStackTrace();
                }
                InputStream in = new ByteArrayInputStream(bytes);
                getRom().applyPromptValueOverrides(in); // Fills in the prompt values.
                rval = true; // We are ok to continue
            } catch (RuntimeException e) {
                // Runtime and prompt failures are both reported to the user as the same localized,
                // expected renderer error.
                String msg = _session.getL10N().getString("wrs.model.report.WRSEmbeddedDataDownloader.promptInsertionFailure.txt");
                boolean expected = true;
                throw new RendererException(expected, RendererException.INITIALIZATION, msg, new RendererException.RendererExceptionParams(_session, getRom(), _report.getCitationUrl()));
            } catch (PromptException e) {
                String msg = _session.getL10N().getString("wrs.model.report.WRSEmbeddedDataDownloader.promptInsertionFailure.txt");
                boolean expected = true;
                throw new RendererException(expected, RendererException.INITIALIZATION, msg, new RendererException.RendererExceptionParams(_session, getRom(), _report.getCitationUrl()));
            }
        }
        return rval;
    }

    /**
     * Generates the embedded data for the report and packages it into a temporary SPK file.
     */
    public void generateEmbeddedData() throws Exception {

        // When this returns false, prompt answers are still needed. No files are created and the
        // SPK stays unchanged.
        if (!handlePromptingSituation()) {
            return; // possibly prompting needs fresh answers
        }

        // Create the EmbeddedDataGeneratorFactory
        // NOTE: This also means storage for embeddedData is a directory that is
        //        maintained - it is NOT just wrapped in an SPK.
        //        The returned canonical path is what is used by ED engine.
        _tmpFolder = null;
        getTmpFolder();
        String tempFileFolder = _tmpFolder.getCanonicalPath();
        EmbeddedDataGeneratorFactory factory = new EmbeddedDataGeneratorFactory(tempFileFolder);

        // Set up the Embedded Data configuration.
        EmbeddedDataGeneratorConfiguration configuration = getEmbeddedDataConfig(tempFileFolder);

        // Set up the report model.
        ReportModelInterface model = getReportModel();

        // Create the EmbeddedDataGenerator:
        EmbeddedDataGenerator embeddedDataGenerator = factory.newEmbeddedDataGenerator(model, configuration);

        // Actually go generate that embedded data
        Log log = _session.getLog(this);
        log.log(Log.INFO, "--> calling generateEmbeddedData()");
        try {
            embeddedDataGenerator.generateEmbeddedData();
        } catch (Exception e) {
            // make sure that we log here if we get an error
            log.log(Log.INFO, "EG/AMO report generation failure, rethrowing: ", e);
            // The exception is logged here so the failure is recorded even if the caller handles
            // it silently, then it is rethrown unchanged.
            throw e;
        }
        log.log(Log.INFO, "<-- back from generateEmbeddedData()");

        EmbeddedDataReportModelFactory edFactory = new EmbeddedDataReportModelFactory();
        EmbeddedDataReportModel edModel = edFactory.newFileBasedReportModel(new File(tempFileFolder), model);

        // Transform the embedded view
        String wrsServletHttpUrl;
        // A non-empty override property takes precedence. Otherwise the session's servlet URL is
        // used, and an empty string replaces null.
        if (CommonUtils.isNotEmpty(WRS_HTTP_SERVLET_EG_OVERRIDE)) {
            wrsServletHttpUrl = WRS_HTTP_SERVLET_EG_OVERRIDE;
        } 
        else {
            wrsServletHttpUrl = WebServicesAssocData.fetch(_session).getServletHttpUrl();
            if (wrsServletHttpUrl == null) {
                wrsServletHttpUrl = "";
            }
        }
        EmbeddedViewTransformer transformer = new EmbeddedViewTransformer(edModel, _session.getUserContext(), wrsServletHttpUrl);
        transformer.transform();
        // The transformed report is saved into the same folder that the result package is built
        // from below, so it must be saved before buildResultPackage.
        transformer.saveReport(tempFileFolder); // Save the transformed report.

        // Build the result package and publish it into a temporary SPK file
        PackageWrapper pack = embeddedDataGenerator.buildResultPackage();
        _embeddedDataSPK = FileCleanup.getInstance().newTemporaryFile(1, "embedded", ".spk");
        LoggerInterface logger = _session.getLog(this).getLogger();
        SessionContextInterface sessionContext = _session.getSessionContext();
        pack.publishAndClosePackage(_embeddedDataSPK, logger, sessionContext);

        // Clean up the generator
        embeddedDataGenerator.close();
    }

    private ReportHolderForEG getReportHolderForEG() {
        return _reportHolderForEG;
    }
    
    public void setReportHolderForEG(ReportHolderForEG reportHolderForEG) {
        _reportHolderForEG = reportHolderForEG;
    }

    public File getEmbeddedDataSPK() {
        return _embeddedDataSPK;
    }

    public File getTmpFolder() throws FileNotFoundException {
        if (_tmpFolder == null) {
            _tmpFolder = FileCleanup.getInstance().newTemporaryFolder(_session, 1, "embeddedDownload");
        }
        return _tmpFolder;
    }

    /**
     * Both files are handed to FileCleanup for deletion and the references are cleared, so
     * getEmbeddedDataSPK returns null afterwards.
     */
    public void close() {
        FileCleanup.getInstance().deleteSoon(_tmpFolder);
        _tmpFolder = null;
        FileCleanup.getInstance().deleteSoon(_embeddedDataSPK);
        _embeddedDataSPK = null;

    }

    /**
     * The report is built once and cached on the holder. Later calls, including those across
     * prompt passes, reuse the same instance.
     */
    public SASReport getRom() throws RendererException {
        SASReport rom = getReportHolderForEG().getSasReport();
        if (rom == null) {
            rom = ReportUtil.createSASReport(_report, _session);
            getReportHolderForEG().setSasReport(rom);
        }
        return rom;
    }

    private ReportModelInterface getReportModel() throws MetadataException, IllegalStateException, RendererException, ReportModelException {
        // Establish a metadata service on each Data element within the SASReport object.
        IntelligentQueryMetadataServiceInterface aMetadataService = Factory.getIQHelper(_session).getNewIQService();
        SASReport rom = getRom();
        Data aData = rom.getData();

        if (null != aData) {
            Iterator iter = aData.getIQDataList().iterator();
            while (iter.hasNext()) {
                IQData iqData = (IQData)iter.next();
                iqData.setMetadataService(aMetadataService);
            }
        }

        rom.setSession(_session.getSessionContext());

        QueryConnector queryConnector = QueryCachePolicy.ALWAYS.createQueryConnector();
        ReportModelInterface model = new ReportModel(rom, aMetadataService, queryConnector);
        model.initialize();
        return model;
    }

    private EmbeddedDataGeneratorConfiguration getEmbeddedDataConfig(String tempFileFolder) throws IOException, CitationReportException {
        CancellationInterface cancellationAgent = new CancellationAgent(_session);

        // Set up the configuration object that gets passed into the generator
        EmbeddedDataGeneratorConfiguration configuration = new EmbeddedDataGeneratorConfiguration();
        configuration.setCancellation(cancellationAgent);
        configuration.setLocale(_session.getLocale());
        configuration.setTimeZone(_session.getTimeZone());

        ImageHandler imageHandler = setupImageHandler(tempFileFolder);
        configuration.setImageHandler(imageHandler);

        ESRIMapConfig esriMapConfig = setupEsriHandler();
        configuration.setEsriMapConfig(esriMapConfig);
        return configuration;
    }

    private ImageHandler setupImageHandler(String tempFileFolder) throws IOException {
        ImageHandler imageHandler = DefaultImageHandlerFactory.getInstance().newDefaultImageHandler();

        // Set up the image server for the image handler
        ImageServerInterface imageServer = ImageServerFactory.createImageServer(_session, tempFileFolder);

        imageHandler.setImageProcessingUrl(imageServer.getURLTemplate());
        File directory = imageServer.getDirectory();
        imageHandler.setImageTempDirectory(directory);

        // Set up the image loader for the image handler
        SBIPImageLoader imageLoader = SBIPImageLoader.createRelativeImageLoader(_session, _report.getCitationUrl());
        // Only the relative, non-HTTP loader path is used for offline output.
        imageLoader.suppressHttpUrl();
        imageHandler.addImageLoader(SBIPImageLoader.getSupportedProtocol(), imageLoader);
        return imageHandler;
    }

    private ESRIMapConfig setupEsriHandler() throws CitationReportException {
        // Make the esri configure object to pass into the generator config
        return CitationGeomap.getEsriMapConfig(_session);
    }
}
