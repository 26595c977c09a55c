package com.ralnoro.report.render.data;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.swing.models.DataItemRoleProvider;

/**
 * Creates the data item role providers of business queries.
 */
public interface DataItemRoleProviderFactory
{
    /**
     * Gives the role provider of the element's query, which lists its hidden and slicer items.
     */
    DataItemRoleProvider newDataItemRoleProvider(DataViewElement visualElement);
}
