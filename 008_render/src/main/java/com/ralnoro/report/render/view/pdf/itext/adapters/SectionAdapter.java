package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.HeaderFooterAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.PageHeaderFooterAdapter;

import java.util.List;

/**
 * Adapter between the View Model and iText for section elements.
 * 
 */
public class SectionAdapter extends AbstractSectionContainerAdapter
{
	private BodyAdapter _bodyAdapter = null;

	private HeaderFooterAdapter _footerAdapter = null;

	private HeaderFooterAdapter _headerAdapter = null;

	/**
	 * Prepares the adapters for the nested sections and the header, body and footer of this section.
	 * 
	 * @param viewElement ViewElement
	 * @param reportSession ReportSession
	 * @throws ReportRenderException
	 */
	public void prepareAdapter(ViewElement viewElement,
					ReportSession reportSession) throws ReportRenderException 
	{
		super.prepareAdapter(viewElement, reportSession);

		/*
		 * Find the first nested sections. Any element between this and the header/footer/body elements
		 * are ignored as the View Model does not define a valid use-case for an element at that level.
		 */
		findSections();

		Section section = (Section) getViewElement();
		PageSetup pageSetup = ((Section) getViewElement())
						.getSASReport().getView().getPageSetup();
		// Handle header
		Header header = section.getHeader();
		if (header != null) {
			// The header turns into a repeating page header only for a top-level section, and only
			// when no page headers are defined. It must also be marked as a PDF section header or
			// use a positive starting page number.
			if (hasPageHeader(section, pageSetup, (String)header.getAttributeExtensions().get("reportStudio:pdfSectionHeader"))) {
				_pageHeaderAdapter = new PageHeaderFooterAdapter();
				initializeAdapter(_pageHeaderAdapter);
				_pageHeaderAdapter.prepareAdapter(header,
								getReportSession());
			} else {
				_headerAdapter = new HeaderFooterAdapter();
				initializeAdapter(_headerAdapter);
	            _headerAdapter.prepareAdapter(header, getReportSession());
			}
		}

		// Handle body
		Body body = section.getBody();
		// An empty body gets no adapter, so every later null check treats the body as absent.
		if (body != null && !body.getVisualElements().isEmpty()) {
			_bodyAdapter = new BodyAdapter();
			initializeAdapter(_bodyAdapter);
            _bodyAdapter.prepareAdapter(body, getReportSession());
		}

		// Handle footer
		Footer footer = section.getFooter();
		// An empty footer is skipped entirely. This differs from the header, which is prepared
		// even when it is empty.
		if (footer != null && !footer.getVisualElements().isEmpty()) {
			if (hasPageFooter(section, pageSetup, (String)footer.getAttributeExtensions().get("reportStudio:pdfSectionFooter"))) {
				_pageFooterAdapter = new PageHeaderFooterAdapter();
				initializeAdapter(_pageFooterAdapter);

				_pageFooterAdapter.prepareAdapter(footer, getReportSession());
			} else {
				_footerAdapter = new HeaderFooterAdapter();
				initializeAdapter(_footerAdapter);
				_footerAdapter.prepareAdapter(footer, getReportSession());
			}
		}
	}

	private boolean hasPageHeader(Section section, PageSetup pageSetup, String sectionStyle) {
		final boolean PDF_SECTION_HEADER = sectionStyle != null && sectionStyle.equalsIgnoreCase("pageHeader");
		final boolean STARTING_PAGE_NUMBER = pageSetup != null && pageSetup.getStartingNumber() > 0;
		final boolean NO_PAGE_HEADERS = pageSetup != null && pageSetup.getPageHeaders().isEmpty();
		// A null PageSetup makes NO_PAGE_HEADERS false, so a page header is never used in that
		// case.
		return (section.getParent() instanceof View) && (PDF_SECTION_HEADER || STARTING_PAGE_NUMBER) && NO_PAGE_HEADERS;
	}

	private boolean hasPageFooter(Section section, PageSetup pageSetup, String sectionStyle) {
		final boolean PDF_SECTION_FOOTER = sectionStyle != null && sectionStyle.equalsIgnoreCase("pageFooter");
		final boolean NO_PAGE_FOOTERS = pageSetup != null && pageSetup.getPageFooters().isEmpty();
		// A page footer needs the explicit PDF marker; a starting page number is not enough,
		// unlike the header.
		return (section.getParent() instanceof View) && PDF_SECTION_FOOTER && NO_PAGE_FOOTERS;
	}

	/**
	 * Set the data depending on the report model passed as a parameter.
	 * 
	 * @param reportDataModel ReportDataModel
	 */
	public void prepareData(ReportDataModelInterface reportDataModel) throws DataException
	{
		Logger.info("Entering prepareData()", getClass().getName());

		// set the internal report data model
		_reportDataModel = reportDataModel;

		// Process each sub-element
		if (_headerAdapter != null) {
			_headerAdapter.prepareData(reportDataModel);
		}

		if (_bodyAdapter != null) {
			_bodyAdapter.prepareData(reportDataModel);
		}

		// Process each sub-section
		super.prepareData(reportDataModel);

		if (_footerAdapter != null) {
			_footerAdapter.prepareData(reportDataModel);
		}

		Logger.info("Exiting prepareData()", getClass().getName());
	}

	/**
	 * Returns the smallest scale factor of the header, body, footer and nested sections.
	 */
	public float calculateScaleFactor(Rectangle freeSpace) throws ReportRenderException {
		float scaleFactor = 1;

		if (_headerAdapter != null) {
			scaleFactor = Math.min(_headerAdapter.calculateScaleFactor(freeSpace), scaleFactor);
		}

		if (_bodyAdapter != null) {
			scaleFactor = Math.min(_bodyAdapter.calculateScaleFactor(freeSpace), scaleFactor);
		}

		if (_footerAdapter != null) {
			scaleFactor = Math.min(_footerAdapter.calculateScaleFactor(freeSpace), scaleFactor);
		}

		// The nested sections take part in the minimum, so the result is never above 1. For
		// example, factors 0.8 and 0.6 give 0.6.
		for (VisualAdapterInterface adapter: (List<VisualAdapterInterface>) _sectionAdapters) {
			scaleFactor = Math.min(scaleFactor, adapter.calculateScaleFactor(freeSpace));
		}

		return scaleFactor;
	}

	/*
	 * Writes the header, footer, body and nested sections into the given free space.
	 */
	public Rectangle writeAdapter(RenderingContextInterface context, Rectangle freeSpace) 
		throws ReportRenderException 
	{
		Logger.info("Entering write(PdfPTable table, Rectangle freespace)", getClass().getName());

		Rectangle newFreeSpace = new Rectangle(freeSpace);
		
		RenderingContextInterface localContext = context.clone(1);
		
		boolean done = true;
		Rectangle usedArea = null;

		/* add the header to the table */
		if (_headerAdapter != null) {
			// Let it fill the entire table and then indicate the actual remaining table free space
			RenderingContextInterface localContext2 = localContext.clone(1);
			// The header writes into its own cloned context, which is merged into the local
			// context at once so header content comes before body and nested sections.
			usedArea = _headerAdapter.write(localContext2, newFreeSpace);
			localContext.add(localContext2);
			// Rectangle.except takes the used area off the free space in place, so every later
			// band only sees what the header left.
			Rectangle.except(newFreeSpace, usedArea, newFreeSpace);
			if (!(_headerAdapter.isDone())) {
				done = false;
			}
		}

		/* add footer */
		RenderingContextInterface localContext3 = null;
		// An unfinished header stops the footer, body and nested sections from being written on
		// this pass; they wait for a later call.
		if (done) {
			if (_footerAdapter != null) {
				localContext3 = localContext.clone(1);
				usedArea = _footerAdapter.write(localContext3, newFreeSpace);
				// Get the actual remaining table free space using the used information and not the real free space.
				newFreeSpace = new Rectangle(newFreeSpace.getX(), newFreeSpace.getY(),
								newFreeSpace.getWidth(), newFreeSpace.getHeight() - usedArea.getHeight());				
				
				if (!(_footerAdapter.isDone())) {
					done = false;
				}
			}
		}
		
		// Remember the free space after the header and footer for comparison to the free space after the content
		// used below which is different.
		Rectangle bodyNewFreeSpace = new Rectangle(newFreeSpace);
		
		/*  add the body to the table */
		if (done) {
			if (_bodyAdapter != null && !(_bodyAdapter.isDone())) {
				RenderingContextInterface localContext2 = localContext.clone(1);
				usedArea = _bodyAdapter.write(localContext2, newFreeSpace);
				// The first-row flag is true only when the body actually used space on this pass.
				localContext.setFirsRowElementAdded(!(usedArea.isEmpty()));
				localContext.add(localContext2);
				Rectangle.except(newFreeSpace, usedArea, newFreeSpace);
				if (!(_bodyAdapter.isDone())) {
					done = false;
				}
			}
		}
		
		/* add the section */
		if (done) {
			if (!(super.isDone())) {
				usedArea = super.writeAdapter(localContext, newFreeSpace);
				Rectangle.except(newFreeSpace, usedArea, newFreeSpace);
				
				if (!(super.isDone())) {
					done = false;
				}
			}
		}
		
		/* add footer table if there is one */
		if (localContext3 != null) {
			// The footer context is merged last so its content lands after the body and nested
			// sections, even though its space was reserved first.
			localContext.add(localContext3);
		}

		if (done) {
			setDone(done);
		}

		Rectangle usedSpace;
		
		// If the content has not been added to the parent context and the free space is unchanged
		// then zero space has been used as the free space height must not be zero for even the
		// smallest piece of of content to fit.
		//
		if (bodyNewFreeSpace.equals(newFreeSpace) 
						&& (_bodyAdapter != null || !_sectionAdapters.isEmpty())) {
			usedSpace = new Rectangle(freeSpace.getX(), freeSpace.getY(), 0, 0);
		} else {	
			// Add the local content to the parent context and calculate how much freespace has been 
			// used. Work with the new freespace rather than the header/footer freespace.
			context.add(localContext);				
			// The used height is the original free height minus what is left. For example, 700
			// free and 300 left gives 400 used.
			usedSpace = new Rectangle(freeSpace.getX(), freeSpace.getY(), 
							freeSpace.getWidth(), freeSpace.getHeight() - newFreeSpace.getHeight());
		}
		
		// Nested elements may have not made any changes to the FirstRowElementAdded flag. Make sure we
		// keep the state of the flag true.
		context.setFirsRowElementAdded(localContext.isFirstRowElementAdded());
		
		Logger.info("Exiting write(PdfPTable table, Rectangle freespace)", getClass().getName());
		return usedSpace;
	}

	/**
	 * Return true if all the sub-elements of this adapter are done.
	 * 
	 * @return True if the section, its header, body, footer, and all nested sections are done rendering.
	 */
	public boolean isDone() {
		final boolean doneHeader = _headerAdapter == null ? true : _headerAdapter.isDone();
		final boolean doneBody = _bodyAdapter == null ? true : _bodyAdapter.isDone();
		final boolean doneFooter = _footerAdapter == null ? true : _footerAdapter.isDone();

		return doneHeader && doneBody && doneFooter && super.isDone();
	}

	/**
     * Applies the scale factor to the section, its header, body, footer and nested sections.
     */
    public void applyScaling(float scaleFactor) throws ReportRenderException {
    	// First scale the section and its nested sections.
        super.applyScaling(scaleFactor);

        if (_headerAdapter != null) {
        	_headerAdapter.applyScaling(scaleFactor);
        }

        if (_bodyAdapter != null) {
        	_bodyAdapter.applyScaling(scaleFactor);
        }

        if (_footerAdapter != null) {
        	_footerAdapter.applyScaling(scaleFactor);
        }

        // The nested sections are scaled here after super.applyScaling, which is documented as
        // scaling them too. That can apply the factor to them twice.
        for (VisualAdapterInterface adapter : (List<VisualAdapterInterface>) _sectionAdapters) {
    		adapter.applyScaling(scaleFactor);
    	}
    }

	/**
	 * Not supported for sections.
	 */
	public Rectangle getDimensions(Rectangle freeSpace) throws ReportRenderException {
		throw new java.lang.UnsupportedOperationException();
	}
}
