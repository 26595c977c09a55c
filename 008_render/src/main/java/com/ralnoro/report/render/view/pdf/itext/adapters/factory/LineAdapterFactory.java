package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.pdf.itext.adapters.LineAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

/**
 * Provides functionality to create line elements.
 */
public class LineAdapterFactory extends AbstractAdapterFactory
{
	/**
	 * Always a new LineAdapter, whatever the element's contents.
	 */
	public VisualAdapterInterface createAdapter(VisualElement ve)
	{
		return new LineAdapter();
	}
}
