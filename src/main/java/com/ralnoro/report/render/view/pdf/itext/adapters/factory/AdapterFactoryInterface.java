package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.Map;

/**
 * An interface for creating instances of VisualAdapters using one of the create*Adapter methods.
 */
public interface AdapterFactoryInterface
{
	/**
	 * Creates a VisualAdapter for the specified VisualElement.
	 * 
	 * @param ve
	 * 
	 * @return The created VisualAdapterInterface
	 * 
	 * @throws ReportRenderException
	 */
	public VisualAdapterInterface createAdapter(VisualElement ve) throws ReportRenderException;
	
	/**
	 * Creates an instance of the TemplateAdapter using the VisualElement.
	 * 
	 * @param ve
	 * @param templateImageURLMappings
	 * 
	 * @return A VisualAdapter that represents the specified VisualElement
	 * 
	 * @throws ReportRenderException
	 */
	public VisualAdapterInterface createTemplateAdapter(VisualElement ve, Map templateImageURLMappings) throws ReportRenderException;
	
	/**
	 * Returns true if the factory should create a TemplateAdapter for the 
	 * specified VisualElement, otherwise return false.
	 * 
	 * @param ve
	 * 
	 * @return True if calling method should create a template adapter.
	 * 
	 * @throws ReportRenderException
	 */
	public boolean useTemplate(VisualElement ve) throws ReportRenderException;
	
}
