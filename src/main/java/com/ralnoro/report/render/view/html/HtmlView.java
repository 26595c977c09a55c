/*
 * Renders a report model as HTML. The constructor checks the model and creates a ReportSession.
 * initialize builds a style manager, an adapter manager and a prepared ViewAdapter for the
 * report's view. write then emits page content, styles or a whole document, depending on the
 * context's output type. The session is the shared state each step reads: style manager, adapter
 * manager, action provider, locale and cancellation flag. initialize must run before writing,
 * hints, stored processes or close, since those use the ViewAdapter it creates.
 */
package com.ralnoro.report.render.view.html;

import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.render.CancellationCheckpoint;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.ViewAdapter;
import com.ralnoro.report.render.view.html.pagedefinition.DefaultPageDefinitionFactory;
import com.ralnoro.report.render.view.html.pagedefinition.PageDefinitionInterface;
import com.ralnoro.report.render.view.html.style.StyleFormatter;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

public class HtmlView implements ViewInterface {

    /** Reference to the report model. */
    private final ReportModelInterface _reportModel;

    /** The session associated with this view */
    private final ReportSession _reportSession;
    
    /**
     * The main viewAdapter; must be prepared using the method
     * {@link com.ralnoro.report.render.view.html.adapters.ViewAdapter#prepareAdapter(com.ralnoro.report.models.View, com.ralnoro.report.render.view.html.ReportSession)}.
     */
    private ViewAdapter _viewAdapter;

    /**
     * Create an HTML view for a report model.
     * @param reportModel The report model.
     * @param viewConfiguration The viewConfiguration for the session.
     */
    public HtmlView(ReportModelInterface reportModel,
                    ViewConfigurationInterface viewConfiguration) {
        
        _reportModel = reportModel;

        // sanity check - there should always be a report
        if (_reportModel == null) {
            // Both checks run before the session is built, so a view is never created without a
            // model and its SASReport; the messages are looked up in the resource bundle by key.
            throw new IllegalStateException(RB.getStringResource("ReportContents.initialize.NoReportModel.txt"));
        }
        SASReport report = _reportModel.getSASReport();
        if (report == null) {
            throw new IllegalStateException(RB.getStringResource("ReportContents.initialize.GetSASReport.txt"));
        }

        // create the session object that we'll use internally to pass this view around
        _reportSession = new ReportSession(viewConfiguration);
        
    }
    
    /**
     * Can be called more than once: a later call finds the earlier ViewAdapter, closes the report
     * data model, and replaces the adapter, style manager and adapter manager with new ones.
     */
    public void initialize() throws ReportRenderException {
        // Setup the style manager
        StyleManager _styleManager = new StyleManager();
        _styleManager.setNamePrefix(_reportSession.getStyleClassPrefix());
        _reportSession.setStyleManager(_styleManager);

        // Create an adapter manager
        _reportSession.setAdapterManager(new AdapterManager());

        // sanity rails 2
        if (_reportSession.getActionProvider() == null) {
            // Checked after the managers are stored but before server formats are loaded or the
            // data model is closed, so a missing action provider fails before any of that work.
            throw new IllegalStateException(RB.getStringResource("ReportContents.initialize.ActionProvider.txt"));
        }

        // attach tuning parameters to the session
        _reportSession.setTuningParameters(_reportModel.getTuningParameters());

        // Fetch the report
        SASReport sasReport = _reportModel.getSASReport();

        // If there is a session - load server format
        if (sasReport.getSession() != null) {
            ReportServiceUtils.loadServerFormats(sasReport);
        }

        // Must run before _viewAdapter is replaced, because a non-null adapter is what tells the
        // method that an earlier initialize used the data model.
        closeReportDataModelFromPreviousRendering();

        // Create the view structure
        _viewAdapter = new ViewAdapter();

        // With no view the new adapter is left unprepared; later writes still reach
        // lazyPrepareSectionAdapters on it through ensurePrepared.
        if (sasReport.getView() != null) {

            _viewAdapter.setReportDataModel(_reportModel.getReportDataModel());
            _viewAdapter.setReportSession(_reportSession);
            _reportSession.getActionProvider().setLocale(_reportSession.getLocale());

            try {
                _viewAdapter.prepareAdapter(sasReport.getView(), _reportSession);
            }

            catch (TransformationBeanCreationException e) {
                // The bean creation failure is kept as the cause of an unchecked exception, so it
                // reaches callers without being declared.
                IllegalStateException toThrow =
                  new IllegalStateException(RB.getStringResource("ReportContents.initialize.PrepareAdapters.txt"));
                toThrow.initCause(e);
                throw toThrow;
            }

            stopIfCancelled(CancellationCheckpoint.CANCEL_HTMLVIEW_INIT_RENDER);
            _reportSession.getCancellation().throwIfCancelled();

        } // if (sasReport.getView() != null)
        
    }

    /**
     * Does nothing on the first initialize, when no adapter exists yet; a close failure becomes an
     * IllegalStateException with the DataConnectionException as its cause.
     */
    private void closeReportDataModelFromPreviousRendering() {
        if (_viewAdapter != null) {
            try {
                _reportModel.getReportDataModel().close();
            }
            catch (DataConnectionException dce) {
                IllegalStateException ise =
                    new IllegalStateException(RB.getStringResource("ReportContents.initialize.close.txt"));
                ise.initCause(dce);
                throw ise;
            }
        }
    }

    /**
     * Batch models return at once. sectionIndex indexes the view's section list, so a value
     * outside it throws from List.get.
     */
    public void runStoredProcessForSection(int sectionIndex) throws ReportRenderException {
        if (!_reportModel.isBatch()) {
            // sanity rails
            if (_viewAdapter == null) {
                throw new ReportRenderException(RB.getStringResource("ReportContents.runStoredProcessForSection.NotInitialized.txt"));
            }

            // Find SASProcess Containers
            SASReport sasReport = _reportModel.getSASReport();
            View view = sasReport.getView();

            if (view != null) {

                Section section = (Section) view.getSections().get(sectionIndex);
                List sasProcessContainers = section.getSASProcessContainers();
                List sasProcessSections = section.getSASProcessSections();

                // If the section itself is a SASProcessSection, that will need running too
                if (section instanceof SASProcessSection) {
                    // Adds the section to the list getSASProcessSections returned, so the section
                    // itself is processed with the others in the second call below.
                    sasProcessSections.add(section);
                }

                if (!sasProcessContainers.isEmpty() || !sasProcessSections.isEmpty()) {

                    // Close connection for this page
                    Map currentSectionIndexAdapters = _viewAdapter.getSectionAdapters();

                    Integer currentSectionIndex = new Integer(sectionIndex);

                    // If the section already has a cached adapter, its data connection is closed
                    // and the entry removed before the stored processes run; a section with no
                    // entry is left alone.
                    if (currentSectionIndexAdapters.containsKey(currentSectionIndex)) {
                        _reportModel.getReportDataModel().close(sectionIndex);
                        currentSectionIndexAdapters.remove(currentSectionIndex);
                    }

                    // Process SASProcessContainers and SASProcessSections
                    try {
                        // Containers are processed before sections; a ReportModelException from
                        // either call becomes a ReportRenderException.
                        SASProcessUtil.processStoredProcesses(sasProcessContainers);
                        SASProcessUtil.processStoredProcesses(sasProcessSections);
                    }
                    catch (ReportModelException inner) {
                        throw new ReportRenderException(inner, RB.getStringResource("ReportContents.runStoredProcessForSection.RunStoredProcess.txt"));
                    }

                }
            }
        }
    }

    // Processes hints using the already registered ViewAdapter
    public void processHints() throws ReportRenderException {
        // Needs initialize first; ensurePrepared then checks for cancellation and prepares any
        // remaining section adapters before hints are processed.
        if(_viewAdapter == null) {
            throw new ReportRenderException("No adapters present; must fully initialise.");
        }

        ensurePrepared();
        _viewAdapter.processHints();       
    }

    private void prepareAdapters()
        throws TransformationBeanCreationException {

        if (_viewAdapter == null) {
            throw new IllegalStateException(RB.getStringResource("ReportContents.prepareAdapters.ViewAdapter.txt"));
        }

        // ensurePrepared is the only caller, and it runs before each content or style write and
        // before hint processing.
        _viewAdapter.lazyPrepareSectionAdapters();
    }

    /**
     * Writes the single page chosen by the model's page locator; with no locator a centred
     * placeholder message is written and no adapters are prepared.
     */
    private void writeReportContent(HtmlRenderingContext context) throws ReportRenderException {

        // Need a page locator in order to render content
        if (_reportModel.getPageLocator() == null) {
            writeEmptyPage(context);
            return;
        }

        ensurePrepared();
        stopIfCancelled(CancellationCheckpoint.CANCEL_HTMLVIEW_WRITEREPORTSTART_RENDER);
        _reportSession.getCancellation().throwIfCancelled();

        // Make sure the AdapterManager is cleared
        _reportSession.getCancellation().throwIfCancelled();
        // The adapter manager's list is emptied before each page is written.
        _reportSession.getAdapterManager().clearAdapterList();

        SASReport sasReport = _reportModel.getSASReport();
        String version = sasReport.getLastRegisteredApplicationVersion();

        try {
            Writer writer = context.getWriter();

            // The page starts with an HTML comment naming the report's last registered application
            // version, then a full-width table with 12px padding that wraps the view's own markup.
            writer.write("<!--application version: " + version + "-->\n");
            writer.write("<table style=\"width: 100.0%;\" cellspacing=\"0\" cellpadding=\"0\"><tr><td style=\"padding:12px 12px 12px 12px;\">");

            // Write out the dynamic view html
            _viewAdapter.write(context);

            writer.write("</td></tr></table>\n");
        }
        catch (IOException e) {
            // IO failures become an unchecked IllegalStateException; other runtime failures are
            // printed to standard error and rethrown unchanged.
            throw new IllegalStateException(RB.getStringResource("ReportContents.writeContents.IO.txt"));
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }

        stopIfCancelled(CancellationCheckpoint.CANCEL_HTMLVIEW_WRITEREPORTEND_RENDER);
        _reportSession.getCancellation().throwIfCancelled();
    }


    /**
     * Needs no view state, only the context's writer and the resource bundle.
     */
    private static void writeEmptyPage(RenderingContextInterface context) throws ReportRenderException {
        try {
            Writer writer = context.getWriter();
            writer.write("<table style=\"width: 100.0%;\" cellspacing=\"0\" cellpadding=\"0\"><tr><td style=\"text-align: center;\">");
            writer.write(RB.getStringResource("HtmlView.writeEmptyPage.txt"));
            writer.write("</td></tr></table>\n");
        }
        catch (IOException e) {
            throw new ReportRenderException(RB.getStringResource("HtmlView.writeEmptyPage.exception.txt"));
        }
    }



    public AdapterManagerInterface getAdapterManager() {

        return _reportSession.getAdapterManager();
    }

    /**
     * With no page locator this returns silently, unlike writeReportContent, which writes a
     * placeholder. The formatter and outputType are handed to the style manager, which writes the
     * styles for the model's current section index.
     */
    private void writeStyles(Writer out, StyleFormatter styleFormatter, int outputType) throws ReportRenderException {

        // Need a page locator in order to render content
        if (_reportModel.getPageLocator() == null) {
            return;
        }

        ensurePrepared();

        try {
            StyleManager _styleManager = _reportSession.getStyleManager();
            _styleManager.setStyleFormatter(styleFormatter);
            _styleManager.setOutputType(outputType);
            _styleManager.write(out, _reportModel.getSectionIndex());
        }
        catch (IOException e) {
            throw new ReportRenderException(e, RB.getStringResource("HtmlView.writeStyles.exception.txt"));
        }

        stopIfCancelled(CancellationCheckpoint.CANCEL_HTMLVIEW_WRITESTYLES_RENDER);
        _reportSession.getCancellation().throwIfCancelled();

    }

    /**
     * The section's temporary styles are always closed. Its data connection is closed only when
     * the view adapter holds an entry for that section, and that entry is removed first.
     */
    public void close(int sectionIndex) throws ReportRenderException {
        // Remove any temporary styles that were used while rendering the page
        StyleManager styleManager = _reportSession.getStyleManager();
        styleManager.close(sectionIndex);

        // Obtain ViewAdapter for the specified section index
        Map currentSectionIndexAdapters = _viewAdapter.getSectionAdapters();

        Integer currentSectionIndex = new Integer(sectionIndex);

        if (currentSectionIndexAdapters.containsKey(currentSectionIndex)) {
            currentSectionIndexAdapters.remove(currentSectionIndex);

            try {
                _reportModel.getReportDataModel().close(sectionIndex);
            }
            catch (DataConnectionException e) {
                throw new ReportRenderException(e, "ReportContents.close." + "txt");
            }
        }

    }

    /**
     * Each write path and hint processing goes through here, so each gets a cancellation check and
     * lazily prepared adapters; before initialize, prepareAdapters throws IllegalStateException.
     */
    private void ensurePrepared() throws ReportRenderException,
                                         ReportCancelledException {

        // Check for cancellation first
        stopIfCancelled(CancellationCheckpoint.CANCEL_HTMLVIEW_ENSUREPREP_RENDER);
        _reportSession.getCancellation().throwIfCancelled();

        // And workout the object adapters...
        prepareAdapters();

    }

    /**
     * The context must be an HtmlRenderingContext, or the cast fails. Type 2 writes a whole
     * document. Types 1 and 3 write only styles, passing the type on; for example, type 3 reaches
     * writeStyles with outputType 3. Any other value writes the current page's content.
     */
    public void write(RenderingContextInterface context) throws ReportRenderException {
        HtmlRenderingContext htmlContext = (HtmlRenderingContext) context;
        int outputType = htmlContext.getOutputType();
        Writer writer = htmlContext.getWriter();

        StyleUtility.setUsageToUseCachedStyles(_reportModel.getSASReport());

        switch(outputType) {
        default:
            writeReportContent(htmlContext);
            break;
        case 2:
            writeReport(htmlContext);
            break;
        case 1:
        case 3:
            StyleFormatter styleFormatter = htmlContext.getStyleFormatter();
            writeStyles(writer, styleFormatter, outputType);
            break;
        }
    }

    /**
     * Output order is header, styles, body start, each page of each section, body end, footer.
     * Pages are rendered before styles, yet styles must come first, so both are collected in
     * StringWriters and copied to the target at the end. The context writer is swapped because
     * writeReportContent writes through context.getWriter().
     */
    public void writeReport(HtmlRenderingContext htmlContext) throws ReportRenderException {
        Writer targetWriter = htmlContext.getWriter();

        PageDefinitionInterface pageDefinition = new DefaultPageDefinitionFactory().getDefaultInstance();
        try {
            targetWriter.write(pageDefinition.getHeader());

            SectionNavigationInterface sectionNav = _reportModel.getSectionNavigationInterface();
            int sections = sectionNav.getSectionCount();

            Writer contentsWriter = new StringWriter();
            htmlContext.setWriter(contentsWriter);
            contentsWriter.write(pageDefinition.getBodyStart());
            // Each section's data is retrieved before its pages are counted; setting the page
            // locator selects the page writeReportContent renders. With sections of 3 and 1 pages,
            // content is written four times.
            for (int sectionIndex = 0; sectionIndex < sections; sectionIndex++) {
                PageNavigationInterface pageNav = _reportModel.getPageNavigationInterface(sectionIndex);
                pageNav.retrieveData();
                for (int pageIndex = 0; pageIndex < pageNav.getPageCount(); pageIndex++) {
                    PageLocatorInterface pageLocator = pageNav.getPageLocatorInterface(pageIndex);
                    _reportModel.setPageLocator(pageLocator);
                    writeReportContent(htmlContext);
                }
            }
            contentsWriter.write(pageDefinition.getBodyEnd());
            contentsWriter.write(pageDefinition.getFooter());

            Writer styleWriter = new StringWriter();
            styleWriter.write(pageDefinition.getStyleStart());

            htmlContext.setWriter(styleWriter);
            // Styles are written once per section, using its first page as locator, after all
            // content is rendered; the output type here is 2 when reached from write.
            for(int sectionIndex = 0; sectionIndex < sections; sectionIndex++) {
                PageNavigationInterface pageNav = _reportModel.getPageNavigationInterface(sectionIndex);
                pageNav.retrieveData();
                PageLocatorInterface pageLocator = pageNav.getPageLocatorInterface(0);
                _reportModel.setPageLocator(pageLocator);
                writeStyles(styleWriter, htmlContext.getStyleFormatter(), htmlContext.getOutputType());
            }
            styleWriter.write(pageDefinition.getStyleEnd());

            // The target writer is put back on the context before the buffers are copied.
            htmlContext.setWriter(targetWriter);
            targetWriter.write(styleWriter.toString());
            targetWriter.write(contentsWriter.toString());
        }
        catch (IOException e) {
            throw new ReportRenderException(e, RB.getStringResource("ReportContents.writeReport.IOException.txt"));
        }
    }

    /**
     * Records the checkpoint in a static field shared by every view and thread, then throws
     * ReportCancelledException if the session is cancelled.
     */
    private void stopIfCancelled(CancellationCheckpoint cp)
    throws ReportCancelledException {
        CancellationCheckpoint.CURRENT = cp;
        _reportSession.getCancellation().throwIfCancelled();
    }

    /**
     * Needs initialize first. Closes styles for section indices 0 up to one less than the number
     * of cached section adapters, then empties the adapter map; the data model is not closed here.
     */
    public void close() {
        int sectionCount = _viewAdapter.getSectionAdapters().size();
        for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
            _reportSession.getStyleManager().close(sectionIndex);
        }
        _viewAdapter.getSectionAdapters().clear();
    }

    /**
     * Null until initialize runs; each initialize replaces it.
     */
    public ViewAdapter getViewAdapter() {
        return _viewAdapter;
    }

}
