package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

/**
 * Provides functionality to create image elements.
 */
public class ImageAdapterFactory extends AbstractAdapterFactory
{
	/**
	 * Always a new ImageAdapter, whatever the element's contents.
	 */
	public VisualAdapterInterface createAdapter(VisualElement ve)
	{
		return new ImageAdapter();
	}
}
