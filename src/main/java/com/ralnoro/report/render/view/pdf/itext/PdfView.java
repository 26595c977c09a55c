package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.pdf.PageLocatorHelper;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.render.view.pdf.itext.adapters.ViewAdapter;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.OutputStream;

/**
 * This class renders a report to a pdf
 */
public class PdfView implements ViewInterface {

    /**
     * This key is used internally to get property names for this class.
     */
    private static final String PROPERTY_PREFIX = PdfView.class.getName().substring(0, PdfView.class.getName().lastIndexOf('.'));

    /**
     * Specifies the key used to ascribe the property which controls the Bi-Direction text layout mode.
     */
    private static final String RUN_DIRECTION_KEY = PROPERTY_PREFIX + ".BidiMode";

    /**
     * Specifies that the text run direction is right-to-left
     */
    private static final String RUN_DIRECTION_RIGHT_TO_LEFT = "RIGHT_TO_LEFT";

    /**
     * Specifies that the text run direction is left-to-right
     */
    private static final String RUN_DIRECTION_LEFT_TO_RIGHT = "LEFT_TO_RIGHT";

    /**
     * Specifies the default run direction
     */
    private static final String RUN_DIRECTION_DEFAULT = "DEFAULT";

    // TODO remove the remnants of this cached ConfigurationInterface; keep the properties that
    //      are needed under the local RenderingContext/ReportSession.
    private static ConfigurationInterface _configuration;

    // TODO remove the remnants of this core set of configuration options; keep the properties
    //      that are needed in the local RenderingContext/ReportSession.
    private static final ConfigurationOption[] _configurationOptions =
            {
                new ConfigurationOption(RUN_DIRECTION_KEY, false, ConfigurationOption.TYPE_STRING),
            };

    /**
     * Holds the view configuration, tuning parameters and cancellation for a single render.
     */
    private final ReportSession _reportSession;
    private final ReportModelInterface _reportModel;

    private ViewAdapter _viewAdapter;

    private OutlineHelperFactory _outlineHelperFactory = new DefaultOutlineHelperFactory();

    /**
     * Creates a pdf view for the given report model and view configuration
     * @param reportModel the reportmodel
     * @param viewConfiguration the pdf view configuration
     */
    public PdfView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration) {
        super();
        _reportModel = reportModel;

        if (_reportModel == null)
        {
            throw new IllegalStateException(RB.getStringResource("ViewLive.pdf.itext.initialize.NoReportModel.txt"));
        }
        if (_reportModel.getSASReport() == null)
        {
            throw new IllegalStateException(RB.getStringResource("ViewLive.pdf.itext.initialize.GetSASReport.txt"));
        }

        _reportSession = new ReportSession(viewConfiguration, reportModel.getReportDataModel());

        // Configures the run direction in the constructor, so it changes the static StyleUtil
        // setting for all views, not only this one.
        configureRunDirection();
    }

    protected ReportSession getReportSession()
    {
        return _reportSession;
    }

    // TODO remove getBIDIConfiguration
    /**
     * Returns typesafe access to the local settings property inheritance set.
     *
     * @return Typesafe configuration interface
     */
    private static synchronized ConfigurationInterface getBIDIConfiguration()
    {
        // Built lazily under the class lock, so it is created only once and shared by every
        // PdfView.
        if (_configuration == null)
        {
            _configuration = new Configuration(_configurationOptions);
        }

        return _configuration;
    }

    /**
     * Initializes this view.
     * @throws ReportRenderException
     */
    public void initialize () throws ReportRenderException {
        // First, parse the tuning parameters from the ReportModel
        getReportSession().setTuningParameters(_reportModel.getTuningParameters());

        // Load the server formats when the report has a session
        SASReport sasReport = _reportModel.getSASReport();
        if (sasReport.getSession() != null)
        {
            // Server formats are loaded only for reports that have a session.
            ReportServiceUtils.loadServerFormats(sasReport);
        }

        // Initialize the adapters for this view instance
        _viewAdapter = new ViewAdapter ();

        prepareAdapters();

        // Checked after the adapters are prepared, so a cancellation stops the render before any
        // document is opened.
        getReportSession().getCancellation().throwIfCancelled();
    }

    /**
     * verifyState.
     * @param reportDataModel
     */
    private void verifyState(ReportDataModelInterface reportDataModel)
    {
        if (reportDataModel == null)
        {
            throw new IllegalStateException(RB.getStringResource("ViewLive.pdf.itext.prepareData.NoReportDataModel.txt"));
        }
        if (_viewAdapter == null)
        {
            throw new IllegalStateException(RB.getStringResource("ViewLive.pdf.itext.prepareData.ViewLive.txt"));
        }
    }

    /**
     * Prepares resources for view
     * @throws ReportRenderException
     */
    private void prepareAdapters () throws ReportRenderException
    {
        _viewAdapter.setAdapterFactoryMapper(getReportSession().getAdapterFactoryMapper());
        _viewAdapter.prepareAdapter(_reportModel.getSASReport().getView(), getReportSession());
    }

    public void write(com.ralnoro.report.render.view.RenderingContextInterface renderingContext) throws ReportRenderException
    {
        PdfViewConfiguration viewConfiguration = _reportSession.getViewConfiguration();
        writeContent(renderingContext.getOutputStream(), viewConfiguration.getFirstPageLocator(), viewConfiguration.getLastPageLocator());
    }

    /**
     * Writes the contents of this view to the given output stream
     * @param outputStream the output stream to write to
     * @throws ReportRenderException
     */
    private void writeContent(OutputStream outputStream, PageLocatorInterface firstPage, PageLocatorInterface lastPage)
            throws ReportRenderException
    {
        // Replaces the configured locators with ones built against this report model and stores
        // them back, so later readers see the same range.
        firstPage = PageLocatorHelper.createPageLocator(_reportModel, firstPage);
        lastPage = PageLocatorHelper.createPageLocator(_reportModel, lastPage);

        _reportSession.getViewConfiguration().setFirstPageLocator(firstPage);
        _reportSession.getViewConfiguration().setLastPageLocator(lastPage);

        // First initialize the view
        initialize();

        // Create the document to use
        DocumentInterface document = new ContentAwareDocument(_reportModel.getSASReport(), getReportSession());
        document.open(outputStream);

        // Set the page margins in the adapter
        _viewAdapter.setTopMargin(document.getTopMargin());
        // The adapter needs the margins before any page locator is written.
        _viewAdapter.setBottomMargin(document.getBottomMargin());

        // Creates a rendering context for the current IDocument
        RenderingContextInterface renderingContext = new RenderingContext(document);
        renderingContext.setOutlineHelper(_outlineHelperFactory.createOutlineHelper(renderingContext, _reportModel));

        int startSectionIndex = firstPage.getSectionIndex();
        int endSectionIndex = lastPage.getSectionIndex();
        try
        {
            PageNavigationInterface pageNavigator = null;
            for (int sectionIndex=startSectionIndex; sectionIndex<=endSectionIndex; sectionIndex++) {

                try
                {
                    pageNavigator = _reportModel.getPageNavigationInterface(sectionIndex);
                }
                catch (ReportModelException e)
                {
                    throw new ReportRenderException(e, RB.getStringResource("ViewLive.pdf.itext.writeContent.PageNavigator.txt"));
                }

                try
                {
                    pageNavigator.retrieveData();
                }
                catch (DataConnectionException e)
                {
                    throw new ReportRenderException(e, RB.getStringResource("ViewLive.pdf.itext.writeContent.DataConnection.txt"));
                }

                // Verify that this section contains content ...
                if (pageNavigator.getPageCount() == 0) {
                    // An empty section still moves to a new page and does not write any content.
                    document.newPage();
                }

                // ... if it does contain content, proceed to write the section.
                else {

                    // First, verify that state is good.
                    verifyState(_reportModel.getReportDataModel());

                    int startPageIndex = 0;
                    if ( sectionIndex == startSectionIndex )
                    {
                        // Only the first section of the range starts partway through; the others
                        // start at page 0.
                        startPageIndex = firstPage.getPageNumber();
                    }

                    int endPageIndex = -1; // to allow a section to not have end page of zero, add one to non-zero
                    if ( sectionIndex == endSectionIndex )
                    {
                        // The end index is exclusive, so one is added to include the last
                        // requested page.
                        endPageIndex = lastPage.getPageNumber()+1;
                    }
                    else {
                        try
                        {
                            endPageIndex = pageNavigator.getPageCount();
                        }
                        catch (NavigationException e)
                        {
                            throw new ReportRenderException(e, RB.getStringResource(
                                    "ViewLive.pdf.itext.writeContent.EndPageIndex.txt"));
                        }
                    }

                    SectionNavigationInterface sectionNavigator = _reportModel
                            .getSectionNavigationInterface();
                    String sectionName = sectionNavigator.getSectionName(sectionIndex);
                    int startingPageNumber = _reportSession.getSectionStartingPageNumber(sectionName);
                    // Each section can restart its numbering, so the document page number is
                    // adjusted before its pages are written.
                    renderingContext.getDocument().adjustPageNumber(startingPageNumber);
                    _viewAdapter
                            .writePageLocators(startPageIndex, endPageIndex, pageNavigator, renderingContext, _reportModel);
                }

            } // <-- end of each completed section
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            // Printed to stderr and rethrown unchanged, so callers still see the original
            // exception.
            throw e;
        }
        finally
        {
            // Clean up the adapters.
            try
            {
                // Disposal errors are swallowed so that the document below is always closed.
                _viewAdapter.dispose();
            }
            catch (Throwable t)
            {
                // Ignore any problems closing
            }

            // Close the document
            try
            {
                document.close();
            }
            catch (Throwable e)
            {
                Logger.error("Unable to close Document", getClass(), e);
            }
        }

    }

    /** Configue the BIDI layout mode for RTL runs in text. */
    private void configureRunDirection()
    {
        String runDirectionProperty = getBIDIConfiguration().getStringProperty(RUN_DIRECTION_KEY);

        if (runDirectionProperty != null)
        {
            // Unrecognised values leave the current StyleUtil setting as it is; matching is
            // case-insensitive.
            int runDirection = StyleUtil._runDirection;

            // Support 3 modes: default guess, right-to-left, left-to-right
            if (runDirectionProperty.equalsIgnoreCase(RUN_DIRECTION_RIGHT_TO_LEFT))
            {
                runDirection = PdfWriter.RUN_DIRECTION_RTL;
            }

            if (runDirectionProperty.equalsIgnoreCase(RUN_DIRECTION_LEFT_TO_RIGHT))
            {
                runDirection = PdfWriter.RUN_DIRECTION_LTR;
            }

            if (runDirectionProperty.equalsIgnoreCase(RUN_DIRECTION_DEFAULT))
            {
                runDirection = PdfWriter.RUN_DIRECTION_DEFAULT;
            }

            // Set the property value
            StyleUtil._runDirection = runDirection;
        }
    }

    /**
     * Does nothing; the document is closed in writeContent's finally block.
     */
    public void close(int sectionIndex) throws ReportRenderException {
    }

    public void close() throws ReportRenderException {
    }

    public void setOutlineHelperFactory(OutlineHelperFactory outlineHelperFactory)
    {
        _outlineHelperFactory = outlineHelperFactory;
    }

}
