/*
 * Turns one gridded constraint into an HTML table cell around a visual component. The constructor
 * copies position and spans from the constraint and settles height and width, falling back to the
 * enclosing gridded layout's row height and column width. applyStyles turns those sizes into a
 * registered style class. The inherited write calls writeStart, the contents' own write, and then
 * writeEnd. writeStart opens the td and an inner wrapper chosen by the contents' adapter type, and
 * writeEnd closes the same wrappers.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.LineAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.VisualElementContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * This is the GriddedLayout implementation of AbstractLayoutDecorator.
 */
public class GriddedLayoutDecorator extends AbstractLayoutDecorator implements LayoutCellInterface
{
  /**
   * Zero means not taken from the constraint. Row and column are copied only when positive, and
   * spans only when above one, so a span of 1 stays 0 and produces no colspan or rowspan.
   */
  private int _row = 0;
  private int _column = 0;
  private int _columnSpan = 0;
  private int _rowSpan = 0;

  private Distance _height = null;
  private Distance _width = null;

  /**
   * Create a new grid layout decorator from a gridded constraint.
   * 
   * @param griddedConstraint
   *          The gridded constraint to use to create the decorator.
   */
  public GriddedLayoutDecorator(final GriddedConstraint griddedConstraint)
  {
    super(griddedConstraint);

    // With no constraint the cell keeps zero position, zero spans and null sizes; the inherited
    // write then also skips writeStart and writeEnd.
    if (griddedConstraint == null)
      return;

    if (griddedConstraint.getColumn() > 0)
      setColumn(griddedConstraint.getColumn());
    if (griddedConstraint.getRow() > 0)
      setRow(griddedConstraint.getRow());

    if (griddedConstraint.getColumnSpan() > 1)
      setColumnSpan(griddedConstraint.getColumnSpan());
    if (griddedConstraint.getRowSpan() > 1)
      setRowSpan(griddedConstraint.getRowSpan());

    // Height comes from the constraint when it is set. Otherwise it comes from the row height of
    // the layout held by the constraint's grandparent, and failing that from getHeight(true). With
    // no parent, the height stays null and no height style is registered.
    Length gcHeight = griddedConstraint.getHeight();
    if (gcHeight == null)
    {
      ReportElement parentElement = griddedConstraint.getParent();
      if (parentElement != null)
      {
        // The grandparent is cast to VisualContainerInterface and its layout to GriddedLayout, so
        // this path requires the constraint to sit two levels under a container that uses a
        // gridded layout.
        VisualContainerInterface visualContainer = (VisualContainerInterface) parentElement.getParent();
        GriddedLayout layout = (GriddedLayout) visualContainer.getLayout();
        Length rowHeight = layout.getRowHeight();
        if (null == rowHeight)
        {
          setHeight(griddedConstraint.getHeight(true));
        }
        else
        {
          setHeight(rowHeight);
        }
      }
    }
    else
    {
      setHeight(gcHeight);
    }
    // Width is resolved the same way as height, using the layout's column width instead of its row
    // height.
    Length gcWidth = griddedConstraint.getWidth();
    if (gcWidth == null)
    {
      ReportElement parentElement = griddedConstraint.getParent();
      if (parentElement != null)
      {
        VisualContainerInterface visualContainer = (VisualContainerInterface) griddedConstraint
            .getParent().getParent();
        GriddedLayout layout = (GriddedLayout) visualContainer.getLayout();
        Length colWidth = layout.getColumnWidth();
        if (null == colWidth)
        {
          setWidth(griddedConstraint.getWidth(true));
        }
        else
        {
          setWidth(colWidth);
        }
      }
    }
    else
    {
      setWidth(gcWidth);
    }
  }

  public void setHeight(final Distance height)
  {
    _height = height;
  }

  public Distance getHeight()
  {
    return _height;
  }

  public void setWidth(final Distance width)
  {
    _width = width;
  }

  public Distance getWidth()
  {
    return _width;
  }

  public void setRow(final int row)
  {
    _row = row;
  }

  public int getRow()
  {
    return _row;
  }

  public void setColumn(final int column)
  {
    _column = column;
  }

  public int getColumn()
  {
    return _column;
  }

  public void setRowSpan(final int rowSpan)
  {
    _rowSpan = rowSpan;
  }

  public int getRowSpan()
  {
    return _rowSpan;
  }

  public void setColumnSpan(final int columnSpan)
  {
    _columnSpan = columnSpan;
  }

  public int getColumnSpan()
  {
    return _columnSpan;
  }

  /**
   * Registers the height and width styles of this cell.
   * 
   * @param styleManager
   * @param sectionIndex
   */
  public void applyStyles(final StyleManager styleManager, final int sectionIndex)
  {
    Properties styleProperties = new Properties();

    // Setup the height style
    if (getHeight() != null)
      styleProperties.setProperty("height", LayoutUtil.correctMeasure(getHeight()));

    // Setup the width style
    // The width is nulled if the column spans more than one table
    // cell.
    if (getColumnSpan() > 1)
      setWidth(null);

    // The width cleared above stays null on this decorator for any later use. The email flag is
    // read only when the contents are a transformation bean adapter, whose session view
    // configuration must be an HtmlViewConfiguration; for other contents, a width that is set is
    // always emitted.
    boolean embeddedHtmlEmail = false;
    if (_contents instanceof AbstractTransformationBeanAdapter)
    {
      // Need to get the embeddedHtmlEmail from the session.
      embeddedHtmlEmail = ((HtmlViewConfiguration) ((AbstractTransformationBeanAdapter) _contents)
          .getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
    }
    // Example: height 20px, width 100px and column span 2 give only a height entry, because the
    // width was cleared. Span 1 with the email flag set also gives only height.
    if (getWidth() != null && !embeddedHtmlEmail)
      styleProperties.setProperty("width", LayoutUtil.correctMeasure(getWidth()));

    // When neither size is present, no class is registered and the style class name keeps its
    // earlier value.
    if (styleProperties.size() > 0)
    {
      String styleClassName = null;

      // register the style with the generator
      styleClassName = styleManager.registerStyleClassContentAutoName(styleProperties, sectionIndex);
      setStyleClassName(styleClassName);
    }
  }

  /**
   * @param out
   * @throws ReportRenderException
   * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeStart(java.io.Writer)
   */
  public void writeStart(final Writer out) throws ReportRenderException
  {
    // The cast assumes a gridded constraint; the inherited write calls this method only when that
    // constraint is not null.
    final GriddedConstraint griddedConstraint = (GriddedConstraint) getConstraintElement();
    final StringBuffer start = new StringBuffer();

    start.append("<td");

    // Set the class if specified
    if (getStyleClassName() != null)
    {
      start.append(" class=\"");
      start.append(getStyleClassName());
      start.append("\"");
    }

    if (getColumnSpan() > 1)
    {
      start.append(" colspan=\"");
      start.append(String.valueOf(getColumnSpan()));
      start.append("\"");
    }
    if (getRowSpan() > 1)
    {
      start.append(" rowspan=\"");
      start.append(String.valueOf(getRowSpan()));
      start.append("\"");
    }

    // Halign and valign are written as given when they are non-empty; both must be non-null, since
    // equals is called on them.
    if (!griddedConstraint.getHalign().equals(""))
    {
      start.append(" align=\"");
      start.append(griddedConstraint.getHalign());
      start.append("\"");
    }

    if (!griddedConstraint.getValign().equals(""))
    {
      start.append(" valign=\"");
      start.append(griddedConstraint.getValign());
      start.append("\"");
    }

    // The branches run from the most specific adapter type to the most general, so a line, text or
    // container adapter never reaches the generic VisualAdapterInterface branch.
    if (_contents instanceof LineAdapter)
    {
      start.append(">");

      final VisualAdapterInterface contents = (VisualAdapterInterface) _contents;

      // A line adapter with an id is wrapped in a span carrying that id; without an id, the cell
      // holds the contents directly.
      String id = contents.getAdapterId();
      // guard now.
      if (id != null && id.length() != 0)
      {

        start.append("\n<span width=\"100%\"  \n id=\"");
        start.append(id);
        start.append("\">");
      }
    }
    else if (_contents instanceof TextAdapter)
    {
      start.append(">");

      final VisualAdapterInterface contents = (VisualAdapterInterface) _contents;

      String id = contents.getAdapterId();

      // guard now.
      if (id != null && id.length() != 0)
      {
        // Text gets a full-width, single-cell table whose inner td carries the id, so writeEnd has
        // three tags to close for it.
        start
            .append("\n<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\"> \n<tr>\n<td id=\"");
        start.append(id);
        start.append("\">");
      }
    }
    else if (_contents instanceof VisualElementContainerAdapter)
    {
      final VisualAdapterInterface contents = (VisualAdapterInterface) _contents;

      String id = contents.getAdapterId();
      // guard now.
      if (id != null && id.length() != 0)
      {
        // A container puts its id on the outer td itself and closes the tag afterward, with no
        // inner wrapper, so writeEnd closes nothing extra for it. Example: class c1, column span 2
        // and id b3 give <td class="c1" colspan="2" id="b3">.
        start.append(" id=\"");
        start.append(id);
        start.append("\"");
      }
      start.append(">");
    }
    else if (_contents instanceof VisualAdapterInterface)
    {
      start.append(">");

      final VisualAdapterInterface contents = (VisualAdapterInterface) _contents;

      String id = contents.getAdapterId();
      // guard now.
      if (id != null && id.length() != 0)
      {
        // Other visual adapters get the same inner table as text, but without the full width.
        start.append("\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"> \n<tr>\n<td id=\"");
        start.append(id);
        start.append("\">");
      }
    }
    try
    {
      // The whole opening is written in one call, followed by a newline; an IOException is
      // rethrown as a ReportRenderException.
      out.write(start.toString() + "\n");
    }
    catch (IOException e)
    {
      throw new ReportRenderException(e, RB.getStringResource("GriddedLayoutDecorator.writeStart.IO.txt"));
    }
  }

  /**
   * @param out
   * @throws ReportRenderException
   * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeEnd(java.io.Writer)
   */
  public void writeEnd(final Writer out) throws ReportRenderException
  {
    try
    {
      // This must follow the same branch order as writeStart. When an adapter id was written, a line
      // closes its span, and other visual adapters except containers close the inner table.
      if (_contents instanceof LineAdapter)
      {
        // hasAdapterId repeats the id test made in writeStart, so a wrapper is closed only when
        // one was opened.
        if (hasAdapterId())
          out.write("\n</span>\n");
      }
      else if (_contents instanceof VisualAdapterInterface)
      {
        // Only do this if it is not a vlist.
        if (!(_contents instanceof VisualElementContainerAdapter) && hasAdapterId())
          out.write("\n</td>\n</tr>\n</table>\n");
      }

      // The outer cell is closed whatever the contents type is.
      out.write("\n</td>\n");
    }
    catch (final IOException e)
    {
      throw new ReportRenderException(e, RB.getStringResource("GriddedLayoutDecorator.writeEnd.IO.txt"));
    }
  }

  private boolean hasAdapterId()
  {
    // Casts the contents to VisualAdapterInterface; writeEnd calls this only in branches where
    // writeStart made the same cast.
    String id = ((VisualAdapterInterface) _contents).getAdapterId();
    return id != null && id.length() != 0;
  }
}
