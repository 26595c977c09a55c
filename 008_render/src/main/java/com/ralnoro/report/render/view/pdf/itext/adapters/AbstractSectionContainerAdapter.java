/*
 * Builds and drives child adapters for the nested sections of a Section or View element, plus
 * optional page header and footer adapters taken from that element's page setup. prepareAdapter
 * must run first: it records the page setup and creates the header and footer adapters, and
 * findSections then creates one wired and prepared child adapter per section. prepareData passes
 * the data model to the header, then each section adapter, then the footer, in that order.
 * writeAdapter writes the unfinished section adapters in list order into a shrinking available
 * area and returns the height consumed, while isDone reports completion only once every child is
 * done. Subclasses place the header and footer with writePageHeader and writePageFooter, which pad
 * with empty spacer cells up to a requested height.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.configuration.Configuration;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.PageHeaderFooterAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSectionContainerAdapter extends AbstractAdapter {
    
    /**
     * Created by prepareAdapter from the first page header and first page footer of the page
     * setup; each stays null when there is none, which is what hasPageHeader and hasPageFooter
     * test.
     */
    protected PageHeaderFooterAdapter _pageHeaderAdapter = null;
    protected PageHeaderFooterAdapter _pageFooterAdapter = null;
    /**
     * When true, dispose clears the page headers of the view's page setup and then resets this
     * flag.
     */
    private boolean _addedPageHeader = false;
    /**
     * Only set for a View element, and true only when its page setup reports a fit-to-page-width
     * value of exactly 1; a null page setup gives false.
     */
    protected boolean _fitToPage = false;
    /**
     * May be null; the header and footer writers then fall back to the page setup of the report's
     * view.
     */
    protected PageSetup _pageSetup = null;
    
    /**
     * Child adapters in section order, filled by findSections; prepareData, writeAdapter, isDone
     * and dispose all walk this list.
     */
    protected List _sectionAdapters = new LinkedList();
    
    
    public AbstractSectionContainerAdapter() {

        Logger.info("AbstractSectionContainerAdapter() created", getClass().getName());
    }
    
    /**
     * Needs prepareAdapter to have set the element and session. A ByGroupSection with valid data
     * gets FlattenedByGroupSectionAdapter when its break value is exactly "no" and
     * ByGroupSectionAdapter for any other value; a SASProcessSection gets
     * SASProcessSectionAdapter; everything else, including a by-group section whose data check
     * fails, gets a plain SectionAdapter.
     */
    public void findSections() throws ReportRenderException {
        
        Logger.info("Entering findSections().", getClass().getName());
        
        List sections = null;
        // Any element that is not a Section is cast to View, so another element type fails here
        // with a ClassCastException.
        if (getViewElement() instanceof Section) {
            sections = ((Section) getViewElement()).getSections();
        }        
        else {
            sections = ((View) getViewElement()).getSections();
        }
        
        Iterator iter = sections.iterator();
        while (iter.hasNext()) {
            Section section = (Section)iter.next();
            VisualAdapterInterface sectionAdapter = null;
            if (section instanceof ByGroupSection && AdapterUtils.hasValidData(section)) {
                if (((ByGroupSection)section).getBreak().equals("no")) {
                    sectionAdapter = new FlattenedByGroupSectionAdapter();
                } else {
                    sectionAdapter = new ByGroupSectionAdapter();
                }
            }
            else if(section instanceof SASProcessSection) {
            	sectionAdapter = new SASProcessSectionAdapter();            	
            }
            else {
                sectionAdapter = new SectionAdapter();
            }
            
            // Wiring comes before prepareAdapter so the child already has the shared image
            // handler, factory mapper and this adapter as parent while it prepares.
            initializeAdapter(sectionAdapter);
            sectionAdapter.prepareAdapter(section, getReportSession());
            _sectionAdapters.add(sectionAdapter);        
        }

        Logger.info("Exiting findSections().", getClass().getName());
    }

    /**
     * Shared by the section, header and footer adapters so all children reuse this adapter's image
     * handler and factory mapper and report back to this adapter as parent.
     */
    protected void initializeAdapter(VisualAdapterInterface adapter) {
        
        adapter.setImageHandler(getImageHandler());
        adapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
        adapter.setParent(this);
    }

    public void prepareData(ReportDataModelInterface reportDataModel)
        throws DataException {
        
        Logger.info("Entering prepareData()", getClass().getName());
        
        // Stored before the children are prepared; an exception from any child stops the remaining
        // children, which are then left unprepared.
        this._reportDataModel = reportDataModel;

        if (_pageHeaderAdapter != null) {
            _pageHeaderAdapter.prepareData(reportDataModel);
        }
        
        Iterator iter = _sectionAdapters.iterator();
        while (iter.hasNext()) {
            VisualAdapterInterface sectionAdapter = 
                (VisualAdapterInterface) iter.next();
            sectionAdapter.prepareData(reportDataModel);        
        }
        
        if (_pageFooterAdapter != null) {
            _pageFooterAdapter.prepareData(reportDataModel);
        }

        
        Logger.info("Exiting prepareData()", getClass().getName());
    }




    /**
     * Only the first page header and first page footer in the page setup are used; any further
     * entries are ignored, and an empty list creates no adapter.
     */
    public void prepareAdapter(ViewElement viewElement,
        ReportSession reportSession) throws ReportRenderException {
       
        // Runs first so that getReportSession and getViewElement return the passed values when the
        // header and footer adapters are prepared.
        super.prepareAdapter(viewElement, reportSession);

        if (viewElement instanceof Section) {                        
            _pageSetup = ((Section) viewElement).getPageSetup();
        }
        else {
                      
            _pageSetup = ((View) viewElement).getPageSetup();
            _fitToPage = _pageSetup == null ? false : (_pageSetup.getFitToPageWidth() == 1);
        }

        if (_pageSetup != null) {
            List pageHeaders = _pageSetup.getPageHeaders();
            PageHeader ph = null;
            if (pageHeaders.size() > 0) {
                ph = (PageHeader)pageHeaders.get(0);
            }
            if (ph != null) {
                _pageHeaderAdapter = new PageHeaderFooterAdapter();
                initializeAdapter(_pageHeaderAdapter);
                _pageHeaderAdapter.prepareAdapter(ph, getReportSession());
            }
            List pageFooters = _pageSetup.getPageFooters();
            PageFooter pf = null;
            if (pageFooters.size() > 0) {
                pf = (PageFooter)pageFooters.get(0);
            }
            if (pf != null) {
                _pageFooterAdapter = new PageHeaderFooterAdapter();
                initializeAdapter(_pageFooterAdapter);
                _pageFooterAdapter.prepareAdapter(pf, getReportSession());
            }
        }

    }


    /**
     * Returns a rectangle at the container's origin and width whose height is the container height
     * minus what is still available. For example, with a container height of 500 and two sections
     * using 120 and 80, 300 remains available and the returned height is 200. A section that does
     * not finish ends the pass, so a later call resumes with it.
     */
    public Rectangle writeAdapter(RenderingContextInterface renderingContext,
        Rectangle containerRectangle) throws ReportRenderException {

        //
        //
        //Maintain a separate rectangle to represent the portion of the 
        //containerRectangle that remains available to write to.  We'll fill
        //in this rectangle by excepting out the rectangle written to by
        //each Section.
        //
        Rectangle availableRect = new Rectangle(containerRectangle);
        Rectangle writtenRect = new Rectangle(containerRectangle);

        
        Iterator iter = _sectionAdapters.iterator();
        while (iter.hasNext()) {
            VisualAdapterInterface sectionAdapter =
                (VisualAdapterInterface) iter.next();
            
            // Sections finished on an earlier pass are skipped, so each call starts at the first
            // section that still has output.
            if (sectionAdapter.isDone()) {
                continue;
            }

            // A stored process section's output is removed from the available area, so it adds
            // to the returned height.
            if(sectionAdapter instanceof SASProcessSectionAdapter) {                	
            		// A stored process section is written out and ends this pass.
            		writtenRect = sectionAdapter.write(renderingContext, availableRect);
            		Rectangle.except(availableRect, writtenRect, availableRect);
            		break;
            	
            }

            // The result of except is written back into availableRect, so each following section
            // is offered only the space below what has already been written.
            Rectangle.except(availableRect, 
                sectionAdapter.write(renderingContext, availableRect),
                availableRect);
            
            if (!sectionAdapter.isDone()) {
                //
                //
                //Current section didn't finish writing itself out.  We will
                //not write out any succeeding sections, since we don't want
                //later sections to "barge in".
                //
                break;
            }
            
        }


        return new Rectangle(containerRectangle.getX(),
            containerRectangle.getY(), containerRectangle.getWidth(),
            containerRectangle.getHeight() - availableRect.getHeight());
    }

    /**
     * An empty child list counts as done; FlattenedByGroupSectionAdapter clears its list when
     * there are no groups and so reports done at once.
     */
    public boolean isDone() {
        
        Iterator iter = _sectionAdapters.iterator();
        while (iter.hasNext()) {
            VisualAdapterInterface sectionAdapter =
                (VisualAdapterInterface) iter.next();
            
            if (!sectionAdapter.isDone()) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Only the header and footer are scaled here; subclasses that hold section content override
     * this to scale it.
     */
    public void applyScaling(float factor) throws ReportRenderException {
        if (hasPageHeader()) {            
            _pageHeaderAdapter.applyScaling(factor);
        }

        if (hasPageFooter()) {
            _pageFooterAdapter.applyScaling(factor);
        }
    }

    /**
     * Returns the vertical space used, never less than currentHeight. With a header, a spacer of
     * the offset height comes first and then the header. For example, an offset of 36, a header of
     * 20 and a currentHeight of 70 give 56, so a second spacer of 14 is added and 70 is returned.
     * Without a header the result starts at 0, so a single spacer of currentHeight is added.
     */
    protected float writePageHeader(RenderingContextInterface renderingContext, Rectangle availableRect, 
                                    float currentHeight) throws ReportRenderException {
        Rectangle phLeftCellRect = new Rectangle(availableRect.getX(), availableRect.getY(), 0, 0);
        // One empty cell, styled like the layout container's default cell, is added for both the
        // offset spacer and the padding spacer, with its fixed height reset before each add.
        PdfPCell phLeftRCell = new PdfPCell(new Phrase(""));
        StyleUtil.copyStyles(phLeftRCell, renderingContext.getLayoutContainer().getDefaultCell());
        // The configured default is parsed first and then replaced by the header offset, in
        // points, from this element's page setup or otherwise from the report view's page setup.
        float offset = Float.parseFloat(Configuration.getDefaultProperties().
                                        getProperty("HEADER_FOOTER_FROM_EDGE_DEFAULT"));
        if (_pageSetup != null) {
            offset = (float) _pageSetup.getOffsetHeader().getMagnitude("pt");
        } else {
            PageSetup ps = getViewElement().getSASReport().getView().getPageSetup();
            if(ps != null) {
                offset = (float) ps.getOffsetHeader().getMagnitude("pt");
            }
            
        }


        float pageHeaderCellHeight = 0;
        if (_pageHeaderAdapter != null) {
            phLeftRCell.setFixedHeight(offset);
            renderingContext.add(phLeftRCell);
            Rectangle headerAreaRect =
                _pageHeaderAdapter.write(renderingContext, availableRect);
            pageHeaderCellHeight = offset + headerAreaRect.getHeight();
        } 
        // A positive delta means the header came out shorter than the height the caller needs, so
        // an extra spacer fills the gap.
        float delta = currentHeight - pageHeaderCellHeight;
        if (delta > 0) {
            phLeftRCell.setFixedHeight(delta);
            renderingContext.add(phLeftRCell);
            pageHeaderCellHeight = currentHeight;
        }
        return pageHeaderCellHeight;
    }

    /**
     * The footer is written into a cloned context that is appended after any padding cell, so
     * padding sits above the footer. Unlike the header, the offset is only counted in the returned
     * height and no spacer cell is added for it. For example, an offset of 36, a footer of 24 and
     * a currentHeight of 80 give 60, so padding of 20 is added and 80 is returned.
     */
    protected float writePageFooter(RenderingContextInterface renderingContext, Rectangle availableRect, 
                                    float currentHeight) throws ReportRenderException {
        Rectangle remaining = Rectangle.EMPTY;
        float offset = Float.parseFloat(Configuration.getDefaultProperties().
                                        getProperty("HEADER_FOOTER_FROM_EDGE_DEFAULT"));
        if (_pageSetup != null) {
            offset = (float) _pageSetup.getOffsetFooter().getMagnitude("pt");
        } else {
            PageSetup ps = getViewElement().getSASReport().getView().getPageSetup();
            if(ps != null) {
                offset = (float) ps.getOffsetFooter().getMagnitude("pt");
            }            
        }


        RenderingContextInterface footerContext = renderingContext.clone(1);
        float pageFooterCellHeight = 0;
        if (_pageFooterAdapter != null) {
            Rectangle footerAreaRect =
                _pageFooterAdapter.write(footerContext, availableRect);
            pageFooterCellHeight = offset + footerAreaRect.getHeight();
        } 
        float delta = currentHeight - pageFooterCellHeight;
        if (delta > 0) {
            PdfPCell phLeftRCell = new PdfPCell(new Phrase(""));
            StyleUtil.copyStyles(phLeftRCell, renderingContext.getLayoutContainer().getDefaultCell());
            phLeftRCell.setFixedHeight(delta);
            renderingContext.add(phLeftRCell);
            pageFooterCellHeight = currentHeight;
        }
        // The clone is appended even when no footer adapter exists.
        renderingContext.add(footerContext);
        return pageFooterCellHeight;
    }

    boolean hasPageHeader() {
        return _pageHeaderAdapter != null;
    }


    boolean hasPageFooter() {
        return _pageFooterAdapter != null;
    }
    
  /**
   * Clears the child list and drops the header and footer adapters after the base disposal. When
   * the page-header flag is set, the element is cast to View.
   */
  public void dispose() throws ReportRenderException {
      super.dispose();
      _sectionAdapters.clear();
      if (this._addedPageHeader) {
          ((View)getViewElement()).getPageSetup().getPageHeaders().clear();
          _addedPageHeader = false;
      }
      _pageHeaderAdapter = null;
      _pageFooterAdapter = null;
  }
}
