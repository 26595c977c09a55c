package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.view.pdf.itext.DocumentInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * This adapter adapts a {@link com.ralnoro.report.models.View} for placement on a page. The ViewAdapter contains one
 * {@link com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter} for each {@link com.ralnoro.report.models.Section}
 * in the view. The ViewAdapter delegates most of the work
 * to its associated SectionAdapter. The SectionAdapter might, in turn, delegate some of the work to its associated
 * ParagraphAdapters, TableAdapters, etc.
 *
 * <p> <em>WARNING: Any part of this class might be changed in future releases. Do not use this class in application
 * code or other public APIs.</em> </p>
 *
 */
public class ViewAdapter extends AbstractSectionContainerAdapter {
    private Rectangle _availableSpace = null;
    private boolean _pageHeaderWritten = false;
    private boolean _pageFooterWritten = false;
    private RenderingContextInterface _renderingContext = null;

    protected float _topMargin;
    protected float _bottomMargin;

    /**
     * Prepares data for the current page: the page header, the section adapter at the given index and the page
     * footer.
     *
     * @param sectionIndex The index of the current section.
     * @throws DataException If a problem occurs during data preparation.
     */
    public void prepareData(int sectionIndex) throws DataException {

        // Fails fast when no sections are loaded, before any header or footer preparation.
        if (getSectionAdaptersCount() == 0) {
            // At least one section should be loaded!
            throw new IllegalStateException(RB.getStringResource("ViewAdapter.prepareData.Size.txt"));
        }

        // Validates the index before any adapter is prepared, so a bad index leaves the header,
        // section and footer untouched.
        if (containsAdapter(sectionIndex) == false) {
            // The sectionIndex is not in the collection
            String[] arg = {String.valueOf(sectionIndex)};
            String stringResource = RB.getStringResource("ViewAdapter.prepareData.Size.fmt.txt");
            throw new IllegalStateException(MessageFormat.format(stringResource, arg));
        }

        if (_pageHeaderAdapter != null) {
            _pageHeaderAdapter.prepareData();
        }

        // Order matters: header, then section, then footer, matching the order they are written on
        // the page.
        VisualAdapterInterface sectionAdapter = getSectionAdapter(sectionIndex);
        sectionAdapter.prepareData();

        if (_pageFooterAdapter != null) {
            _pageFooterAdapter.prepareData();
        }
    }

    /**
     * Prepares the adapter for the given <code>View</code> element and finds the sections lying between the first
     * and last page locators of the view configuration.
     *
     * @param viewElement         The <code>View</code> element to adapt to present.
     * @param reportSession       The ReportSession for the current report.
     * @throws ReportRenderException If something invalid is detected while preparing the adapter.
     */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException {
        super.prepareAdapter(viewElement, reportSession);
        PageLocatorInterface firstPage = reportSession.getViewConfiguration().getFirstPageLocator();
        PageLocatorInterface lastPage = reportSession.getViewConfiguration().getLastPageLocator();

        // A negative section index on a locator is treated as section 0. The same holds for the
        // last locator.
        int firstSection = firstPage.getSectionIndex() >= 0 ? firstPage.getSectionIndex() : 0;
        int lastSection = lastPage.getSectionIndex() >= 0 ? lastPage.getSectionIndex() : 0;

        // Called after super.prepareAdapter, so the view element and session are already set.
        findSections(firstSection, lastSection);
    }

    /**
     * Undo everything that was done while adapting presentation components to the one provided by the associated
     * {@link com.ralnoro.report.models.View}, effectively restoring the {@link ViewAdapter} to the
     * state it had upon construction.
     *
     * @throws ReportRenderException If the ViewAdapter should not be used after this method has been invoked.
     */
    public void resetAdapter() throws ReportRenderException {
        super.resetAdapter();
    }

    /**
     * Calculates the ideal scale factor of the current section based on the given page size.
     *
     * @param writablePageSize A <code>Rectangle</code> which describes the size and shape of the writable area available.
     * @return Returns the largest possible scalefactor so that the current page contents can be scaled down to fit into
     * the writable area without creating a page break.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public float calculateScaleFactor(Rectangle writablePageSize) throws ReportRenderException {
        SectionAdapter sectionAdapter = getCurrentSectionAdapter();
        return sectionAdapter.calculateScaleFactor(writablePageSize);
    }

    /**
     * Calculates the view's ideal scale factor based on the current range of pages to write. The scale factor will be
     * applied to all pages.
     *
     * @param writablePageSize A <code>Rectangle</code> which describes the size and shape of the writable area available.
     * @param startPageIndex   The first page in the range of pages to render.
     * @param endPageIndex     The (non-inclusive) last page in the range of pages to render.
     * @param pageNavigator    The PageNavigationInterface controlling what ordinal page numbers that
     *                         correspond to what data structures.
     * @param reportModel      The ReportModelInterface that supplies data for the document.
     * @return Returns the largest possible scalefactor for contents of every page in the given range so that they can be
     * scaled down to fit into the writable area without creating a page break.
     * @throws ReportRenderException If something invalid is detected during rendering.
     * @see PageNavigationInterface#getPageLocatorInterface(int)
     * @see ReportModelInterface#setPageLocator(PageLocatorInterface)
     */
    public float calculateScaleFactor(Rectangle writablePageSize, int startPageIndex, int endPageIndex, PageNavigationInterface pageNavigator,
                                      ReportModelInterface reportModel) throws ReportRenderException {
        // Starts at 1, so the result never exceeds 1. Content is only ever shrunk, never enlarged.
        // An empty range (start >= end) gives 1.
        float scaleFactor = 1;
        // Each locator in the range is loaded into the model and measured. The smallest factor
        // wins, so every page fits.
        for (int pageLocatorIndex = startPageIndex; pageLocatorIndex < endPageIndex; pageLocatorIndex++) {
            prepareDataForPageLocator(pageNavigator, pageLocatorIndex, reportModel);
            float scaleFactorForPageLocator = calculateScaleFactor(writablePageSize);
            scaleFactor = Math.min(scaleFactor, scaleFactorForPageLocator);

        }
        return scaleFactor;
    }

    private void applyScaling(Rectangle writablePageSize, int startPageIndex, int endPageIndex, PageNavigationInterface pageNavigator,
                              ReportModelInterface reportModel) throws ReportRenderException {
        // Without fit-to-page no factors are computed and data is not prepared here. Data
        // preparation then happens only in writePageLocators.
        if (_fitToPage) {
            float scaleFactor = calculateScaleFactor(writablePageSize, startPageIndex, endPageIndex, pageNavigator, reportModel);
            applyScaling(scaleFactor);
        }
    }

    /**
     * Scales the <code>ViewAdapter</code> by the given scaleFactor for the current page.
     *
     * @param scaleFactor The scaling factor to adjust the size by. The scaling will be done linearly, so 0.5 means half
     *                    the size.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public void applyScaling(float scaleFactor) throws ReportRenderException {
        _scaleFactor = scaleFactor;
        // A factor of exactly 1 skips the section and super scaling. The factor is still stored in
        // _scaleFactor.
        if (scaleFactor != 1) {
            SectionAdapter sectionAdapter = getCurrentSectionAdapter();
            sectionAdapter.applyScaling(scaleFactor);
            super.applyScaling(scaleFactor);
        }
    }

    private SectionAdapter getCurrentSectionAdapter() {
        // The model's section index picks the adapter. It must be within the loaded adapters or
        // the lookup fails.
        return (SectionAdapter) getSectionAdapter(getCurrentSectionAdapterIndex());
    }

    private int getCurrentSectionAdapterIndex() {
        return getReportSession().getReportDataModel().getSectionIndex();
    }

    /**
     * Lays out View contents within the boundaries described by the Rectangle given, by delegating to the current
     * section adapter.
     *
     * @param renderingContext The rendering context for the current rendering, holding references to Document and writer etc.
     * @param availableSpace   A <code>Rectangle</code> which describes the size and shape of the writable area available.
     *                         It is passed unmodified to the current section adapter (i.e. this is not a defensive copy).
     * @return A <code>Rectangle</code> describing the boundaries of what was just written.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle availableSpace) throws ReportRenderException {
        _renderingContext = renderingContext;
        // Sets the context before delegating, so getLatestRenderingContext reflects this write
        // even if the section write throws.
        return getCurrentSectionAdapter().write(renderingContext, availableSpace);
    }

    /**
     * Determines if the Adapter is done writing the View. Does not reference or use the Document to reach this
     * conclusion.
     *
     * @return Returns true if there is no more contents to add via the ViewAdapter.
     */
    public boolean isDone() {
        // Delegate to the current Section Adapter
        return getCurrentSectionAdapter().isDone();
    }


    /**
     * Sets the top margin used when writing the page header.
     *
     * @param topMargin The top margin.
     */
    public void setTopMargin(float topMargin) {
        _topMargin = topMargin;

    }

    /**
     * Sets the bottom margin used when writing the page footer.
     *
     * @param bottomMargin The bottom margin.
     */
    public void setBottomMargin(float bottomMargin) {
        _bottomMargin = bottomMargin;
    }

    /**
     * Writes the contents of the current page locator, starting new pages as needed until the current section
     * adapter is done.
     *
     * @param renderingContext The rendering context for the current rendering.
     * @throws DataException         If there is a problem accessing the data.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public void writePageLocator(RenderingContextInterface renderingContext) throws DataException,
            ReportRenderException {

        _renderingContext = renderingContext;

        View view = (View) getViewElement();
        // The section is looked up by the model's current section index. That index must match the
        // adapter chosen by getCurrentSectionAdapter.
        Section section = (Section) view.getSections().get(getReportSession().getReportDataModel().getSectionIndex());
        boolean hasSectionPageBreak = hasSectionPageBreak(section);
        boolean hasByGroupPageBreak = hasByGroupPageBreak(section);
        // These three flags are computed once, before the loop, because the section does not
        // change while its pages are written.
        boolean nextSectionIsStpSection = nextSectionIsStpSection(view, getReportSession().getReportDataModel()
                .getSectionIndex());

        try {
            do {
                // Cancellation is checked before and after each write. A long section can then be
                // stopped between pages without starting another one.
                getReportSession().getCancellation().throwIfCancelled();
                writeHeaderAndFooter(renderingContext, _availableSpace);
                Rectangle usedSpace = writeAdapter(renderingContext, _availableSpace);
                // See if we should abort the document generation
                getReportSession().getCancellation().throwIfCancelled();

                float totalHeight = usedSpace.getHeight();
                float availableHeight = _availableSpace.getHeight();

                // A section adapter must never report more height than it was given. Overflowing
                // here is a hard error rather than a silent clip.
                if (totalHeight > availableHeight) {
                    String[] args = {
                            Float.toString(totalHeight), Float.toString(availableHeight)
                    };
                    String stringResource = RB
                            .getStringResource("ViewAdapter.pdf.itext.writePageLocator.Height.fmt.txt");
                    throw new ReportRenderException(MessageFormat.format(stringResource, args));
                }

                // The written block is consumed from the top of the area. Example: Y=50, height
                // 610 and 200 used gives Y=250, height 410. The next pass of the loop writes into
                // what remains.
                _availableSpace = new Rectangle(_availableSpace.getX(), _availableSpace.getY() + totalHeight,
                        _availableSpace.getWidth(), availableHeight - totalHeight);

                // Start a new page if content remains, the next section is a SAS process section or
                // the section or one of its by-groups requests a page break
                if (!isDone() || nextSectionIsStpSection || hasSectionPageBreak || hasByGroupPageBreak) {
                    newPage(renderingContext);
                }

                // The root outline is reset after every pass, so outline entries start fresh for
                // each page written.
                renderingContext.getOutlineHelper().resetRootOutline();
            } while (!isDone());

        } catch (NavigationException e) {
            throw new ReportRenderException(e, RB.getStringResource("ViewAdapter.pdf.itext.writePageLocator.NavigationException.txt"));
        } catch (ReportModelException e) {
            throw new ReportRenderException(e, RB.getStringResource("ViewAdapter.pdf.itext.writePageLocator.ReportModelException.txt"));
        }
    }

    /**
     * Returns false for the last section, because there is no next section to inspect.
     */
    private static boolean nextSectionIsStpSection(View view, int sectionIndex) {
        boolean result = false;
        int nextSectionIndex = sectionIndex + 1;
        if (nextSectionIndex < view.getSections().size()) {
            Section nextSection;
            nextSection = (Section) view.getSections().get(nextSectionIndex);
            result = nextSection instanceof SASProcessSection;
        }
        return result;
    }

    /**
     * Determines whether a page break follows the given section. A section with its own page setup always breaks;
     * otherwise a "pageBreakAfter" style value of "avoid" suppresses the break.
     *
     * @param section The section to check.
     * @return true if a page break should follow the section.
     */
    private static boolean hasSectionPageBreak(Section section) {
        // Breaking after a section is the default. Only an explicit avoid, and only on a section
        // without its own page setup, turns it off.
        boolean pageBreakAfter = true; // default behaviour

        String pageBreakAfterValue = section.getEffectiveStylePropertyValue("pageBreakAfter");
        if (section.getPageSetup() != null) {
            pageBreakAfter = true;
        } else if (pageBreakAfterValue != null && pageBreakAfterValue.equalsIgnoreCase("avoid")) {
            pageBreakAfter = false;
        }

        return pageBreakAfter;
    }

    private static boolean hasByGroupPageBreak(Section section) {
        boolean byGroupPageBreak = false;

        if (section instanceof ByGroupSection) {
            ByGroupSection byGroupSection = (ByGroupSection) section;
            // Any break value other than exactly no, including a different case, counts as a page
            // break. A null value throws here.
            if (!byGroupSection.getBreak().equals("no")) {
                byGroupPageBreak = true;
            }

        }

        // Recurses through all nested sections. One by-group anywhere in the subtree that breaks
        // makes the whole section break.
        List subSections = section.getSections();
        Iterator subSectionsIterator = subSections.iterator();
        while (subSectionsIterator.hasNext()) {
            Section subSection = (Section) subSectionsIterator.next();
            if (hasByGroupPageBreak(subSection)) {
                byGroupPageBreak = true;
            }
        }
        return byGroupPageBreak;
    }

    /**
     * Starts a new page. Resets the margins of the rendering context to those of the document, clears the context
     * and marks header and footer as not yet written.
     *
     * @param renderingContext The rendering context for the current rendering.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public void newPage(RenderingContextInterface renderingContext) throws ReportRenderException {

        _renderingContext = renderingContext;

        DocumentInterface document = renderingContext.getDocument();

        // The context margins go back to the document's margins. This undoes margins that were set
        // for the previous page's header and footer.
        renderingContext.setTopMargin(document.getTopMargin());
        renderingContext.setBottomMargin(document.getBottomMargin());

        renderingContext.clear();

        // Checked after the context is cleared but before the document advances, so a cancelled
        // run adds no blank page.
        getReportSession().getCancellation().throwIfCancelled();

        // A false result from newPage means no page was started. Continuing would write into stale
        // space, so it is an error.
        if (document.newPage() == false) {
            throw new ReportRenderException(RB.getStringResource("ViewAdapter.pdf.itext.newPage.NewPage.txt"));
        }

        // A fresh full-page rectangle replaces the consumed one. The header and footer then shrink
        // it again on the next pass.
        _availableSpace = document.getEmptyPageSize();

        // Mark this page as "header not yet written"
        _pageHeaderWritten = false;
        _pageFooterWritten = false;

    }

    /**
     * Writes a designated range of pages. It writes a designated range of {@link
     * com.ralnoro.report.render.models.navigation.PageLocatorInterface} s from this View. It narrows the set of pages to
     * write down to a single page in {@link #writePageLocator(RenderingContextInterface)}.
     *
     * @param startPageIndex           The (inclusive) start index of the first page to write.
     * @param endPageIndex             The (non-inclusive) last index of the pages to write.
     * @param pageNavigationInterface  The controller determining what page locator correspond to a specific page number.
     * @param renderingContext         The context for the current run, holding information about the document and relevant
     *                                 classes.
     * @param reportModelInterface     The data instance to use while building the representation.
     * @throws ReportRenderException In case the document conversion fails for some reason.
     * @see #writePageLocator(RenderingContextInterface)
     * @see PageNavigationInterface#getPageLocatorInterface(int)
     */
    public void writePageLocators(int startPageIndex, int endPageIndex,
                                  PageNavigationInterface pageNavigationInterface, RenderingContextInterface renderingContext,
                                  ReportModelInterface reportModelInterface) throws ReportRenderException {

        // Remember the context in case there is a need to reference it later
        _renderingContext = renderingContext;

        // The writable area is created only on the first call. Later calls continue in the space
        // left on the current page, which newPage resets.
        if (_availableSpace == null) {
            _availableSpace = renderingContext.getDocument().getEmptyPageSize();
        }

        // Is the ViewAdapter scaled to fit the page?
        applyScaling(_availableSpace, startPageIndex, endPageIndex, pageNavigationInterface, reportModelInterface);

        // Write each pageLocator into a PDF page
        for (int pageLocatorIndex = startPageIndex; pageLocatorIndex < endPageIndex; pageLocatorIndex++) {
            // The model is moved to each page locator before writing, so the current section index
            // follows the locator.
            prepareDataForPageLocator(pageNavigationInterface, pageLocatorIndex, reportModelInterface);
            writePageLocator(renderingContext);
        }

    }

    private void prepareDataForPageLocator(PageNavigationInterface pageNavigationInterface, int pageLocatorIndex,
                                           ReportModelInterface reportModelInterface) throws ReportRenderException, DataException {


        PageLocatorInterface pageLocator = null;
        try {
            // Navigation and model failures are wrapped in ReportRenderException with separate
            // messages, so the caller can tell which step failed.
            pageLocator = pageNavigationInterface.getPageLocatorInterface(pageLocatorIndex);
        } catch (NavigationException e) {
            throw new ReportRenderException(e, RB.getStringResource("ViewAdapter.pdf.itext.prepareDataForPageLocator.PageLocator.txt"));
        }
        try {
            reportModelInterface.setPageLocator(pageLocator);
        } catch (ReportModelException e) {
            throw new ReportRenderException(e, RB.getStringResource("ViewAdapter.pdf.itext.prepareDataForPageLocator.SetPageLocator.txt"));
        }
        // The index is read after setPageLocator, so it reflects the new locator.
        prepareData(getCurrentSectionAdapterIndex());
    }


    /**
     * Writes the header and the footer on the current page, once per page. The current section's own page header or
     * footer is used if it has one; otherwise the view's is written.
     *
     * @param renderingContext The rendering context for the current rendering.
     * @param availableSpace   The component describing the writable boundaries. The passed in {@link Rectangle} object is
     *                         a "live" instance and is reduced by the space taken by the header and footer.
     * @throws ReportRenderException If something invalid is detected during rendering.
     */
    public void writeHeaderAndFooter(RenderingContextInterface renderingContext, Rectangle availableSpace) throws ReportRenderException {
        _renderingContext = renderingContext;
        float headerHeight;
        float footerHeight;

        // Write page header if not yet written on this page
        RenderingContextInterface headerFooterContext = renderingContext.clone(1);


        if (_pageHeaderWritten == false) {

            // The flag is set before writing, so a failing header is not retried on the same page.
            // Only newPage clears it again.
            _pageHeaderWritten = true;

            headerHeight = 0;

            SectionAdapter currentSection = getCurrentSectionAdapter();
            // Prefer the section's own page header
            if (currentSection.hasPageHeader()) {
                headerHeight = currentSection.writePageHeader(headerFooterContext, availableSpace, _topMargin);
            } else {
                headerHeight = writePageHeader(headerFooterContext, availableSpace, _topMargin);
            }


            // Make sure the header was not too big for the page
            if (headerHeight <= availableSpace.getHeight()) {

                // Header output is not counted as page content, so the document can still treat
                // the page as empty.
                headerFooterContext.getDocument().setContentAdded(false);

                //make sure the available text area will be correct
                headerFooterContext.setTopMargin(headerHeight); // the top of the actual view
                // Only applied when the header fits. The new top edge is set to headerHeight
                // rather than Y + headerHeight, so the header is measured from the page top.
                // Example: a 700-high area with a 50-high header becomes Y=50, height 650.
                availableSpace.setRect(availableSpace.getX(), headerHeight, availableSpace.getWidth(), availableSpace
                        .getHeight()
                        - headerHeight);
            } else {
                Logger.warn("The header was too big for the paper and was discarded.", this.getClass());
            }

        }

        // Write page footer if not yet written on this page
        if (_pageFooterWritten == false) {
            _pageFooterWritten = true;

            footerHeight = 0;

            AbstractSectionContainerAdapter currentSection = getCurrentSectionAdapter();
            if (currentSection.hasPageFooter()) {
                footerHeight = currentSection.writePageFooter(headerFooterContext, availableSpace, _bottomMargin);
            } else {
                footerHeight = writePageFooter(headerFooterContext, availableSpace, _bottomMargin);
            }

            headerFooterContext.getDocument().setContentAdded(false);

            // make sure the available text area will be correct
            headerFooterContext.setBottomMargin(footerHeight);
            // Unlike the header, the footer is subtracted even when it is taller than the
            // remaining space, so the height can go negative. Example: height 650 and a 40-high
            // footer leaves 610.
            availableSpace.setRect(availableSpace.getX(), availableSpace.getY(), availableSpace.getWidth(),
                    availableSpace.getHeight() - footerHeight);
        }
    }

    /**
     * Calculates the dimensions of this View.
     *
     * @param writablePageSize A <code>Rectangle</code> which describes the size and shape of the writable area available.
     * @return The dimensions of this page.
     * @throws UnsupportedOperationException Always; currently unimplemented.
     */
    public Rectangle getDimensions(Rectangle writablePageSize) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the latest rendering context that was used by the view.
     *
     * @return The latest rendering context, or null if none has been used yet.
     */
    public RenderingContextInterface getLatestRenderingContext() {
        return this._renderingContext;
    }
}
