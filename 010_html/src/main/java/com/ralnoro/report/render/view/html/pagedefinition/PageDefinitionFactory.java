package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * DESC
 */
public interface PageDefinitionFactory
{
    PageDefinitionInterface getDefaultInstance();
}
