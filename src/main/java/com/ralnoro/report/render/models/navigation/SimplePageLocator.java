package com.ralnoro.report.render.models.navigation;

/**
 * Locates a page by the value of one flattened by group.
 */
public interface SimplePageLocator
{
    String[] getByGroupLabels();

    String getByGroupValue();

    /**
     * Returned as Object rather than String, unlike getByGroupValue.
     */
    Object getUnformattedByGroupValue();

    String getByGroupValueId();
}
