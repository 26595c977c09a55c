/*
 * Builds and drives child adapters for the sections of a View or Section and for its page header
 * and footer bands. prepareAdapter runs first: it reads the page setup and creates the header and
 * footer adapters. findSections then creates one prepared adapter per section, keyed by its
 * position in the element's section list. prepareData runs header, sections and footer in that
 * order. writeAdapter writes the sections in insertion order into shrinking space, while
 * subclasses place the bands with writePageHeader and writePageFooter, which return the larger of
 * the margin and the band's height.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.HeaderFooterAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.PageHeaderFooterAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSectionContainerAdapter extends AbstractAdapter
{

	/**
	 * Used by subclasses such as ByGroupSectionAdapter to resolve business queries and data items.
	 */
	AdapterUtilsInterface _adapterUtils = new AdapterUtils();
	protected PageHeaderFooterAdapter _pageHeaderAdapter = null;
	protected PageHeaderFooterAdapter _pageFooterAdapter = null;
	protected boolean _fitToPage = false;
	protected PageSetup _pageSetup = null;

	/**
	 * Keys are each section's position in the element's full section list, so a partial range
	 * keeps its original numbers; LinkedHashMap iteration follows insertion order, which is the
	 * order sections are written and prepared.
	 */
	private Map _sectionAdapters = new LinkedHashMap();

	/**
	 * Takes every section of the element and numbers it from 0; an element that is neither a
	 * Section nor a View fails on the View cast.
	 */
	public void findSections() throws ReportRenderException
	{
		List sections;
		if (getViewElement() instanceof Section)
		{
			sections =
				((Section) getViewElement()).getSections();
		}
		else
		{
			sections = ((View) getViewElement()).getSections();
		}
		addSectionAdapters(sections, 0);
	}

	/**
	 * The end index is inclusive: subList(start, end + 1) with 2 and 4 adds sections 2, 3 and 4
	 * under keys 2, 3 and 4; indexes outside the list fail in subList.
	 */
	public void findSections(int startSection, int endSection)  throws ReportRenderException {
		if (getViewElement() instanceof View) {
			List sections = ((View)getViewElement()).getSections();
			List sectionsToAdd = sections.subList (startSection,endSection+1);
			addSectionAdapters (sectionsToAdd, startSection);
		} else {
			throw new ReportRenderException ("Invalid element type.  Expected a View element.");
		}

	}

	/**
	 * For each section the factory creates an adapter, which is wired to the factory mapper and to
	 * this parent before prepareAdapter runs, then stored under the running index; reusing an
	 * index replaces the earlier adapter but keeps its place in iteration order.
	 */
	private void addSectionAdapters (List sections, int startSectionIndex) throws ReportRenderException {
		int index = startSectionIndex;
		for(Iterator iter = sections.iterator(); iter.hasNext();)
		{
			Section section = (Section) iter.next();

		  VisualAdapterInterface adapter =
				(VisualAdapterInterface) getAdapterFactoryMapper().createAdapter(section);

			initializeAdapter(adapter);

			adapter.prepareAdapter(section, getReportSession());

			addSectionAdapter(index++, adapter);
		}
	}

	/**
	 * Must run before the child's prepareAdapter so the child can already reach the factory mapper
	 * and its parent.
	 */
	protected void initializeAdapter(VisualAdapterInterface childAdapter)
	{
		childAdapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
		childAdapter.setParent(this);
	}

	protected final void addSectionAdapter(int index, VisualAdapterInterface adapter){
		_sectionAdapters.put(new Integer(index), adapter);
	}

	protected final VisualAdapterInterface getSectionAdapter(int index){
		return (VisualAdapterInterface) _sectionAdapters.get(new Integer(index));
	}

	protected final void clearSectionAdapters(){
		_sectionAdapters.clear();
	}

	protected final boolean containsAdapter(int index){
		return _sectionAdapters.containsKey(new Integer(index));
	}

	protected final Iterator sectionAdaptersIterator(){
		return _sectionAdapters.values().iterator();
	}

	protected final int getSectionAdaptersCount(){
		return _sectionAdapters.size();
	}

	/**
	 * Header first, then sections in stored order, then footer; absent bands are skipped.
	 */
	public void prepareData() throws DataException
	{
		if (_pageHeaderAdapter != null) {
			_pageHeaderAdapter.prepareData();
		}

		for (Iterator iter = sectionAdaptersIterator(); iter.hasNext();)
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) iter.next();
			adapter.prepareData();
		}

		if (_pageFooterAdapter != null) {
			_pageFooterAdapter.prepareData();
		}

	}

	/**
	 * Only a View sets _fitToPage, true when its page fit is "FitToWidth" in any case; for a
	 * Section it keeps its current value, false by default.
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)
		throws ReportRenderException
	{
		super.prepareAdapter(viewElement, reportSession);

		if (viewElement instanceof Section) {
			_pageSetup = ((Section) viewElement).getPageSetup();
		} else {
			_pageSetup = ((View) viewElement).getPageSetup();
			_fitToPage = _pageSetup != null && _pageSetup.getPageFit().equalsIgnoreCase("FitToWidth");
		}

		// With no page setup the band adapters are not created here and keep their current values,
		// so writePageHeader and writePageFooter return only the margins.
		if (_pageSetup != null) {
			//Page Header
			PageHeader pageHeader = fetcPageHeader(_pageSetup);
			if (pageHeader != null) {
				_pageHeaderAdapter = new PageHeaderFooterAdapter();
				initializeAdapter(_pageHeaderAdapter);
				_pageHeaderAdapter.prepareAdapter(pageHeader, getReportSession());
			}

			//Page Footer
			PageFooter pageFooter = fetchPageFooter(_pageSetup);
			if (pageFooter != null) {
				_pageFooterAdapter = new PageHeaderFooterAdapter();
				initializeAdapter(_pageFooterAdapter);
				_pageFooterAdapter.prepareAdapter(pageFooter, getReportSession());
			}
		}
	}

	/**
	 * Returns the first footer of the list, or null when the list is empty.
	 */
	private static PageFooter fetchPageFooter(PageSetup pageSetup) {
		List pageFooters = pageSetup.getPageFooters();
		//NOTE Only the first PageFooter in the list is used.
		PageFooter pageFooter = null;
		if (pageFooters.size() > 0) {
			pageFooter = (PageFooter) pageFooters.get(0);
		}
		return pageFooter;
	}

	private static PageHeader fetcPageHeader(PageSetup pageSetup) {
		List pageHeaders = pageSetup.getPageHeaders();
		//NOTE Only the first PageHeader in the list is used.
		PageHeader pageHeader = null;
		if (pageHeaders.size() > 0) {
			pageHeader = (PageHeader) pageHeaders.get(0);
		}
		return pageHeader;
	}

	/**
	 * Writes into remainingSpace, which shrinks after each adapter. Finished adapters are skipped.
	 * The loop stops once the context asks for a page break or after an adapter remains
	 * unfinished, so later sections wait for the next call. The result keeps the origin and width
	 * of spaceAvailable and has the height actually used: 700 available and 250 left gives 450.
	 */
	public Rectangle writeAdapter(final RenderingContextInterface sectionContext,
		Rectangle spaceAvailable) throws ReportRenderException
	{
		Rectangle remainingSpace = new Rectangle(spaceAvailable);
		Iterator iterator = sectionAdaptersIterator();
		while (iterator.hasNext() && !sectionContext.isPageBreakNeeded())
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) iterator.next();
			if (adapter.isDone())
			{
				continue;
			}
			Rectangle usedSpace =
				adapter.write(sectionContext, remainingSpace);
			// Removes the used area from remainingSpace in place, so the next adapter starts below
			// it.
			Rectangle.except(remainingSpace, usedSpace, remainingSpace);

			if (adapter.hasPageBreak())
			{
				sectionContext.setPageBreakNeeded(true);
			}
			if (!adapter.isDone()) break;
		}

		return Rectangle.newRectangleBasedOn(spaceAvailable, spaceAvailable.getWidth(),
			spaceAvailable.getHeight() - remainingSpace.getHeight());
	}

	/**
	 * True only when every section adapter is done; with no adapters it is true.
	 */
	public boolean isDone()
	{
		for (Iterator it = sectionAdaptersIterator(); it.hasNext();)
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) it.next();
			if (!adapter.isDone())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the page header and footer bands take the factor.
	 */
	public void applyScaling(final float scaleFactor) throws ReportRenderException {
		if (hasPageHeader()) {
			_pageHeaderAdapter.applyScaling(scaleFactor);
		}
		if (hasPageFooter()) {
			_pageFooterAdapter.applyScaling(scaleFactor);
		}
		//NOTE Section adapters are not scaled here.
	}

	/**
	 * The header is written starting headerFromEdge below the top of spaceAvailable, and its full
	 * extent is that offset plus the consumed height. With offset 18, header 30 and margin 36,
	 * total 48 exceeds the margin, so 48 is returned; without a header the margin is returned.
	 */
	protected float writePageHeader(final RenderingContextInterface renderingContext,
			Rectangle spaceAvailable, float topMargin) throws ReportRenderException {
		float totalHeaderHeight = 0;

		//Header
		if (_pageHeaderAdapter != null) {
			//Compute offset from edge
			float headerFromEdge = fetchHeaderFromEdgeOffset();

			//Setup header region
			Rectangle headerSpace = new Rectangle(spaceAvailable.getX(), spaceAvailable.getY() + headerFromEdge,
					spaceAvailable.getWidth(), spaceAvailable.getHeight());

			//Write header
			Rectangle spaceConsumed = _pageHeaderAdapter.write(renderingContext, headerSpace);
			float headerHeight = spaceConsumed.getHeight();
			totalHeaderHeight = headerFromEdge + headerHeight;

			if (totalHeaderHeight > spaceAvailable.getHeight()) {
				throw new ReportRenderException("PageHeader too high for page... ");
			}
		}

		return Math.max(topMargin, totalHeaderHeight);
	}

	/**
	 * The footer is measured before it is written so it can be placed against the page bottom. On
	 * a 792-point page with offset 18 and footer height 24, the total is 42 and footerY is 750.
	 * The result is the larger of the margin and that total, and a total taller than the space
	 * fails.
	 */
	protected float writePageFooter(final RenderingContextInterface renderingContext,
			Rectangle spaceAvailable, float bottomMargin) throws ReportRenderException {
		float totalFooterHeight = 0;

		//Footer
		if (_pageFooterAdapter != null) {
			Rectangle footerSpace = HeaderFooterAdapter.fetchHeaderFooterSpace(_pageFooterAdapter, renderingContext, spaceAvailable);
			float footerHeight = footerSpace.getHeight();
			totalFooterHeight = fetchFooterFromEdgeOffset() + footerHeight;
			if (totalFooterHeight > spaceAvailable.getHeight()) {
				throw new ReportRenderException("PageFooter too high for page... ");
			}

			//Setup footer region
			float footerY = renderingContext.getDocument().getPageSize().getHeight() - totalFooterHeight;
			footerSpace = new Rectangle(spaceAvailable.getX(), footerY,
					spaceAvailable.getWidth(), footerHeight);

			//Write footer
			_pageFooterAdapter.write(renderingContext, footerSpace);
		}

		return Math.max(bottomMargin, totalFooterHeight);
	}

	/**
	 * Uses the session default unless a page setup exists: this container's own setup first,
	 * otherwise the report view's. The offset is taken in points and rounded up, so 17.2 becomes
	 * 18.
	 */
	private float fetchHeaderFromEdgeOffset() {
		float headerFromEdge = getReportSession().getFloatProperty("HEADER_FOOTER_FROM_EDGE_DEFAULT");
		if (_pageSetup != null) {
			//Use nested section's PageSection
			headerFromEdge = (float) _pageSetup.getOffsetHeader().getMagnitude("pt");
		} else {
			//Use view section's PageSection
			PageSetup viewPageSetup = getViewElement().getSASReport().getView().getPageSetup();
			if (viewPageSetup != null) {
				headerFromEdge = (float) viewPageSetup.getOffsetHeader().getMagnitude("pt");
			}
		}

		return (float) Math.ceil(headerFromEdge);
	}

	/**
	 * Same lookup order and rounding as the header offset, using the footer offset.
	 */
	private float fetchFooterFromEdgeOffset() {
		float footerFromEdge = getReportSession().getFloatProperty("HEADER_FOOTER_FROM_EDGE_DEFAULT");
		if (_pageSetup != null) {
			//Use nested section's PageSection
			footerFromEdge = (float) _pageSetup.getOffsetFooter().getMagnitude("pt");
		} else {
			//Use view section's PageSection
			PageSetup viewPageSetup = getViewElement().getSASReport().getView().getPageSetup();
			if (viewPageSetup != null) {
				footerFromEdge = (float) viewPageSetup.getOffsetFooter().getMagnitude("pt");
			}
		}

		return (float) Math.ceil(footerFromEdge);
	}

	boolean hasPageHeader() {
		return (_pageHeaderAdapter != null);
	}

	boolean hasPageFooter() {
		return (_pageFooterAdapter != null);
	}

	public boolean getFitToPage() {
		return _fitToPage;
	}

	@Override
	public void dispose() throws ReportRenderException {
		super.dispose();
		// Only the map is emptied; the child adapters themselves are not disposed here.
		clearSectionAdapters();

		_pageHeaderAdapter = null;
		_pageFooterAdapter = null;

	}


}
