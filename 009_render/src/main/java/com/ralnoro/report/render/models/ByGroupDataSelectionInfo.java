package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.List;

/**
 * DESC
 */
public interface ByGroupDataSelectionInfo
{
    BusinessQuery getBusinessQuery();

    List getNonFlattenedItems();
}
