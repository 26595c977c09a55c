/*
 * Returns a new LineAdapter on every call, without reading the element it is given.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.LineAdapter;

/**
 * Provides functionality to create line elements.
 */
public class LineAdapterFactory extends AbstractAdapterFactory
{
	public Object createAdapter(ViewElement ve)
	{
		return new LineAdapter();
	}
}
