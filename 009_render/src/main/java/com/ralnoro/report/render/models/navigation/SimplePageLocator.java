package com.ralnoro.report.render.models.navigation;

/**
 * DESC
 */
public interface SimplePageLocator
{
    String[] getByGroupLabels();

    String getByGroupValue();

    Object getUnformattedByGroupValue();

    String getByGroupValueId();
}
