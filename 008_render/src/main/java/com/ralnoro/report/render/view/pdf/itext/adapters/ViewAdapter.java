package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContext;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.util.Iterator;
import java.util.List;

/**
 * ViewAdapter class is an adapter between the view portion of the report model and iText. The instance
 * of this class is associated with the instance of View object and it knows how to create iText objects when 
 * requested from the report engine.
 * 
 */
public class ViewAdapter extends AbstractSectionContainerAdapter {


	private Rectangle _availableSpace = null;

	private boolean _pageHeaderWritten = false;

	private boolean _pageFooterWritten = false;
	
	protected float _topMargin;

	protected float _bottomMargin;

	private RenderingContextInterface _footerContext = null;
	
	/**
	 * Creates instance of ViewAdapter.
	 */
	public ViewAdapter() {
		Logger.info("Created ViewAdapter()", getClass().getName());
	}

	/**
	 * Set the data depending on the report model passed as a parameter.
	 * 
	 * @param reportDataModel ReportDataModelInterface
	 * @param index The index of the section that we want to render.
	 * @exception DataException There was a problem preparing the data.
	 */
	public void prepareData(ReportDataModelInterface reportDataModel, int index) throws DataException {
		// set the internal report data model
		_reportDataModel = reportDataModel;

		// Process only the current section.
		if (_sectionAdapters.size() == 0) {
			// An empty view is rejected before indexing. A negative index is not checked here and
			// fails on the list access instead.
			throw new java.lang.IllegalStateException(
							RenderTextResourceBundle.getStringResource(
											"ViewAdapter.prepareData.Size.txt"));
		} else if (index >= _sectionAdapters.size()) {
			String[] params = {new Integer(index).toString()};
			final String error =
							RenderTextResourceBundle.getMessageString("ViewAdapter.prepareData.Size.fmt.txt", 
							params);
			throw new java.lang.IllegalStateException(error);
		}

		// Prepare the page header
		if (_pageHeaderAdapter != null) {
			_pageHeaderAdapter.prepareData(reportDataModel);
		}

		// Only process the current section.
		((VisualAdapterInterface) _sectionAdapters.get(index)).prepareData(
						reportDataModel);
		
		if (_pageFooterAdapter != null) {
			_pageFooterAdapter.prepareData(reportDataModel);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)
					throws ReportRenderException {
		super.prepareAdapter(viewElement, reportSession);

		/*
		 * Find the first nested sections. Any element between this and the header/footer/body elements
		 * are ignored as the View Model does not define a valid use-case for an element at that level.
		 */
		findSections();
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetAdapter() throws ReportRenderException {
		super.resetAdapter();		
	}
	
	/**
	 * Calculates the scale factor for the current section.
	 */
	public float calculateScaleFactor(Rectangle freeSpace) throws ReportRenderException {
		// Just calculate the scale factor for the current section.
		return ((SectionAdapter)_sectionAdapters.get(_reportDataModel.getSectionIndex())).calculateScaleFactor(freeSpace);
	}

	/**
	 * Calculates the smallest scale factor over the given page range.
	 * 
	 * @throws ReportRenderException
	 * 			Thrown when an error occurs calculating the scale factor.
	 */
	public float calculateScaleFactor(Rectangle freeSpace, int firstPage, int lastPage, PageNavigationInterface pageNavigation,
					ReportModelInterface reportModel) throws ReportRenderException {
		float scaleFactor = 1f;
		
		// Loop through the page range and calculate the smallest scale factor.
		for (int i = firstPage; i < lastPage; i++) {
			// Prepare the data for the current page.
			prepareDataForPageLocator(pageNavigation, i, reportModel);
	
			// Get the smallest scale factor.
			scaleFactor = Math.min(scaleFactor, calculateScaleFactor(freeSpace));	
		}
		
		return scaleFactor;
	}
	
	/**
	 * Apply the smallest scale factor of the page range, but only when _fitToPage is set.
	 * 
	 * @throws ReportRenderException Thrown when an error occurs scaling the report.
	 */
	private void applyScaling(Rectangle freeSpace, int startPage, int endPage, PageNavigationInterface pageNavigation, ReportModelInterface reportModel) throws ReportRenderException {
		if (_fitToPage) {
			// Scaling uses the minimum over the whole range, so every page in the range shares one
			// factor.
			applyScaling(calculateScaleFactor(freeSpace, startPage, endPage, pageNavigation, reportModel));
		}
	}
	
	/**
	 * Applies the scale factor to the current section.
	 */
	public void applyScaling(float scaleFactor) throws ReportRenderException {
		_scaleFactor = scaleFactor;

		// If it is a trivial scaling, do not apply.
		if (scaleFactor != 1f) {
			// Scale only the current page.

			((SectionAdapter) _sectionAdapters.get(_reportDataModel.getSectionIndex())).applyScaling(scaleFactor);
			super.applyScaling(scaleFactor);
		}
	}

	/**
	 * Write the contents of the current section of the View.
	 */
	public Rectangle writeAdapter(RenderingContextInterface context, Rectangle freeSpace) throws ReportRenderException {
		Logger.info("Entering write()", getClass().getName());

		Rectangle usedSpace = ((VisualAdapterInterface) _sectionAdapters
						.get(_reportDataModel.getSectionIndex())).write(context, freeSpace);

		Logger.info("Exiting write()", getClass().getName());
		return usedSpace;
	}

	/**
	 * Return true if the current section is done rendering.
	 * 
	 * @return True if the current section is done rendering.
	 */
	public boolean isDone() {
		return ((VisualAdapterInterface)_sectionAdapters.get(_reportDataModel.getSectionIndex())).isDone();
	}
	
	/**
	 * @return float
	 */
	public float getBottomMargin() {
		return _bottomMargin;
	}

	/**
	 * @return float
	 */
	public float getTopMargin() {
		return _topMargin;
	}

	/**
	 * @param f
	 */
	public void setTopMargin(float f) {
		_topMargin = f;
	}
	
	/**
	 * @param f
	 */
	public void setBottomMargin(float f) {
		_bottomMargin = f;
	}


	/**
	 * This method renders the current section, starting new pages as needed.
	 * 
	 * @throws ReportRenderException
	 *             Thrown if the content does not fit in the available space or
	 *             the navigation or report model fails.
	 * @throws DataException
	 *             Thrown if the data could not be processed.
	 */
	public void writePageLocator(RenderingContext context) 
		throws DataException, ReportRenderException, DocumentException
	{
		View viewElement = (View) this.getViewElement();
		Section section = (Section)viewElement.getSections().get(_reportDataModel.getSectionIndex());
		boolean sectionWantsPagebreak = hasSectionPageBreak(section);
		boolean byGroupPageBreak = hasByGroupPageBreak(section);
		boolean nextIsSTP = nextSectionIsStpSection(viewElement, _reportDataModel.getSectionIndex()); 

		try {
			do {
				// If laying out a new page, create the layout table for it
				if (context.getLayoutContainer() == null) {
					PdfPTable table = new PdfPTable(1);
					table.getDefaultCell().setBorder(0);
					table.getDefaultCell().setPadding(0);
					table.setWidthPercentage(100);
					context.setLayoutContainer(table);
				}
				
				getReportSession().getCancellation().throwIfCancelled();
				
				// Render the header and footer using a fresh rendering context.
	            writeHeaderAndFooter(context, _availableSpace);
	
				Rectangle usedSpace = writeAdapter(context, _availableSpace);
	
				getReportSession().getCancellation().throwIfCancelled();

				float usedHeight = usedSpace.getHeight();
				float freeHeight = _availableSpace.getHeight();
				
				// Content taller than the remaining space cannot be split, so rendering stops
				// instead of overflowing the page.
				if (usedHeight > freeHeight) {
					String exStringData[] = 
						{
							Float.toString(usedHeight), Float.toString(freeHeight)
						};
					
					throw new ReportRenderException(
							RenderTextResourceBundle
							.getMessageString("ViewAdapter.pdf.itext.writePageLocator.Height.fmt.txt", exStringData));
					}
	
				// The used height moves the top down. For example, Y=100 and H=600 with 250 used
				// gives Y=350 and H=350.
				_availableSpace =
					new Rectangle(_availableSpace.getX(), _availableSpace.getY() + usedHeight, 
							_availableSpace.getWidth(), freeHeight - usedHeight);
				
				// Only start a new page when the content continues or a page break is required.
				if (!isDone() || nextIsSTP || sectionWantsPagebreak || byGroupPageBreak) {
					newPage(context);
				}
	
			} while (!isDone());	
		} catch (NavigationException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle
							.getStringResource("ViewAdapter.pdf.itext.writePageLocator.NavigationException.txt"));
		} catch (ReportModelException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle
							.getStringResource("ViewAdapter.pdf.itext.writePageLocator.ReportModelException.txt"));
		}
	}

	
	private static boolean nextSectionIsStpSection (View view, int currentIndex) {
		boolean result = false;
			
		int nextSection = currentIndex + 1;
		if (nextSection < view.getSections().size()) {
			Object section = view.getSections().get(nextSection);			
			result = (section instanceof SASProcessSection);
		}
		return result;
	}
	
	private boolean hasSectionPageBreak(Section section) {
		// Page breaks are on by default; only a pageBreakAfter value of "avoid" turns them off.
		boolean result = true;
		String value = section.getEffectiveStylePropertyValue("pageBreakAfter");
		if (value != null && value.equalsIgnoreCase("avoid")) {
			result = false;
		}
		return result;
	}
	
	private boolean hasByGroupPageBreak(Section section) {
		boolean result = false;
		
		if (section instanceof ByGroupSection) {
			// A null break value would throw here.
			if (!((ByGroupSection)section).getBreak().equals("no")) {
				result = true;
			}
		}
		
		// Nested sections are checked recursively, so any descendant by-group break forces a page
		// break.
		List subSections = section.getSections();
		for (Iterator i = subSections.iterator(); i.hasNext();) {
			Object object = (Object)i.next();
			if (hasByGroupPageBreak((Section)object)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Start a new page.
	 * 
	 * @param context The context containing the current document as well as the layoutContainer
	 * @throws ReportRenderException thrown if the page could not be started
	 */
	private void newPage(RenderingContext context) throws ReportRenderException,
					DocumentException {
		Document document = context.getDocument();
		
		// Bottom Page Footer
		if (_footerContext != null) {
			// Add a spacer cell before the page footer. Use a fixed size element
			// so the minimum row height is maintained.
			PdfPCell cell = new PdfPCell(new Phrase(""));
			// The spacer fills the height still left so the footer sits at the bottom of the page.
			// Zero leftover space gives a zero-height spacer.
			cell.setFixedHeight(_availableSpace.getHeight());
			cell.setBorder(0);
			cell.setBorderWidth(0);
			cell.setPadding(0);
			context.add(cell);
			
			// Add the page footer
			context.add(_footerContext);
		}
		
		// End the page
		if (!document.add(context.getLayoutContainer())) {
			throw new ReportRenderException(RenderTextResourceBundle
							.getStringResource("ViewAdapter.pdf.itext.writePageLocator.AddToDocument.txt"));
		}

		// Start a fresh layout table for the next page.
		PdfPTable table = new PdfPTable(1);
		table.getDefaultCell().setBorder(0);
		table.getDefaultCell().setPadding(0);
		table.setWidthPercentage(100);
		context.setLayoutContainer(table);
		
		getReportSession().getCancellation().throwIfCancelled();

		// Set up the new page
		context.clear();
		if (!document.newPage()) {
			throw new ReportRenderException(RenderTextResourceBundle
							.getStringResource("ViewAdapter.pdf.itext.newPage.NewPage.txt"));
		}

		// The flags and footer context are reset so the next writeHeaderAndFooter call writes them
		// again on the fresh page.
		_availableSpace = getEmptyPageSize(document);
		_pageHeaderWritten = false;
		_pageFooterWritten = false;
		_footerContext = null;

		context.setTopMargin(document.topMargin());
		context.setBottomMargin(document.bottomMargin());

	}

	/**
	 * This utility method return the empty page size of the document. This is<br>
	 * mainly used to get page size when page or footers are used.
	 * 
	 * @param document Document
	 * @return Rectangle with value of page without page headers and page 
	 * 					footers sections.
	 */
	public static Rectangle getEmptyPageSize(Document document) {
		float x = document.leftMargin();
		float y = document.topMargin();
		// Margins are subtracted from the page size. For example, width 612 with 36+36 margins
		// gives 540.
		float w = document.getPageSize().width()
						- (document.leftMargin() + document.rightMargin());
		float h = document.getPageSize().height()
						- (document.topMargin() + document.bottomMargin());
		return new Rectangle(x, y, w, h);
	}

	/**
	 * This mehtod takes a range of page locators and renders them to the 
	 * document.
	 * 
	 * @param firstPage int
	 * 			the first page we would like to render (inclusive).
	 * @param lastPage int
	 * 			the last page we would like to render (non-inclusive).
	 * @param pageNavigation PageNavigationInterface.
	 * @param context RenderingContext
	 * @param reportModel ReportModelInterface
	 * 			the model that supplies the page locators for the report currently being rendered.
	 * @param closeFinalPage 
	 * 			Whether the final page in the range should be terminated.
	 * @exception DocumentException Problem rendering a page.
	 * @exception ReportRenderException
	 *            Thrown if the page locator for one of the pages in the range
	 *            could not be found or one of the pages that is to be rendered has an
	 *            invalid formatting property.
	 */
	public void writePageLocators(int firstPage, int lastPage, PageNavigationInterface pageNavigation, 
					RenderingContext context, ReportModelInterface reportModel, boolean closeFinalPage) 
		throws DocumentException, ReportRenderException 
	{
		// Space is set up only once; later calls go on from where the previous range stopped.
		if (_availableSpace == null) {
			_availableSpace = getEmptyPageSize(context.getDocument());
		}
		
		// Scales only when fit to page is set.
		applyScaling(_availableSpace, firstPage, lastPage, pageNavigation, reportModel);

		// Loop through the page range and render each page.
		for (int i = firstPage; i < lastPage; i++) {
			// Prepare the data for the current page.
			prepareDataForPageLocator(pageNavigation, i, reportModel);
			
			writePageLocator(context);
		}
		
		// Without closeFinalPage the last page stays open, so a later call can keep filling it.
		if (closeFinalPage) {
			newPage(context);
		}
	}

	private void prepareDataForPageLocator(PageNavigationInterface pageNavigation, int i, ReportModelInterface reportModel) 
		throws ReportRenderException, DataException {		
		PageLocatorInterface pageLocator = null;
		
		try {
			pageLocator = pageNavigation.getPageLocatorInterface(i);
		} catch (NavigationException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle
							.getStringResource("ViewAdapter.pdf.itext.prepareDataForPageLocator.PageLocator.txt"));
		}			
		
		try {
			reportModel.setPageLocator(pageLocator);				
		} catch (ReportModelException e) {
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ViewAdapter.pdf.itext.prepareDataForPageLocator.SetPageLocator.txt"));					
		}			
					
		// The section index must come from the data model after setPageLocator has updated it.
		prepareData(reportModel.getReportDataModel(), reportModel.getReportDataModel().getSectionIndex());
	}
	
    /**
     * Write the header and footer into the context.
     * 
     * @param context The context to write the header and footer to.
     * @param availableSpace The remaining space. The Y and height fields of this rectangle will be updated when 
     * 			the header and footer are added.
     * @throws ReportRenderException Thrown when an error occurs while writing the header or footer.
     */
	private void writeHeaderAndFooter(RenderingContext context, Rectangle availableSpace) throws ReportRenderException {
		// If the page header has not been created then write it out.
		if (!_pageHeaderWritten) { 
			// The flag is set before writing, so a header that is too large is not tried again on
			// this page.
			_pageHeaderWritten = true; 

			// Create a rendering context for just the page header.
			RenderingContextInterface localContext = context.clone(1);
		
			float headerHeight=0;
			AbstractSectionContainerAdapter section = (AbstractSectionContainerAdapter)_sectionAdapters.get(_reportDataModel.getSectionIndex());
	        // A section's own page header takes precedence over the view's page header.
	        if (section.hasPageHeader()) {	
	        	headerHeight = section.writePageHeader(localContext, availableSpace, _topMargin);
	        } else {
	        	headerHeight = writePageHeader(localContext, availableSpace, _topMargin);
	        }
	        
			// If the header and its spacer are not unreasonably big then include them.
			if (headerHeight <= availableSpace.getHeight()) {
				// Add this temporary context which has just the page header to the egnine's context.
				context.add(localContext);

				context.setTopMargin(headerHeight);
				
				// Shorten the space available as is it no longer available. 
				availableSpace.setRect(availableSpace.getX(), headerHeight, availableSpace.getWidth(), availableSpace.getHeight() - headerHeight);
			} else { 
				Logger.warn("The header was too big for the paper and was discarded.", getClass().getName());
			}
		}			

		// If the page footer has not been created then write it out.
        // Note that for a footer a reverse model is applied. While created at the same time
        // as the page headers the footers are not added in order to the engine. 
		if (!_pageFooterWritten) { 
			_pageFooterWritten = true; 

			float footerHeight=0;

			// Create a rendering context for just the page footer
			_footerContext = context.clone(1);
	
			AbstractSectionContainerAdapter section = (AbstractSectionContainerAdapter)_sectionAdapters.get(_reportDataModel.getSectionIndex());
	        if (section.hasPageFooter()) {	
	        	footerHeight = section.writePageFooter(_footerContext, availableSpace, _bottomMargin);
	        } else {
	        	footerHeight = writePageFooter(_footerContext, availableSpace, _bottomMargin);
	        }

			// If the footer and its spacer are not unreasonably big then include them.
			if (footerHeight > availableSpace.getHeight()) {
				// The footer was too large to fit, discard the footer and all referencing data.
				_footerContext = null;
				Logger.warn("The footer was too big for the paper and was discarded.", getClass().getName());
			} else { 
				context.setBottomMargin(footerHeight);
			
				// Shorten the space available as is it no longer available. 
				availableSpace.setRect(availableSpace.getX(), availableSpace.getY(), availableSpace.getWidth(), availableSpace.getHeight() - footerHeight);
			}
		}
	}

	public Rectangle getDimensions(Rectangle freeSpace)
			throws ReportRenderException {
		throw new java.lang.UnsupportedOperationException();
	}
}
