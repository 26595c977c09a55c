/*
 * Extends the shared adapter factory base so view elements become container adapters.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.ContainerAdapter;

/**
 * Every element gets a ContainerAdapter, whatever its data.
 */
public class ContainerAdapterFactory extends AbstractAdapterFactory
{
	/**
	 * The element is never read, so even a null argument yields an adapter.
	 */
	public Object createAdapter(ViewElement ve)
	{
		// Each call returns a new instance; elements never share one.
		return new ContainerAdapter();
	}
}
