package com.ralnoro.report.render.models.navigation.data;

/**
 * DESC
 */
public interface ByGroupRowDataInterface
{
    String getValue(int columnPos);

    Object getUnformattedValue(int columnPos);

    String[] getLabels();
}
