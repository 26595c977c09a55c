package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.view.pdf.PageLocatorHelper;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.ViewAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.OutputStream;

/**
 * @exclude
 *
 */

public class ViewLive extends AbstractView {
	/**
	 * Created fresh by initialize() on each non-batch writeContent call, and disposed in
	 * writeContent's finally block.
	 */
	private ViewAdapter _viewAdapter = null;
	
	// Shared lock so that document close calls are serialized
	private static final CloseSingleton _closeSingleton = new CloseSingleton();

    /**
    * 
    * @param rm - ReportModel to process
    * @param cax - Used to cancel current operations as needed
    * @param configuration - Configuration parameters for the PDF subsystem
    */
	public ViewLive(ReportModelInterface rm, CancellationInterface cax, ConfigurationInterface configuration) {
		Logger.info("API-usage: Entered ViewLive <init>", getClass());
		setReportModel(rm);
		setReportSession(new ReportSession(configuration, getOptions(), cax));
	}

	private ViewAdapter getViewAdapter() {
		return _viewAdapter;
	}
	
	private void setViewAdapter(ViewAdapter viewAdapter) {
		_viewAdapter = viewAdapter;
	}

	/**
	 * Builds the iText page from the report's page setup in points. Top and bottom margins go to
	 * the view adapter, and the Document gets zero for both, so vertical spacing is handled by the
	 * adapter.
	 */
	private Document createDocument(SASReport report) {
		PageSetup pageSetup = report.getView().getPageSetup();
		float width;
		float height;
		float leftMargin;
		float rightMargin;
		float topMargin;
		float bottomMargin;
		
		if (pageSetup != null) {
			width = (float) pageSetup.getWidth().getMagnitude("pt");
			height = (float) pageSetup.getHeight().getMagnitude("pt");
			leftMargin = (float) pageSetup.getLeftMargin().getMagnitude("pt");
			rightMargin = (float) pageSetup.getRightMargin().getMagnitude("pt");
			topMargin = (float) pageSetup.getTopMargin().getMagnitude("pt");
			bottomMargin = (float) pageSetup.getBottomMargin().getMagnitude("pt");
			
			// All four margins at zero is taken as "not set", so every one falls back to
			// DEFAULT_MARGIN. If any single margin is nonzero, all values are kept as given.
			if (leftMargin == 0 && rightMargin == 0 && topMargin == 0 && bottomMargin == 0) {
                float floatProperty = getConfiguration().getFloatProperty("DEFAULT_MARGIN");
                bottomMargin = floatProperty;
                topMargin    = floatProperty;
                rightMargin  = floatProperty;
                leftMargin   = floatProperty;
			}
		}
		else {
			// Without a page setup the page is A4 portrait, since the landscape swap below needs a
			// page setup.
			width  = PageSize.A4.getWidth();
			height = PageSize.A4.getHeight();
            float floatProperty = getConfiguration().getFloatProperty("DEFAULT_MARGIN");
            bottomMargin = floatProperty;
            topMargin    = floatProperty;
            rightMargin  = floatProperty;
            leftMargin   = floatProperty;
		}
		
        // Width and height are swapped here rather than rotating the rectangle. For example, 612 x
        // 792 becomes 612 high by 792 wide.
        if (pageSetup != null && "landscape".equalsIgnoreCase(pageSetup.getOrientation())) {
            float temp = width;
            width      = height;
            height     = temp;
        }
		
        com.lowagie.text.Rectangle rectangle = new com.lowagie.text.Rectangle(width, height);
        // Requires a view adapter, so this must run after initialize(). A BatchReportModel never
        // gets here, as writeContent hands it its own content first.
        getViewAdapter().setTopMargin(topMargin);
        getViewAdapter().setBottomMargin(bottomMargin);
        
		return new Document(rectangle, leftMargin, rightMargin, 0.0F, 0.0F);
	}	

	/**
	 * Order matters: tuning parameters and server formats are loaded before the adapter tree is
	 * prepared. Cancellation is checked last, so a cancel during preparation stops the run before
	 * any PDF output.
	 */
	private void initialize() throws ReportRenderException {
		Logger.info("API-usage: Entered ViewLive.initialize", getClass());
		
		if (getReportModel() == null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.initialize.NoReportModel.txt"));
		}
		
		// Batch models skip the rest of setup, so no view adapter is created here.
		if (getReportModel() instanceof BatchReportModel) {
			return;
		}

		if (getReportModel().getSASReport() == null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.initialize.GetSASReport.txt"));
		}

		getReportSession().setTuningParameters(getReportModel().getTuningParameters());

		ReportServiceUtils.loadServerFormats(getReportModel().getSASReport());
		
		setViewAdapter(new ViewAdapter());

		prepareAdapters();
		
		getReportSession().getCancellation().throwIfCancelled();
	}

	/**
	 * Called for each section after data retrieval. This catches a model, data model or adapter
	 * that is missing by then.
	 */
	private void verifyState(ReportDataModelInterface reportDataModel) {
		if (getReportModel() == null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.prepareData.NoReportModel.txt"));
		}
		if (reportDataModel == null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.prepareData.NoReportDataModel.txt"));
		}
		if (getViewAdapter() == null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.prepareData.ViewLive.txt"));
		}
	}

	private void prepareAdapters() throws ReportRenderException {
		getViewAdapter().setImageHandler(getImageHandler());
		getViewAdapter().setAdapterFactoryMapper((AdapterFactoryMapper)getAdapterFactoryMapper());
		getViewAdapter().prepareAdapter(getReportModel().getSASReport().getView(), getReportSession());
	}
	
	/**
	 * Write the contents of this report to the given OutputStream.
	 * @param os OutputStream to use
	 * @throws ReportRenderException if any exception are thrown
	 */
	public void writeContent(OutputStream os) throws ReportRenderException {
		writeContent(os, PageLocatorInterface.FIRST_PAGE, PageLocatorInterface.LAST_PAGE);
	}
	
	/**
     * Write the contents for a single page to the given OutputStream.
     * @param os OutputStream to use
	 * @param pageLocator - the PageLocatorInterface which determines which page to retrieve content for
	 * @throws ReportRenderException if any exception are thrown
	 */
	public void writeContent(OutputStream os, PageLocatorInterface pageLocator) throws ReportRenderException {
		writeContent(os, pageLocator, pageLocator);
	}
	
    /**
     * Write the contents for a single page or a range of multiple pages to the given OutputStream.
     * @param os OutputStream to use
     * @param startLocator A PageLocatorInterface to select the start page
     * @param endLocator A PageLocatorInterface to select the end page
	 * @throws ReportRenderException if any exception are thrown
     */
	public void writeContent(OutputStream os, PageLocatorInterface startLocator, PageLocatorInterface endLocator) throws ReportRenderException {
		Logger.info("Entering writeContent(OutputStream outputStream)", ViewLive.class);
		
		// Locators are resolved before initialize(), against the report model.
		startLocator = PageLocatorHelper.createPageLocator(getReportModel(), startLocator);
		endLocator   = PageLocatorHelper.createPageLocator(getReportModel(), endLocator);

		initialize();
		// A batch model carries its own PDF content, so it is written as it stands.
		if (getReportModel() instanceof BatchReportModel) {
			((BatchReportModel) getReportModel()).writeContent(os);
			return;
		}
		Document document = createDocument(getReportModel().getSASReport());

		PdfWriter writer = null;
		try {
			writer = PdfWriter.getInstance(document, os);
		}
		catch (DocumentException ex) {
			throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.writeContent.NoPDFWriter.txt"));
		}
        
		// Opened only after the writer is attached. Everything below runs inside try/finally, so
		// the document is always closed.
		document.open();
		
		RenderingContext context = new RenderingContext(writer, document);
		
		int firstSectionIndex = startLocator.getSectionIndex();
		int lastSectionIndex  = endLocator.getSectionIndex();

		try {
			PageNavigationInterface navigator = null;
			
			// Both section bounds are inclusive. Middle sections are written in full.
			for (int rootIndex = firstSectionIndex; rootIndex <= lastSectionIndex; ++rootIndex) {
	
				try {
					navigator = getReportModel().getPageNavigationInterface(rootIndex);
				}
				catch (ReportModelException ex) {
					throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.writeContent.PageNavigator.txt"));
				}

				try {
					navigator.retrieveData();
				}
				catch (DataConnectionException ex) {
					throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.writeContent.DataConnection.txt"));
				}

				verifyState(getReportModel().getReportDataModel());
				
				// Only the first section starts at the requested page. Later sections start at
				// page 0.
				int startPage = 0;
				if (rootIndex == firstSectionIndex) {
					startPage = startLocator.getPageNumber();
				}
				
				int endPage = -1;
				if (rootIndex == lastSectionIndex) {
					// End page index is exclusive
					endPage = endLocator.getPageNumber() + 1;
				}
				else {
					try {
						// Sections other than the last are written through to their final page.
						endPage = navigator.getPageCount();
					}
					catch (NavigationException ex) {
						throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.writeContent.EndPageIndex.txt"));
					}
				}
				
				// The last argument tells the adapter this is the final section of the range.
				_viewAdapter.writePageLocators(startPage, endPage, navigator, context, getReportModel(), rootIndex == lastSectionIndex);
			}
		}
		catch (DocumentException ex) {
			throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("ViewLive.pdf.itext.writeContent.DocumentException.txt"));
		}
		finally {
			// Runs even when rendering fails, before the document is closed.
			getViewAdapter().dispose();

            try {
                // Close calls from every ViewLive instance share one lock, so only one close runs
                // at a time across threads.
                synchronized (_closeSingleton) {
                    document.close();
                }
            }
            catch (Exception ex) { // has to be broad to catch possible DocumentException
                // A failure to close is only logged, so it never hides an exception already thrown
                // from the try block.
                Logger.warn("Unable to close Document", getClass(), ex);
            }
		}
	}
}
