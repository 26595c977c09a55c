package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * A grid cell covered by the span of an element in another cell; it writes nothing.
 */
public class SpannedGridCell extends EmptyGridCell
{
	public SpannedGridCell()
	{
		super();
	}

	/**
	 * Overrides the inherited write so that no markup is emitted for this cell.
	 */
	public void write(RenderingContextInterface context)
	{
		// The spanning element's cell covers this one.
	}
}
