package com.ralnoro.report.render.models.navigation.data;

import java.util.List;

/**
 * Extracts the by group values of a query.
 */
public interface ByGroupDataExtractor
{
    /**
     * A raw List; this interface does not declare its element type.
     */
    List getDataItems();

    ByGroupRowDataInterface[] getByGroupData();
}
