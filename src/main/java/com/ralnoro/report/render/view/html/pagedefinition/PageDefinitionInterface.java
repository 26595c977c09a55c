package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * The frame of an HTML page: header, style block, body start and end, footer.
 */
public interface PageDefinitionInterface
{
    /**
     * The parts are written in the order declared here. The header leaves the head element open.
     */
    String getHeader();

    String getStyleStart();

    String getStyleEnd();

    String getBodyStart();

    String getBodyEnd();

    String getFooter();
}
