package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.Map;

/**
 * When going from the ViewElementModel to the ViewModel, this interface encapsulates the
 * creation of the specific HTML adapters (registered with the adapter factory mapper, which
 * uses them as com.ralnoro.report.render.factory.AdapterFactoryInterface). This confines all of
 * the logic that determines which adapter to create to one class rather than spreading it
 * throughout the adapter tree. createAdapter may return null when no adapter fits the element.
 */
public interface AdapterFactoryInterface extends com.ralnoro.report.render.factory.AdapterFactoryInterface {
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
