package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.text.MessageFormat;

/**
 * A class used in the context of rendering a Report to a PDF document.
 * Represents an iText decorator to help assist the layout of a "gridded"
 * element. The "gridded" element represents a grid of items.
 * <p>
 * The fragment below is an example of the kind of report XML that needs
 * support from this class. It defines a 1x2 (1 column, two rows) spec and
 * declares that both grid elements will have the same height.
 * </p>
 *
 * <pre>
 *      &lt;gridded height="70" width="60"  columns="1" rows="2"&gt;
 *        &lt;griddedEntry row="1"&gt;
 *          &lt;griddedConstraints halign="center" valign="center"&gt;
 *            &lt;location column="1" columnspan="1" row="1" rowspan="1"&gt;
 *          &lt;/griddedConstraints&gt;
 *          &lt;page height="100" width="100"&gt;
 *            &lt;graphic width="50" height="50"&gt;
 *              &lt;source type="URL" name="/Integration/ImageStore/gold_tile/file.png" /&gt;
 *            &lt;/graphic&gt;
 *          &lt;/page&gt;
 *        &lt;/griddedEntry&gt;
 *        &lt;griddedEntry rows="1"&gt;
 *          &lt;griddedConstraints halign="center" valign="bottom"&gt;
 *            &lt;location column="1" columnspan="1" row="2" rowspan="1"&gt;
 *          &lt;/griddedConstraints&gt;
 *          &lt;page height="80" width="80"&gt;
 *            &lt;graphic height="0.875in" width="0.8in"&gt;
 *              &lt;source type="URL" name="/Integration/ImageStore/gold_tile/file.png" /&gt;
 *            &lt;/graphic&gt;
 *          &lt;/page&gt;
 *        &lt;/griddedEntry&gt;
 *      &lt;/gridded&gt;
 * </pre>
 */
public class GriddedLayoutDecorator implements GriddedLayoutDecoratorInterface {
  private final GriddedConstraint _constraintElement;
  protected VisualAdapterInterface _contents = null;

  private int _row = 0;
  private int _column = 0;
  private int _columnSpan = 0;
  private int _rowSpan = 0;
  private Length _height = null;
  private Length _width = null;

  /**
   * Create a new decorator for use on a Gridded-based layout.
   */
  public GriddedLayoutDecorator(GriddedConstraint constraintElement) {
    // Grid position and span fields keep their default of 0 unless the constraint gives a positive
    // value.
    _constraintElement = constraintElement;
    GriddedConstraint griddedConstraint = getConstraintElement();
    if (griddedConstraint == null) return;
    if (griddedConstraint.getColumn() > 0) {
      setColumn(griddedConstraint.getColumn());
    }
    if (griddedConstraint.getRow() > 0) {
      setRow(griddedConstraint.getRow());
    }
    if (griddedConstraint.getColumnSpan() > 0) {
      setColumnSpan(griddedConstraint.getColumnSpan());
    }
    if (griddedConstraint.getRowSpan() > 0) {
      setRowSpan(griddedConstraint.getRowSpan());
    }

    // With no width of its own, the entry takes its column width from the GriddedLayout of the
    // constraint's grandparent, the layout entry. The casts fail if that entry or its layout is of
    // another type.
    if (griddedConstraint.getWidth() == null) {
      ReportElement parentElement = griddedConstraint.getParent();
      // A constraint with no parent leaves the width null, which write treats as unlimited.
      if (parentElement != null) {
        // The grandparent of a constraint is the layout entry.
        VisualContainerInterface layoutentry = (VisualContainerInterface) griddedConstraint.getParent().getParent();
        // The layout entry's regular layout has the width.
        GriddedLayout griddedlayout = (GriddedLayout) layoutentry.getLayout();
        setWidth(griddedlayout.getColumnWidth());
      }
    } else {
      setWidth(griddedConstraint.getWidth());
    }

    // Height follows the same fallback as width, using the layout's row height.
    if (griddedConstraint.getHeight() == null) {
      ReportElement parentElement = griddedConstraint.getParent();
      if (parentElement != null) {
        VisualContainerInterface layoutentry = (VisualContainerInterface) parentElement.getParent();
        GriddedLayout griddedlayout = (GriddedLayout) layoutentry.getLayout();
        setHeight(griddedlayout.getRowHeight());
      }
    } else {
      setHeight(griddedConstraint.getHeight());
    }
  }

  /**
   * Returns the constraint element for the gridded entry object served by this
   * decorator. The constraint element is sort of a nested part of the containing
   * layout entry.
   *
   * @return The constraint element that this decorator works on.
   */
  public GriddedConstraint getConstraintElement() {
    return _constraintElement;
  }

  /**
   * Set the contents for this decorator. The contents get displayed inside this
   * "gridded element".
   *
   * @param contents
   *                 The contents to display.
   */
  public void setContents(VisualAdapterInterface contents) {
    _contents = contents;
  }

  public VisualAdapterInterface getContents() {
    return _contents;
  }

  /**
   * Set the height of this decorator. This is the height assigned to the
   * contents.
   */
  public void setHeight(Length height) {
    _height = height;
  }

  /**
   * Returns the assigned height for the contents of this decorator.
   */
  public Length getHeight() {
    return _height;
  }

  /**
   * Set the width of this decorator. This is the width assigned to the
   * contents.
   */
  public void setWidth(Length width) {
    _width = width;
  }

  /**
   * Returns the assigned width for the contents of this decorator.
   */
  public Length getWidth() {
    return _width;
  }

  /**
   * Sets the row for this decorator. This is the row assigned to the contents.
   * This is not the "row span" property, but rather the row this decorator itself
   * occupies.
   */
  public void setRow(int row) {
    _row = row;
  }

  /**
   * Returns the row definition for this decorator. This is the row on which the
   * contents are to be placed. This is not the row span definition for this
   * decorator, this is the row in which the top of the contents should be.
   */
  public int getRow() {
    return _row;
  }

  /**
   * Set the column for this decorator; the decorator is assigned to the contents.
   */
  public void setColumn(int column) {
    _column = column;
  }

  /**
   * Returns the column for this decorator; the decorator is on the contents.
   */
  public int getColumn() {
    return _column;
  }

  /**
   * Sets the row span for this decorator. Span refers to the number of rows
   * occupied for the contents.
   */
  public void setRowSpan(int rowSpan) {
    _rowSpan = rowSpan;
  }

  /**
   * Returns the row span for this decorator.
   */
  public int getRowSpan() {
    return _rowSpan;
  }

  /**
   * Sets the column span for this decorator. Spanning refers to the number of
   * columns occupied by the decorator.
   */
  public void setColumnSpan(int columnSpan) {
    _columnSpan = columnSpan;
  }

  /**
   * Returns the column span for this decorator.
   */
  public int getColumnSpan() {
    return _columnSpan;
  }

  /**
   * Writes the contents of this decorator to the layout, using the constraint
   * element for alignment.
   */
  public Rectangle write(RenderingContextInterface layoutContext, Rectangle freespace)
    throws ReportRenderException {
    // Requested sizes are converted to points. A missing size becomes -1, and any value of zero or
    // less means "no limit", so the free space is used as is.
    float reqHeight = getHeight() == null ? -1 : (float) getHeight().getMagnitude("pt");
    float reqWidth  = getWidth()  == null ? -1 : (float) getWidth().getMagnitude( "pt");

    // reqHeight < 0 means unlimited
    float height = reqHeight > 0 ? Math.min(reqHeight, freespace.getHeight()) : freespace.getHeight();
    float width  = reqWidth  > 0 ? Math.min(reqWidth , freespace.getWidth() ) : freespace.getWidth();

    Rectangle layoutSpace = Rectangle.newRectangleBasedOn(freespace, width, height);

    // The contents render into their own single-column context. It is added to the layout context
    // only after the alignment is known.
    RenderingContextInterface adapterContext = layoutContext.clone(1);
    // need to propagate PageBreakNeeded, clone isnt enough
    adapterContext.setPageBreakNeeded(layoutContext.isPageBreakNeeded());

    // Starting from an empty rectangle sends done contents down the empty-cell path.
    Rectangle usedSpace = new Rectangle(0, 0);
    if (!_contents.isDone()) {
      // Contents that are already done are not written again, and usedSpace stays empty for them.
      usedSpace = _contents.write(adapterContext, layoutSpace);
      // A page break asked for by the contents must flow back to the caller's context.
      layoutContext.setPageBreakNeeded(adapterContext.isPageBreakNeeded());
    }

    if (usedSpace.isEmpty()) {
      // we might be out of page space, lets double check
      Rectangle writablePageSize = adapterContext.getWritablePageSize();
      // Nothing rendered even though the cell had its full requested size, or the full writable
      // page size in one direction. The contents can never fit, so this is an error rather than a
      // cue to retry on the next page.
      if (!layoutSpace.isEmpty() &&
           ((layoutSpace.getWidth() == reqWidth && (layoutSpace.getHeight() == reqHeight ||
                                                    layoutSpace.getHeight() == writablePageSize.getHeight())) ||
            (layoutSpace.getHeight() == reqHeight && (layoutSpace.getWidth() == reqWidth ||
                                                      layoutSpace.getWidth() == writablePageSize.getWidth())))) {
        String stringResource = RB.getStringResource("GriddedLayoutDecorator.pdf.write.noFit.txt.fmt");
        throw new ReportRenderException(MessageFormat.format(stringResource, layoutSpace));
      }
      // add a cell if the contents didnt render anything
      layoutContext.addEmptyCell();
    } else {
      GriddedConstraint element = getConstraintElement();

      float nonUsedWidth = layoutSpace.getWidth() - usedSpace.getWidth();

      // we could be smaller, so we have to do alignment 
      if (nonUsedWidth > 0) {
        int halign = getITextHAlign(element);

        // Center needs a filler cell on each side, giving three columns. Left and right need one
        // filler cell, giving two columns.
        int columns = halign == Element.ALIGN_CENTER ? 3 : 2;

        RenderingContextInterface decoratorContext = layoutContext.clone(columns);

        // Cells are added left to right. They must line up with the order of the widths from
        // getHAlignWidths.
        if (halign != Element.ALIGN_LEFT) {
          decoratorContext.getLayoutContainer().addCell("");
        }

        decoratorContext.add(adapterContext);

        if (halign != Element.ALIGN_RIGHT) {
          decoratorContext.getLayoutContainer().addCell("");
        }

        float[] widths = getHAlignWidths(usedSpace, nonUsedWidth, halign);

        try {
          decoratorContext.getLayoutContainer().setTotalWidth(widths);
        } catch (DocumentException e) {
          throw new ReportRenderException(e, RB.getStringResource("GriddedLayoutDecorator.pdf.write.setTotalWidth.txt"));
        }

        // This check runs only when Java assertions are enabled.
        assertUsedSpace(adapterContext, usedSpace);

        layoutContext.add(decoratorContext);

      } else {
        // With no spare width, the contents' container takes the whole cell width.
        adapterContext.getLayoutContainer().setTotalWidth(width);

        assertUsedSpace(adapterContext, usedSpace);

        layoutContext.add(adapterContext);
      }
    }

    // The width returned is always the full cell width, even when the contents were narrower. The
    // height returned is the height the contents used.
    return Rectangle.newRectangleBasedOn(layoutSpace, layoutSpace.getWidth(), usedSpace.getHeight());
  }

  /**
   * @param usedSpace The size used by the renderer
   * @param nonUsedWidth calculated non-used width
   * @param halign iTextHalign value
   * @return float[] of column widths
   */
  private static float[] getHAlignWidths(Rectangle usedSpace, float nonUsedWidth, int halign) {
    float[] widths;
    switch (halign) {
      case Element.ALIGN_CENTER:
        widths = new float[] { nonUsedWidth / 2, usedSpace.getWidth(), nonUsedWidth / 2 };
        break;
      case Element.ALIGN_RIGHT:
        widths = new float[] { nonUsedWidth, usedSpace.getWidth() };
        break;
      // Any halign other than center or right gets the left layout, with the filler after the
      // contents.
      default:
        widths = new float[] { usedSpace.getWidth(), nonUsedWidth };
        break;
    }
    return widths;
  }

  /**
   * Gets the correct iText alignment value for the valign property.
   */
  public static int getITextVAlign(GriddedConstraint constraint) {
    String valign = constraint.getValign();
    int vAlign = Element.ALIGN_TOP;
    if (valign.equals("bottom")) {
      vAlign = Element.ALIGN_BOTTOM;
    } else if (valign.equals("middle")) {
      vAlign = Element.ALIGN_MIDDLE;
    }
    return vAlign;
  }

  /**
   * Gets the correct iText alignment for the halign property.
   */
  private static int getITextHAlign(GriddedConstraint constraint) {
    String halign = constraint.getHalign();
    int hAlign = Element.ALIGN_LEFT;
    if (halign.equals("right")) {
      hAlign = Element.ALIGN_RIGHT;
    } else if (halign.equals("center")) {
      hAlign = Element.ALIGN_CENTER;
    }
    return hAlign;
  }

  /**
   * Asserts that the layout container of the adapter context is not larger
   * than the space the contents reported as used.
   */
  private void assertUsedSpace(RenderingContextInterface adapterContext, Rectangle usedSpace) {
    float reportedWidth = usedSpace.getWidth();
    float reportedHeight = usedSpace.getHeight();

    float usedWidth = adapterContext.getLayoutContainer().getTotalWidth();
    float usedHeight = adapterContext.getLayoutContainer().getTotalHeight();

    assert usedWidth <= reportedWidth : "Error, '" + _contents.getClass() + "' was actually wider than it reported in used space: " + (usedWidth-reportedWidth);
    assert usedHeight <= reportedHeight : "Error, '" + _contents.getClass() + "' was actually higher than it reported in used space: " + (usedHeight-reportedHeight);
  }
}
