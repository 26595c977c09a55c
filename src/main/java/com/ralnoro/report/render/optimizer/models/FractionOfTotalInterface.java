package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Recognises and rewrites fraction-of-total expressions.
 */
public interface FractionOfTotalInterface
{
    /**
     * A plain test that declares no checked exception.
     */
    boolean isFractionOfTotalItem(DataItem dataItem);
}
