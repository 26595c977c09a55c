package com.ralnoro.report.render.view.pdf.itext.layout;

import java.util.Iterator;
import java.util.Vector;

/**
 * Run through the Row Gutter Row to see if it contains any cells with visual elements or with magnitudes.
 */
public class RowGutterHandler
{
	private Vector _rowGutterRow = null;
	public RowGutterHandler(Vector vectorRow)
	{
		_rowGutterRow = vectorRow;
	}
	
	/**
	 * Decide if the row gutter contains any cells with visual elements or cells with magnitudes.
	 * 
	 * @return boolean
	 */
	public boolean producesOutput()
	{
		boolean hasOutput = false;
		Iterator it = _rowGutterRow.iterator();
		// Stops at the first cell that produces output; null cells are skipped, and any cell that
		// is not an EmptyGridCell counts as output.
		while (it.hasNext() && !hasOutput)
		{
			Object obj = it.next();
			if (obj == null)
				continue;
			if (obj instanceof EmptyGridCell)
			{
				if (((EmptyGridCell)obj).hasMagnitude())
					hasOutput = true;
			} else
				hasOutput = true;
		}
		return hasOutput;
	}

}
