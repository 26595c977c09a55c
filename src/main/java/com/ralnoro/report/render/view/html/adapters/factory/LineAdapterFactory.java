/*
 * Returns a new LineAdapter for each element regardless of its content, and inherits a useTemplate
 * that always returns false.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.LineAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 *  Line adapter Factory
 */
public class LineAdapterFactory extends AbstractAdapterFactory {
	
	public VisualAdapterInterface createAdapter(ViewElement element){
		return new LineAdapter();	
	}
}
