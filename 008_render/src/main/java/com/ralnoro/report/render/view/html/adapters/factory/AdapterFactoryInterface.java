package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.Map;

/**
 * When going from the ViewElementModel to the ViewModel, this interface encapsulates the
 * creation of the specific adapters. This confines all of the logic that determines which
 * adapter to create to one class rather than spreading it throughout the adapter tree.
 */
public interface AdapterFactoryInterface {
	/**
	 * Implementations may return null when no adapter fits the element.
	 */
	public VisualAdapterInterface createAdapter (ViewElement element) throws ReportRenderException;
	/**
	 * The mapping may be null; the Graph and Table implementations then return null.
	 */
	public VisualAdapterInterface createTemplateAdapter (ViewElement element, Map typeToURLMapping) throws ReportRenderException;
	/**
	 * Callers check this first and call createTemplateAdapter instead of createAdapter when it
	 * returns true.
	 */
	public boolean useTemplate (ViewElement element) throws ReportRenderException;
}
