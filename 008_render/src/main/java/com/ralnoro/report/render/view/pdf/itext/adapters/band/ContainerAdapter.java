/*
 * Reports this container as part of a wide page until its writing finishes.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.band;

public class ContainerAdapter extends VisualElementContainerAdapter
{
	public boolean isPartOfWidePage() 
	{
		return (!isDone());
	}
}
