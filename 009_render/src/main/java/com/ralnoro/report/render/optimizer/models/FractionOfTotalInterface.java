package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * DESC
 */
public interface FractionOfTotalInterface
{
    boolean isFractionOfTotalItem(DataItem dataItem);
}
