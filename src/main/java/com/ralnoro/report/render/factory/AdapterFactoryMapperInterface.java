package com.ralnoro.report.render.factory;

import com.ralnoro.report.models.ViewElement;

import java.util.Map;

/**
 * Maps view element types to the adapter factories that create their adapters, and creates the
 * adapter of a view element through its mapped factory.
 */
public interface AdapterFactoryMapperInterface
{
    /**
     * Maps the type with no template image URL mappings.
     */
    void setMapping(String viewElementType, Class adapterCreatorClass);

    void setMapping(String viewElementType, Class adapterCreatorClass, Map templateImageURLMappings);

    /**
     * The template image URL mappings given with setMapping for the type.
     */
    Map getTemplateImageURLMappings(String viewElementType);

    Class getMapping(String viewElementType);

    /**
     * @return the adapter of the view element, or null when the element is not displayed.
     */
    Object createAdapter(ViewElement viewElement);
}
