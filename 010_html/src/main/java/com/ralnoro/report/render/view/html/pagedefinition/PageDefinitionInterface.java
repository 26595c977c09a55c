package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * DESC
 */
public interface PageDefinitionInterface
{
    String getHeader();

    String getStyleStart();

    String getStyleEnd();

    String getBodyStart();

    String getBodyEnd();

    String getFooter();
}
