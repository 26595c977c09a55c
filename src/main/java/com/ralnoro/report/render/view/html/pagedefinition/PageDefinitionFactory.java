package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * Gives the page definitions (HTML 4, XHTML 1.1).
 */
public interface PageDefinitionFactory
{
    PageDefinitionInterface getDefaultInstance();
}
