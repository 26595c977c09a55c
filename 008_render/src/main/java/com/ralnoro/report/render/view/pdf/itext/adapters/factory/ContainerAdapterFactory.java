package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.ContainerAdapter;

/**
 * Every element gets a ContainerAdapter, whatever its data.
 */
public class ContainerAdapterFactory extends AbstractAdapterFactory
{
	public VisualAdapterInterface createAdapter(VisualElement ve)
	{
		return new ContainerAdapter();
	}
}
