package com.ralnoro.report.render.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;

import java.util.Map;

/**
 * Creates the adapter of one type of view element.
 */
public interface AdapterFactoryInterface
{
    /**
     * @return true when the element is to be rendered from a template image.
     */
    boolean useTemplate(ViewElement viewElement) throws ReportRenderException;

    Object createTemplateAdapter(ViewElement viewElement, Map templates) throws ReportRenderException;

    Object createAdapter(ViewElement viewElement) throws ReportRenderException;
}
