/*
 * Returns a new ImageAdapter on every call, without reading the element it is given.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;

/**
 * Provides functionality to create image elements.
 */
public class ImageAdapterFactory extends AbstractAdapterFactory
{
	public Object createAdapter(ViewElement ve)
	{
		return new ImageAdapter();
	}
}
