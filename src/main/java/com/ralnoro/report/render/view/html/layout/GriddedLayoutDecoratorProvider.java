package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.layout.GriddedLayoutHelper;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

// class handles layouts for reports and sections to render them in html
public class GriddedLayoutDecoratorProvider extends AbstractLayoutDecoratorProvider 
{
	private boolean _borderOn = false;
	private String _noPaddingTableStyleClass = null;
	private final ImageHandler _imageHandler;
	
	public GriddedLayoutDecoratorProvider(List elements, LayoutElement layoutElement,
			ImageHandler imageHandler) 
	{
		super(elements, layoutElement);
		_imageHandler = imageHandler;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecoratorProvider#sortElementsInSequence()
	 */
	public void sortElementsInSequence() 
	{		
		GriddedLayout layout = (GriddedLayout) _layoutElement;

		GriddedColumnMap columnMap;
		
		columnMap = new GriddedColumnMap(layout.getGriddedColumnList());
		
		
		GriddedRowMap rowMap = new GriddedRowMap(layout.getGriddedRowList());
		
		// Sort the elements inside the grid system using the row and column constraints
		// of each view, and create a layout decorator for every view.

		// Sort elements according to their *validity* so that invalid
		// constraints get handled later on (see sortElementsByValidConstraints()).
		// _elements shouldn't be used after this, except as a copy.
		_elements = sortElementsByValidConstraints();
		
		List constraints = fetchConstraints(_elements);
		GriddedLayoutHelper groupingHelper = new GriddedLayoutHelper(layout, constraints);
		
		ElementGridSorterInterface elementGrid = new ElementGridSorter(groupingHelper, _imageHandler);

		for (Iterator i = _elements.iterator(); i.hasNext(); )
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) i.next();
			VisualElement element = (VisualElement) adapter.getViewElement();
			GriddedConstraint constraint = (GriddedConstraint) element.getConstraint();
			if (Logger.isDebugEnabled())
			{
				Logger.debug("\nViewElement : \"" 
							 + element
							 + "\", LayoutConstraint : \"" 
							 + constraint 
							 + "\"", 
							 getClass());
			}
			
			GriddedLayoutDecorator layoutDecorator = new GriddedLayoutDecorator(constraint);
			adapter.setLayoutDecorator(layoutDecorator);
			
			// The row and column maps relate grid indexes to constraints.
			// They should be thought of (and used as) a set of OVERRIDE constraints the user
			// places in the layout.

			int currCol = (constraint != null) ? constraint.getColumn() : -1;
			if (columnMap.hasConstraint(currCol))
			{
				Distance d = columnMap.getSize(currCol);
				String fill = constraint.getFill();
				
				// A column override with a non-positive size on a horizontally filling element
				// becomes a one-weight width, so the cell can still stretch; any other size,
				// including null, is applied as is. fill is dereferenced here, so a
				// horizontal-fill check assumes the constraint always carries a fill value.
				if (d != null && d.getMagnitude() <= 0 && fill.equals("horizontal"))
				{
					d = new Distance("1 wt");
					layoutDecorator.setWidth(d);					
				}
				else
				{
					layoutDecorator.setWidth(d);
				}
			}
			
			int currRow = (constraint != null) ? constraint.getRow() : -1;
			if (rowMap.hasConstraint(currRow))
			{
				Distance d = rowMap.getSize(currRow);
				layoutDecorator.setHeight(d);
			}
			
			elementGrid.setElement(currRow, currCol, adapter, layoutDecorator);
		}
		elementGrid.sortElements();
		
		_elementsInSequence = elementGrid.getSortedElements();
	}

	/**
	 * Collects constraints in the same order as the adapters, including null ones, for the
	 * grouping helper.
	 */
	private List fetchConstraints(List adapters) {
		List constraints = new ArrayList();
		for (Iterator i = adapters.iterator(); i.hasNext();)
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) i.next();
			VisualElement element = (VisualElement) adapter.getViewElement();
			constraints.add(element.getConstraint());
		}
		return constraints;
	}

	// returns a sorted list of elements that have valid to invalid constraints. The
	// order of groups of the elements is:
	//	1) Valid constraints
	//	2) Invalid constraints
	//	3) No constraints
	private List sortElementsByValidConstraints()
	{
		List validConstraints = new LinkedList();
		List invalidConstraints = new LinkedList();
		List noConstraints = new LinkedList();

		for (Iterator iter = _elements.iterator(); iter.hasNext();)
		{
			VisualAdapterInterface adapter = (VisualAdapterInterface) iter.next();
			VisualElement element = (VisualElement) adapter.getViewElement();
			GriddedConstraint constraint = (GriddedConstraint) element.getConstraint();

			// A null constraint, or row and column both -1, counts as unplaced; only one of them
			// at -1 still goes through the bounds check.
			if ((constraint == null) ||
			   ((constraint.getRow() == -1) &&
			    (constraint.getColumn() == -1)))
			{
				noConstraints.add(adapter);
			}
			else
			{
				if (isValidConstraint(constraint))
				{
					validConstraints.add(adapter);
				}
				else
				{
					invalidConstraints.add(adapter);	
				}
			}
		}
		validConstraints.addAll(invalidConstraints);
		validConstraints.addAll(noConstraints);
		return validConstraints;
	}

	// checks a constraint to see if it is a valid one.
	// returns true if constraint is valid, false otherwise
	private boolean isValidConstraint(GriddedConstraint constraint)
	{
		boolean valid = true;
		GriddedLayout layout = (GriddedLayout) _layoutElement;

		int rows = layout.getRows();
		int columns = layout.getColumns();

		String order = layout.getOrder();
		// With row-major order and a negative row count the number of rows is open, so only the
		// column is checked against the layout; column-major with a negative column count checks
		// only the row. Otherwise both bounds apply, and an index equal to the count still passes
		// since the test is strictly greater.
		if ("rowMajor".equals(order) && (rows < 0))
		{
			if (constraint.getColumn() > columns)
			{
				valid = false;
			}
		}
		else if ("columnMajor".equals(order) && (columns < 0))
		{
			if (constraint.getRow() > rows)
			{
				valid = false;
			}
		}
		else
		{
			if ((constraint.getRow() > rows) || (constraint.getColumn() > columns))
			{
				valid = false;
			}
		}
		return valid;
	}

	
	public void applyStyles(int sectionIndex) 
	{
		for (Iterator i = _elementsInSequence.iterator(); i.hasNext(); )
		{
			Object o = i.next();
			if (o instanceof LayoutCellInterface)
			{
				LayoutCellInterface cell = (LayoutCellInterface) o;
				cell.applyStyles(getStyleManager(), sectionIndex);	
			}
			else if (o instanceof VisualAdapterInterface)
			{
				VisualAdapterInterface adapter = (VisualAdapterInterface) o;

				// Adapters in the sequence are expected to carry the GriddedLayoutDecorator set
				// during sorting.
				GriddedLayoutDecorator ld = (GriddedLayoutDecorator) 
					adapter.getLayoutDecorator();

				ld.applyStyles(getStyleManager(), sectionIndex);
			}
		}
		
		// The parent of the layout element is cast to ViewElement; its effective bottom padding is
		// moved onto the outer layout table, which always spans the full width.
		ViewElement element = (ViewElement) _layoutElement.getParent();
		Style style = element.getEffectiveStyle();
		
		// create style class for rendering the outer layout table:
		// full width, and the parent's bottom padding propagated to the layout.
		Properties layoutStyle = new Properties();
		String bottomPadding = style.getEffectiveStylePropertyValue("paddingBottom");
		if (bottomPadding != null)
		{
			layoutStyle.setProperty("paddingBottom",
			                        bottomPadding);
		}
		layoutStyle.setProperty("width",
		                        "100%");
		String layoutStyleClass = getStyleManager().registerStyleClassContentAutoName(layoutStyle, sectionIndex);
		setStyleClass(layoutStyleClass);

		// for inner table insert w/o padding by default and width = parent's width
		Properties innerTablePadding = new Properties();
		innerTablePadding.setProperty("width",
                                      "100%");
		_noPaddingTableStyleClass = getStyleManager().registerStyleClassContentAutoName(innerTablePadding, sectionIndex);
	}
	
	public void setBorder(boolean borderOn)
	{
		_borderOn = borderOn;
	}
	
	public boolean isBorderOn()
	{
		return _borderOn;
	}
	
	// writes the start table code
	public void writeStart(Writer writer) throws ReportRenderException
	{
		super.writeStart(writer);
		
		// Outer table carries the layout style class from applyStyles, and the inner table the
		// no-padding class, so applyStyles must run first or the class attributes are written as
		// null.
		StringBuffer content = new StringBuffer();
		
		// cellpadding and cellspacing should equal zero for correct grid construction...do not touch
		// unless you know what you are doing! 
		content.append("<table cellspacing=\"0\" cellpadding=\"0\" class=\"");
		content.append(getStyleClass());
		content.append("\"");
		
		// optional visible borders, helpful for checking the layout
		if (_borderOn)
			content.append(" border=\"1px\"");
		
		content.append(">\n");
		content.append("<tr><td><table cellspacing=\"0\" cellpadding=\"0\" class=\"");
		content.append(_noPaddingTableStyleClass);
		content.append("\">\n");
		
		// little bit of code is surrounded by try/catch block because of IOException signature only in this case
		try
		{	
			writer.write(content.toString());
		}
		catch (IOException ioe)
		{
			throw new ReportRenderException(ioe, RB.getStringResource("GriddedLayoutDecoratorProvider.writeStart.IO.txt"));
		}
	}
	
	// writes the end table code
	public void writeEnd(Writer writer) throws ReportRenderException
	{
		// Closes the inner table, then the cell, row and outer table opened by writeStart, in
		// reverse order.
		try
		{
			writer.write("</table>\n");
			writer.write("</td></tr></table>\n");
		}
		catch (IOException ioe)
		{
			throw new ReportRenderException(ioe, RB.getStringResource("GriddedLayoutDecoratorProvider.writeEnd.IO.txt"));
		}
	}
	
	public void write(RenderingContextInterface context)
		throws ReportRenderException
	{
		// Nothing is written before sortElementsInSequence has filled the sequence, not even the
		// outer table.
		if (_elementsInSequence == null)
		{
			return;
		}
		
		// write the start of the table
		Writer writer = context.getWriter();
		writeStart(writer);

		 // little bit of code is surrounded by try/catch block because of IOException signature only in this case
		try
		{
			// process over the entire list
			int counter = 1;
			for (Iterator i = _elementsInSequence.iterator(); i.hasNext(); )
			{	
				VisualAdapterInterface visualAdapter = null;
				GriddedLayoutDecorator ld = null;
				
				Object o = i.next();
				
				// counter starts at 1, so the first entry opens the first row and the entry equal
				// to the list size closes the last one. An empty list writes no row at all.
				if (counter == 1)
				{
					writer.write("<tr>\n");
				}
				if (o instanceof LineBreak)
				{
					// A line break closes the current row and opens the next, except when it is
					// the last entry, where the closing tag below already ends the row; this keeps
					// every tr balanced.
					if (counter != _elementsInSequence.size())
					{
						writer.write("</tr>\n" + "<tr>\n");	
					}
				}	
				
				if (o instanceof VisualAdapterInterface)
				{
					visualAdapter = (VisualAdapterInterface) o;
					ld = (GriddedLayoutDecorator) visualAdapter.getLayoutDecorator();
					
					ld.write(context);
				}
				else if (o instanceof EmptyGridCell)
				{
					if (o instanceof Gutter)
					{
						Gutter gutter = (Gutter) o;
						gutter.write(context);	
					}
					else // non-gutter blanks are skipped in embedded html e-mail
					{
						// Without a report session the output is treated as plain html, so fillers
						// are written.
						boolean isEHtml = false;
						if (getReportSession() != null)
						{
							HtmlViewConfiguration hvc = (HtmlViewConfiguration) getReportSession().getViewConfiguration();
							isEHtml = hvc.isEmbeddedHtmlEmail();
						}
						
						if (!isEHtml)
						{
							EmptyGridCell filler = (EmptyGridCell) o;
							filler.write(context);
						}
					}
				}
				else if (o instanceof VisualComponentInterface)
				{
					VisualComponentInterface visualComponent = 
						(VisualComponentInterface) o;
					visualComponent.write(context);
				}
				
				if (counter == _elementsInSequence.size())
				{
					writer.write("</tr>\n");	
				}
				counter++;
			}
		}
		catch (IOException ioe)
		{
			throw new ReportRenderException(ioe, RB.getStringResource("GriddedLayoutDecoratorProvider.write.IO.txt"));
		}

		// write the end of the table
		writeEnd(writer);
	}

}
