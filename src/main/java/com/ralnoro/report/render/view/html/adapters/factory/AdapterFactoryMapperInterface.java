package com.ralnoro.report.render.view.html.adapters.factory;

import java.util.Map;

/**
 *  This interface allows plugging in a different ViewElement type to AdapterFactory type mapping.
 */
public interface AdapterFactoryMapperInterface {
	/**
	 * Later calls for the same type override earlier ones.
	 */
	public void setMapping (String elementType, Class adapterFactoryClass);
	public void setMapping (String elementType, Class clazz, Map typeToURLMapping);
	
	public Class getMapping (String elementType);
	public Map getTemplateImageURLMappings (String type);
}
