package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.util.Iterator;
import java.util.List;

/**
 * Extends the functionality of the HeaderFooterAdapter class by resizing the view element layout and
 * adding a Text element containing a PageNumber.
 */
public class PageHeaderFooterAdapter extends HeaderFooterAdapter
{
	private Text _text = null;
	
	/**
	 * For a Header whose page setup has a starting number above zero, a page-number Text is added
	 * in a new first row while the child adapters are prepared. It is then removed, and rows and
	 * layout are shifted back, so the model ends up unchanged.
	 */
	public void prepareAdapter(ViewElement ve, ReportSession session) throws ReportRenderException
	{
		if (ve instanceof Header)
		{
			// if this header is a page header, then prepare to show the page number
			//  this is a little hacky, but we have to create a text element that contains
			// the PageNumber element, get the current layout, and bump all the rows from each 
			// visual element by 1
			
			PageSetup p = ve.getSASReport().getView().getPageSetup();
			
			if ((p != null) && (p.getStartingNumber() > 0))
			{
				Header h = (Header) ve;
				
				// resize the view element according to the layout, with an increment of one 
				// because we are adding an extra element into the layout of one row
				List ves = resizeConstraints(h, 1);

				resizeLayout(h.getLayout(),1);
								
				// With no visual elements there may be no gridded layout, so a one-row layout is
				// created for the page number.
				if (ves.isEmpty())
				{
					GriddedLayout gl = new GriddedLayout();
					gl.setRows(1);
					
					h.setLayout(gl);
				}
					
				// create the text node containing the page number
				_text = createPageNumber((GriddedLayout) h.getLayout());
				// Inserted at index 0 of the header's live list, so super.prepareAdapter creates
				// its adapter first.
				ves.add(0, _text);
			}
		}
		
		super.prepareAdapter(ve,session);
		
		// clean up
		if (_text != null)
		{
			Header h = (Header) getViewElement();
			List l = h.getVisualElements();
			l.remove(_text); // remove the temporary page number element again
			resizeConstraints(h,-1);		
			resizeLayout(h.getLayout(),-1);
			// Drops the layout created above if the page number was the only element.
			if (l.isEmpty()) h.setLayout(null);
			_text = null;
		}
	}
	
	/**
	 * Shifts every gridded row with a row index of 0 or more, and the row count, by the increment.
	 * For example, with increment 1 and rows 1 and 2, they become 2 and 3. Rows of -1 are left
	 * alone.
	 */
	private void resizeLayout(LayoutElement layout, int increment)
	{
		if (layout instanceof GriddedLayout)
		{
			GriddedLayout gl = (GriddedLayout) layout;
			
			
			for (Iterator iter = gl.getGriddedRowList().iterator();iter.hasNext();)
			{
				GriddedRow row = (GriddedRow) iter.next();

				if (row.getRow() > -1) row.setRow(row.getRow() + increment);
			}
			
			gl.setRows(gl.getRows() + increment);
		}
	}
	
	/**
	 * Returns the header's live list rather than a copy, so callers that add or remove items
	 * change the header itself. Every constraint must be a GriddedConstraint, or the cast throws.
	 */
	private List resizeConstraints(Header h, int increment)
	{
		// shift the row of each constraint by the increment
		List l = h.getVisualElements();
		for (Iterator iter = l.iterator();iter.hasNext();)
		{
			VisualElement ve = (VisualElement) iter.next();
			GriddedConstraint gc = (GriddedConstraint) ve.getConstraint();
			if (gc.getRow() > -1)
			{
				gc.setRow(gc.getRow() + increment);
			}
		}
		
		return l;
	}

	private Text createPageNumber(GriddedLayout gl)
	{
		Text t = new Text();
		
		Span s = new Span();
		t.getRichTextElements().add(s);
		
		PageNumber pn = new PageNumber();
		s.getRichTextElements().add(pn);
		
		Style style = new Style();
		style.putProperty("textAlign","right");
		t.setInlineStyle(style);
		
		GriddedConstraint gc = new GriddedConstraint();
		// Row 1 is free because the existing rows were shifted up by one. The column index is
		// taken from the layout's column count.
		gc.setRow(1);
		gc.setColumn(gl.getColumns());
		gc.setHalign("right");
		
		t.setConstraint(gc);
		
		return t;
	}
	
	public Rectangle writeAdapter(RenderingContextInterface context, 
			Rectangle availableSpace) 
		throws ReportRenderException
	{
		// reset the previous rendering state before writing again
		if (isDone())
		{
			resetRenderingState();
		}
			
		Rectangle result = super.writeAdapter(context, availableSpace);
		// Marked done after every write, so the next call always resets first.
		setDone(true);
		
		return result;
	}
}
