package com.ralnoro.report.render.models.navigation.data;

import java.util.List;

/**
 * DESC
 */
public interface ByGroupDataExtractor
{
    List getDataItems();

    ByGroupRowDataInterface[] getByGroupData();
}
