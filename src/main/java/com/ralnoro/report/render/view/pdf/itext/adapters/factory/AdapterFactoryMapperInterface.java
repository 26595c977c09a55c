package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import java.util.Map;

/**
 * An interface around the AdapterFactoryMapper class.
 */
public interface AdapterFactoryMapperInterface
{
	/**
	 * Associates the widgetClass with the widgetType.
	 * 
	 * @param widgetType
	 * @param widgetClass
	 */
	public void setMapping(String widgetType, Class widgetClass);

	/**
	 * Also stores the template image URL map for the type, which getTemplateImageURLMappings
	 * returns.
	 */
	public void setMapping(String widgetType, Class widgetClass, Map templateUrlMap);
	
	/**
	 * Retrieves the class associated with the widgetType.
	 * 
	 * @param widgetType
	 * 
	 * @return Class
	 */
	public Class getMapping(String widgetType);
	
    /**
     * Retrieves the Template URL mapping associated with the viewWidgetType.
     * 
     * @param viewWidgetType
     * 
     * @return Map containing the template image URLs.
     */
	public Map getTemplateImageURLMappings(String viewWidgetType);
}
