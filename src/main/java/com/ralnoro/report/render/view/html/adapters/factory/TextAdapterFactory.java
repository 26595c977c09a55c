/*
 * Gives each element a new TextAdapter without reading it; useTemplate is inherited and returns
 * false, so no template is built.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

public class TextAdapterFactory extends AbstractAdapterFactory {
	
	public VisualAdapterInterface createAdapter(ViewElement element){
		return new TextAdapter();	
	}

}
