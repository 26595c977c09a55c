package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * Provides functionality to write header or footer elements to the PDF.
 */
public class HeaderFooterAdapter extends VisualElementContainerAdapter
{
	private Rectangle _usedSpace = new Rectangle(0,0);//stores the dimensions of this element
	
	private RenderingContextInterface _context;
	
	/**
	 * Writes into a clone of the context first and copies it to the real context only once the
	 * whole element is done and fits. Otherwise it returns a zero-sized rectangle at the origin of
	 * the available space.
	 */
	public Rectangle writeAdapter(RenderingContextInterface context, 
			Rectangle availableSpace) 
		throws ReportRenderException
	{
		// the contents are first written to a temporary context and only added
		// to the real context once they fit into the available space
		Rectangle result = new Rectangle(availableSpace.getX(), availableSpace.getY(), 0, 0);
		
		if (!isDone())
		{
			_context = context.clone(1);
		
			// Lays out against the whole writable page rather than the remaining space, so the
			// full size of the header or footer is known before the fit check.
			_usedSpace = super.writeAdapter(_context, context.getWritablePageSize());
		}
		
		if (isDone())
		{
			// An empty result is never added, and nothing partial reaches the page.
			if (!_usedSpace.isEmpty() && availableSpace.canContain(_usedSpace))
			{						
				context.add(_context);

				result = new Rectangle(availableSpace.getX(), availableSpace.getY(), _usedSpace.getWidth(), _usedSpace.getHeight());
			}						
		}

		return result;
	}
}
