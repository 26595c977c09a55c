package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.List;

/**
 * What is known about the by groups of a data selection.
 */
public interface ByGroupDataSelectionInfo
{
    BusinessQuery getBusinessQuery();

    List getNonFlattenedItems();
}
