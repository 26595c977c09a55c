package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

public class GriddedLayoutDecorator implements GriddedLayoutDecoratorInterface {
  // Grid constraint this decorator was built from.
  private GriddedConstraint _constraintElement = null;
  protected VisualAdapterInterface _contents = null;
  private int _row = 0;
  private int _column = 0;
  private int _columnSpan = 0;
  private int _rowSpan = 0;
  private Length _height = null;
  private Length _width = null;

  public GriddedLayoutDecorator(GriddedConstraint constraint) {

    _constraintElement = constraint;
    GriddedConstraint constraintElement = getConstraintElement();

    if (constraintElement == null) {
      return;
    }
    // Only positive values are copied, so zero or negative constraint values leave the field at 0.
    if (constraintElement.getColumn() > 0) {
      setColumn(constraintElement.getColumn());
    }

    if (constraintElement.getRow() > 0) {
      setRow(constraintElement.getRow());
    }

    if (constraintElement.getColumnSpan() > 0) {
      setColumnSpan(constraintElement.getColumnSpan());
    }
    if (constraintElement.getRowSpan() > 0) {
      setRowSpan(constraintElement.getRowSpan());
    }

    // With no explicit width, the default column width is taken from the layout of the grandparent
    // container, which is cast to GriddedLayout. The parent's parent is not null-checked here.
    if (constraintElement.getWidth() == null) {
      if (constraintElement.getParent() != null) {
        ReportElement m_actualContainingReportElement = constraintElement.getParent();
        VisualContainerInterface tableElement = (VisualContainerInterface) m_actualContainingReportElement
            .getParent();
        GriddedLayout tableLayout = (GriddedLayout) tableElement.getLayout();
        Length w = tableLayout.getColumnWidth();
        setWidth(w);
      }
    } else {
      setWidth(constraintElement.getWidth());
    }

    // Height follows the same rule as width, falling back to the grid's default row height.
    if (constraintElement.getHeight() == null) {
      ReportElement m_actualContainingReportElement = constraintElement.getParent();
      if (m_actualContainingReportElement != null) {
        VisualContainerInterface tableElement = (VisualContainerInterface) m_actualContainingReportElement.getParent();
        GriddedLayout tableLayout = (GriddedLayout) tableElement.getLayout();
        Length h = tableLayout.getRowHeight();
        setHeight(h);
      }
    } else {
      setHeight(constraintElement.getHeight());
    }

  }

  public GriddedConstraint getConstraintElement() {
    return _constraintElement;
  }

  public void setContents(VisualAdapterInterface w) {
    _contents = w;

  }

  public VisualAdapterInterface getContents() {
    return _contents;
  }

  @Override
  public void setHeight(Length h) {
    _height = h;

  }

  @Override
  public Length getHeight() {
    return _height;
  }

  @Override
  public void setWidth(Length w) {
    _width = w;

  }

  @Override
  public Length getWidth() {
    return _width;
  }

  @Override
  public void setRow(int i) {
    _row = i;

  }

  @Override
  public int getRow() {

    return _row;
  }

  @Override
  public void setColumn(int i) {
    _column = i;

  }

  @Override
  public int getColumn() {
    return _column;
  }

  @Override
  public void setRowSpan(int i) {
    _rowSpan = i;
  }

  @Override
  public int getRowSpan() {
    return _rowSpan;
  }

  @Override
  public void setColumnSpan(int i) {
    _columnSpan = i;
  }

  @Override
  public int getColumnSpan() {
    return _columnSpan;
  }

  /**
   * This is wrong, there are multiple concerns... the specified width of the grids should be the minimum width it can
   * be, then if the space is really less than it can be, then that should be set as max. Then if the x,y + usedWidth is
   * greater than the bounds can bear it to require widepage.
   * 
   * So this has to handle widepage cases better, always return used Width in excess of the width restriction if it has
   * it? to be overridden by grids etc.
   */
  public Rectangle write(RenderingContextInterface context, Rectangle bounds)
      throws ReportRenderException {

    // TODO make notes about justification of each component...

    // If the columnWidth of the cell was narrow
    // constrain the width of the bounds avail to the cell to this size.
    // Same goes for height...
    // TODO Eliminate code duplication shared with view.

    float maxHeight = (getHeight() == null ? -1 : (float) getHeight().getMagnitude("pt"));
    float maxWidth = (getWidth() == null ? -1 : (float) getWidth().getMagnitude("pt"));
    // The constraint size only narrows the space; a missing or non-positive size (-1) leaves the
    // bounds as given. Example: width 200pt inside 500pt bounds gives 200pt, and 600pt inside
    // 500pt gives 500pt.
    float definedHeight = (maxHeight > 0 ? Math.min(maxHeight, bounds.getHeight()) : bounds.getHeight());
    float definedWidth = (maxWidth > 0 ? Math.min(maxWidth, bounds.getWidth()) : bounds.getWidth());
    // make a new bounds object with the restricted height and set it.
    Rectangle designatedSpace = new Rectangle(bounds.getX(), bounds.getY(), definedWidth, definedHeight);

    // Content writes into a fresh one-column context, so alignment padding can be placed around it
    // afterwards without touching the parent's layout.
    RenderingContextInterface finalContext = context.clone(1);
    // The actual contained item, have to check if it allows widepages or not.
    finalContext.setWidePageAllowed(context.isWidePageAllowed());

    Rectangle usedSpace = new Rectangle(0, 0);
    // Content that has already finished is not written again; usedSpace then stays empty and goes
    // down the empty-cell path.
    if (!_contents.isDone()) {
      usedSpace = _contents.write(finalContext, designatedSpace);
    }
    if (usedSpace.isEmpty()) {

      // TODO make this so that if I could pass in a restricted size
      // rather than the width of the bounds, I could essentially pass
      // in ALL of the maxSize for the iText table, and we would be able
      // to let it know if it never got rendered. That way I could add the internals
      // of this context to an weighted table...
      // If the height and width are both as acquired, it means
      // we could not fit the content in.
      Rectangle newPage = finalContext.getWritablePageSize();
      // Content wrote nothing. The cell is an error only when the designated space is non-empty
      // and the cell's own fixed size already bounded it: width equal to the constraint width with
      // height fixed or a full page, or the reverse. In that case a new page cannot give more
      // room, so the content can never fit.
      if ((!designatedSpace.isEmpty())
          && (((designatedSpace.getWidth() == maxWidth)
              && (designatedSpace.getHeight() == maxHeight || designatedSpace.getHeight() == newPage.getHeight()))
          || (designatedSpace.getHeight() == maxHeight)
              && (designatedSpace.getWidth() == maxWidth || designatedSpace.getWidth() == newPage.getWidth()))) {

        Object[] objs = {designatedSpace};
        throw new ReportRenderException(RenderTextResourceBundle.getMessageString("GriddedLayoutDecorator.pdf.write.noFit.txt.fmt", objs));

      } else {

        // Add empty Cell
        if (getColumnSpan() > 1) {
          // A spanning cell needs its own PdfPCell so the colspan keeps the grid aligned;
          // addEmptyCell fills only one column.
          PdfPCell cell = new PdfPCell(new Phrase(""));
          StyleUtil.copyStyles(cell, context.getLayoutContainer().getDefaultCell());
          cell.setColspan(getColumnSpan());
          context.add(cell);
        } else {
          context.addEmptyCell();
        }

      }

    } else {
      // need to re-do the alignments.
      // This is no well finessed or tested but may work for iText.
      GriddedConstraint constraintElement = this.getConstraintElement();
      // Any valign other than "bottom" or "middle" is treated as top. A null valign throws here.
      String vAlign = constraintElement.getValign();
      int vAlignType = Element.ALIGN_TOP;
      if (vAlign.equals("bottom")) {
        vAlignType = Element.ALIGN_BOTTOM;
      } else if (vAlign.equals("middle")) {
        vAlignType = Element.ALIGN_MIDDLE;
      }

      // This sets the alignment on the parent's default cell, which affects cells added to the
      // parent after this point.
      context.getLayoutContainer().getDefaultCell().setVerticalAlignment(vAlignType);

      if (vAlignType == Element.ALIGN_TOP) {
        // need to reset the top.
        finalContext.getLayoutContainer().addCell("");
      }
      // Only leftover width needs padding columns; if the content filled the width, it is added
      // directly.
      float spaceWidthDiff = designatedSpace.getWidth() - usedSpace.getWidth();
      if (spaceWidthDiff > 0) {
        // Any halign other than "right" or "center" is treated as left.
        String hAlign = constraintElement.getHalign();
        int hAlignType = Element.ALIGN_LEFT;
        if (hAlign.equals("right")) {
          hAlignType = Element.ALIGN_RIGHT;
        } else if (hAlign.equals("center")) {
          hAlignType = Element.ALIGN_CENTER;
        }

        // two-column context; centering needs a three-column one
        int newContextRequired = 2;

        // To enable centering :(
        if (hAlignType == Element.ALIGN_CENTER) {
          newContextRequired = 3;
        }

        RenderingContextInterface justifiedContext = context.clone(newContextRequired);

        // To enable centering :(
        if (hAlignType != Element.ALIGN_LEFT) {
          // need to reset the left.
          justifiedContext.getLayoutContainer().addCell("");
        }
        justifiedContext.add(finalContext);

        if (hAlignType != Element.ALIGN_RIGHT) {
          // need to reset the right.
          justifiedContext.getLayoutContainer().addCell("");
        }

        float widths[] = null;
        switch (hAlignType) {
        case Element.ALIGN_LEFT:
          // Example: 300pt designated and 200pt used gives {200, 100} for left, {50, 200, 50} for
          // center, and {100, 200} for right.
          widths = new float[]{usedSpace.getWidth(), spaceWidthDiff};
          break;
        case Element.ALIGN_CENTER:
          widths = new float[]{spaceWidthDiff / 2, usedSpace.getWidth(), spaceWidthDiff / 2};
          break;
        case Element.ALIGN_RIGHT:
          widths = new float[]{spaceWidthDiff, usedSpace.getWidth()};
          break;
        // Will never happen
        default:
          break;
        }

        try {
          justifiedContext.getLayoutContainer().setTotalWidth(widths);
        } catch (DocumentException e1) {
          throw new ReportRenderException(e1, RenderTextResourceBundle.getStringResource("GriddedLayoutDecorator.pdf.write.setTotalWidth.txt"));
        }

        float uw = usedSpace.getWidth();
        float uh = usedSpace.getHeight();
        // The asserts check that the content did not lay out larger than the size it reported.
        // They only run when assertions are enabled.
        float w = finalContext.getLayoutContainer().getTotalWidth();
        float h = finalContext.getLayoutContainer().getTotalHeight();

        assert (w <= uw) :

            "Error, '" + _contents.getClass() + "' was actually wider than it reported in used space: " + (w - uw);

        assert (h <= uh) :

            "Error, '" + _contents.getClass() + "' was actually higher than it reported in used space: " + (h - uh);

        // The justified wrapper, not finalContext, is what goes into the parent.
        addContextToLayout(context, justifiedContext);

      } else {
        // set the total width.
        finalContext.getLayoutContainer().setTotalWidth(definedWidth);
        float uw = usedSpace.getWidth();
        float uh = usedSpace.getHeight();
        float w = finalContext.getLayoutContainer().getTotalWidth();
        float h = finalContext.getLayoutContainer().getTotalHeight();
        assert (w <= uw) :

            "Error, '" + _contents.getClass() + "' was actually wider than it reported in used space: " + (w - uw);

        assert (h <= uh) :

            "Error, '" + _contents.getClass() + "' was actually higher than it reported in used space: " + (h - uh);

        addContextToLayout(context, finalContext);

      }

    }
    // The size the content reported is returned, not the designated space, so callers see the
    // actual extent.
    return usedSpace;
  }

  private void addContextToLayout(RenderingContextInterface context, RenderingContextInterface finalContext) {
    // Spanning content is wrapped in a PdfPCell carrying the parent's default styles and the
    // colspan. A single-column item is added through context.add instead.
    PdfPCell cell = new PdfPCell(finalContext.getLayoutContainer());
    if (getColumnSpan() > 1) {
      StyleUtil.copyStyles(cell, context.getLayoutContainer().getDefaultCell());
      cell.setColspan(getColumnSpan());
      context.getLayoutContainer().addCell(cell);

    } else {
      context.add(finalContext);
    }
  }

}
