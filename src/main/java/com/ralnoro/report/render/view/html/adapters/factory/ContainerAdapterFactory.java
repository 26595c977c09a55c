/*
 * Returns a new ContainerAdapter for every element without inspecting it; the inherited
 * useTemplate returns false, so no template is used.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.ContainerAdapter;

/**
 *  Container Adapter Factory
 */
public class ContainerAdapterFactory extends AbstractAdapterFactory {	
	public VisualAdapterInterface createAdapter(ViewElement element) {
		return new ContainerAdapter();	
	}
}
