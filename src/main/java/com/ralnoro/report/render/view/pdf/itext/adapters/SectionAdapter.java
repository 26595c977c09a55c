/*
 * Lays out one report section on a PDF page: a header at the top, a footer whose height is
 * reserved at the bottom, then the body and nested sections in the space between. prepareAdapter
 * must run first, because it creates the header, body and footer adapters that every other method
 * reads. When writing, the header and footer are only measured at first. They are written after
 * the body and nested sections, and only if those used some space or the section has neither. A
 * header or footer that cannot fit on a page where nothing has been added yet is rebuilt to show a
 * warning text. The section's scale factor is the smallest one reported by its parts.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.OutlineHelper;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.HeaderFooterAdapter;

import java.util.Iterator;
import java.util.List;

public class SectionAdapter extends AbstractSectionContainerAdapter {
   /**
    * Both messages are loaded once, when the class loads. They replace a header's or footer's text
    * when it cannot fit even on a page that has nothing else on it yet.
    */
   private static final String HEADER_TOO_LARGE_ERROR =
      RB.getStringResource("SectionAdapter.HeaderTooLarge.txt");
   private static final String FOOTER_TOO_LARGE_ERROR =
      RB.getStringResource("SectionAdapter.FooterTooLarge.txt");

   /**
    * Each of the three adapters stays null when its band is absent or the factory returns null.
    * Body and footer adapters also stay null when that band has no visual elements, so every
    * method checks them for null.
    */
   private BodyAdapter _bodyAdapter = null;
   private HeaderFooterAdapter _footerAdapter = null;
   private HeaderFooterAdapter _headerAdapter = null;

   public void prepareAdapter(ViewElement element, ReportSession session) throws ReportRenderException {
      super.prepareAdapter(element, session);

      findSections();

      Section section = (Section) getViewElement();

      PageSetup pageSetup = section.getPageSetup();
      // The starting page number is stored in the session under the section's name, and only when
      // the section has a page setup.
      if (pageSetup != null) {
         int startingNumber = pageSetup.getStartingNumber();
         session.setSectionStartingPageNumber(section.getName(), startingNumber);
      }

      Header header = section.getHeader();
      // Unlike body and footer, a header gets an adapter even when it has no visual elements.
      if (header != null) {
         _headerAdapter = (HeaderFooterAdapter) getAdapterFactoryMapper().createAdapter(header);

         if (_headerAdapter != null) {
            initializeAdapter(_headerAdapter);

            _headerAdapter.prepareAdapter(header, getReportSession());
         }
      }

      Body body = section.getBody();
      if (body != null) {
         List visualElements = body.getVisualElements();
         if (!visualElements.isEmpty()) {
            _bodyAdapter = (BodyAdapter) getAdapterFactoryMapper().createAdapter(body);

            if (_bodyAdapter != null) {
               initializeAdapter(_bodyAdapter);

               _bodyAdapter.prepareAdapter(body, getReportSession());
            }
         }
      }

      Footer footer = section.getFooter();
      if (footer != null) {
         List visualElements = footer.getVisualElements();

         if (!visualElements.isEmpty()) {
            _footerAdapter = (HeaderFooterAdapter) getAdapterFactoryMapper().createAdapter(footer);

            if (_footerAdapter != null) {
               initializeAdapter(_footerAdapter);

               _footerAdapter.prepareAdapter(footer, getReportSession());
            }
         }
      }
   }

   /**
    * Data is prepared in the order header, body, nested sections (through super), then footer.
    */
   public void prepareData() throws DataException {
      if (_headerAdapter != null) {
         _headerAdapter.prepareData();
      }
      if (_bodyAdapter != null) {
         _bodyAdapter.prepareData();
      }

      super.prepareData();

      if (_footerAdapter != null) {
         _footerAdapter.prepareData();
      }
   }

   /**
    * Takes the smallest of 1.0 and every child's factor, so the result is never above 1.0. For
    * example, header 0.9, body 0.75 and a nested section 0.8 give 0.75.
    */
   public float calculateScaleFactor(Rectangle writablePageSize) throws ReportRenderException {
      float scaleFactor = 1.0f;

      if (_headerAdapter != null) {
         scaleFactor = Math.min(_headerAdapter.calculateScaleFactor(writablePageSize), scaleFactor);
      }
      if (_bodyAdapter != null) {
         scaleFactor = Math.min(_bodyAdapter.calculateScaleFactor(writablePageSize), scaleFactor);
      }
      if (_footerAdapter != null) {
         scaleFactor = Math.min(_footerAdapter.calculateScaleFactor(writablePageSize), scaleFactor);
      }

      for (Iterator iter = sectionAdaptersIterator(); iter.hasNext(); ) {
         VisualAdapterInterface sectionAdapter = (VisualAdapterInterface) iter.next();

         float scaleFactorForSection = sectionAdapter.calculateScaleFactor(writablePageSize);
         scaleFactor = Math.min(scaleFactor, scaleFactorForSection);
      }

      return scaleFactor;
   }

   /**
    * Mutates the band model in place. The rich text of each Text is replaced by one Span holding
    * the message, with the warning style, and each Image is removed. Other elements are kept. View
    * elements that are not a Band are left unchanged.
    */
   public void rebuildHeaderFooterAdapterWithErrorMessage(HeaderFooterAdapter headerFooterAdapter, String errorMessage) throws ReportRenderException {
      ViewElement viewElement = headerFooterAdapter.getViewElement();
      List visualElements = null;

      if (viewElement instanceof Band) {
         visualElements = ((Band) viewElement).getVisualElements();
         for (Iterator iterator = visualElements.iterator(); iterator.hasNext(); ) {
            Object element = iterator.next();

            if (element instanceof Text) {
               Text text = (Text) element;

               List textList = text.getRichTextElements();
               textList.clear();

               Span span = new Span();
               span.getRichTextElements().add(new StringData(errorMessage));
               textList.add(span);
               text.setInlineStyle(StyleUtility.createUserWarningColorAndFontStyle(text.getInlineStyle()));
            }

            if (element instanceof Image) {
               iterator.remove();
            }
         }

         // The adapter's element list is emptied so that re-preparing starts from the rewritten
         // model alone.
         headerFooterAdapter.getElements().clear();
         headerFooterAdapter.prepareAdapter(viewElement, getReportSession());
      }
   }

   /**
    * Measures the header and footer, fills the rest with body then nested sections, and returns
    * the height used from the top of spaceAvailable, or an empty rectangle when nothing of this
    * section belongs on this page.
    */
   public Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle spaceAvailable) throws ReportRenderException {
      Rectangle remainingSpace = new Rectangle(spaceAvailable);
      boolean roomForMore = true;

      OutlineHelper outlineHelper = renderingContext.getOutlineHelper();

      Rectangle headerSpace = Rectangle.EMPTY;
      if (_headerAdapter != null) {
         // Only measures the header here; it is written later by writeHeaderOrFooterAdapter.
         headerSpace = HeaderFooterAdapter.fetchHeaderFooterSpace(_headerAdapter, renderingContext, remainingSpace);
         if (!_headerAdapter.isDone()) {
            // On a page where nothing has been added yet, moving on to a new page would not help,
            // so the header is replaced by the warning and measured again. Otherwise the header is
            // reset and the whole section waits for the next page.
            if (!renderingContext.isFirstRowElementAdded()) {
               rebuildHeaderFooterAdapterWithErrorMessage(_headerAdapter, HEADER_TOO_LARGE_ERROR);
               headerSpace = HeaderFooterAdapter.fetchHeaderFooterSpace(_headerAdapter, renderingContext, remainingSpace);
            } else {
               _headerAdapter.resetAdapter();
               roomForMore = false;
            }
         }
         // The third argument is the output, so remainingSpace loses the header's area in place.
         Rectangle.except(remainingSpace, headerSpace, remainingSpace);
      }

      float footerHeight = 0.0f;
      // The footer is measured only when the header fitted.
      if (roomForMore && _footerAdapter != null) {
         Rectangle footerSpace = HeaderFooterAdapter.fetchHeaderFooterSpace(_footerAdapter, renderingContext, remainingSpace);
         footerHeight = footerSpace.getHeight();

         if (!_footerAdapter.isDone()) {
            if (!renderingContext.isFirstRowElementAdded()) {
               String errorMessage = FOOTER_TOO_LARGE_ERROR;
               rebuildHeaderFooterAdapterWithErrorMessage(_footerAdapter, errorMessage);
               footerSpace = HeaderFooterAdapter.fetchHeaderFooterSpace(_footerAdapter, renderingContext, remainingSpace);
               footerHeight = footerSpace.getHeight();
            } else {
               _footerAdapter.resetAdapter();
               roomForMore = false;
            }
         }

         // The footer is reserved by shrinking the height only, so x and y are kept; a remaining
         // height of 700 with a 50 high footer leaves 650.
         remainingSpace = new Rectangle(remainingSpace.getX(), remainingSpace.getY(),
            remainingSpace.getWidth(), remainingSpace.getHeight() - footerHeight);
      } 

      // The outline label is placed at pageHeight minus the section's starting y, for example 842
      // - 100 = 742.
      float pageHeight = renderingContext.getDocument().getPageSize().getHeight();
      outlineHelper.addOutlineSectionLabel(this, getReportSession().getReportDataModel(), 
         pageHeight - spaceAvailable.getY());

      // A copy made so the code can later tell whether the body or the nested sections consumed
      // any space.
      Rectangle sectionBodySpace = new Rectangle(remainingSpace);

      // The body is written before the nested sections; if it spills over, the nested sections are
      // not tried on this page.
      if (roomForMore && _bodyAdapter != null && !_bodyAdapter.isDone()) {
         Rectangle usedSpace = _bodyAdapter.write(renderingContext, remainingSpace);
         Rectangle.except(remainingSpace, usedSpace, remainingSpace);

         //if the body does not fit in this page, finish here.
         if (!_bodyAdapter.isDone()) {
            roomForMore = false;
         }
      }

      if (roomForMore && !super.isDone()) {
         // super is the section container support
         Rectangle usedSpace = super.writeAdapter(renderingContext, remainingSpace);
         Rectangle.except(remainingSpace, usedSpace, remainingSpace);

         if (!super.isDone()) {
            roomForMore = false;
         }
      }

      // The section is marked done only when the header, footer, body and every nested section all
      // fitted.
      if (roomForMore) {
         setDone(true);
      }

      // This empty rectangle is returned when the body and nested sections placed nothing on this
      // page.
      Rectangle spaceTaken = Rectangle.newEmptyRectangleBasedOn(spaceAvailable);

      //Nothing of the body or the sub sections was written on this page, so
      //remove the outline and write neither header nor footer.
      if (!isDone() && sectionBodySpace.equals(remainingSpace) && 
          (_bodyAdapter != null || getSectionAdaptersCount() != 0)) {
         outlineHelper.removeOutline();
      } else {
         // headerSpace stays empty when there is no header adapter, so this is skipped in that
         // case.
         if (!headerSpace.isEmpty()) {
            writeHeaderOrFooterAdapter(_headerAdapter, renderingContext, headerSpace);
         }

         if (footerHeight > 0) {
            // The footer rectangle comes from what is left after the body and nested sections,
            // with the measured footer height.
            Rectangle footerSpace = Rectangle.newRectangleBasedOn(remainingSpace, remainingSpace.getWidth(), footerHeight);

            //write footer
            writeHeaderOrFooterAdapter(_footerAdapter, renderingContext, footerSpace);
         }

         // Height used is the available height minus what remains, for example 700 - 220 = 480. It
         // covers header, body, nested sections and footer.
         float h = spaceAvailable.getHeight() - remainingSpace.getHeight();
         spaceTaken = Rectangle.newRectangleBasedOn(spaceAvailable, spaceAvailable.getWidth(), h);
      }

      return spaceTaken;
   }

   /**
    * Resets the adapter because measuring has already moved it forward. It writes through a cloned
    * context that ignores the first-row flag, and throws if the band does not finish, since its
    * space was measured beforehand.
    */
   private static void writeHeaderOrFooterAdapter(HeaderFooterAdapter headerOrFooterAdapter, 
      RenderingContextInterface renderingContext, Rectangle availableSpace) throws ReportRenderException {
      headerOrFooterAdapter.resetAdapter();

      RenderingContextInterface cloneContext = renderingContext.cloneToIgnoreIsFirstRowElementAdded(1);

      headerOrFooterAdapter.write(cloneContext, availableSpace);
      if (!headerOrFooterAdapter.isDone()) {
         throw new ReportRenderException("HeaderFooterAdapter must be done at this point.");
      }
   }

   /**
    * A missing band counts as done; nested sections are checked through super.isDone().
    */
   public boolean isDone() {
      boolean headerIsDone = (_headerAdapter == null ? true : _headerAdapter.isDone());
      boolean bodyIsDone = (_bodyAdapter == null ? true : _bodyAdapter.isDone());
      boolean footerIsDone = (_footerAdapter == null ? true : _footerAdapter.isDone());

      return headerIsDone && bodyIsDone && footerIsDone && super.isDone();
   }

   /**
    * Scaling is applied to super first, then header, body, footer and each nested section with the
    * same factor.
    */
   public void applyScaling(float scaleFactor) throws ReportRenderException {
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

      for (Iterator iter = sectionAdaptersIterator(); iter.hasNext(); ) {
         VisualAdapterInterface sectionAdapter = (VisualAdapterInterface) iter.next();

         //section scaling
         sectionAdapter.applyScaling(scaleFactor);
      }
   }

   /**
    * Not supported here; the space used by the section comes from what writeAdapter returns.
    */
   public Rectangle getDimensions(Rectangle writablePageSize) throws ReportRenderException {
      throw new UnsupportedOperationException();
   }
}
