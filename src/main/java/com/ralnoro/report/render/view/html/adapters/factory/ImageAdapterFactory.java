/*
 * Returns a new ImageAdapter for any element without reading it; the inherited useTemplate returns
 * false, so the template path is never taken.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 *  Image Adapter Factory
 */
public class ImageAdapterFactory extends AbstractAdapterFactory {
	
	public VisualAdapterInterface createAdapter(ViewElement element){
		return new ImageAdapter();	
	}
}
