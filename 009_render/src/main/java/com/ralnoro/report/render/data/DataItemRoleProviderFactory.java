package com.ralnoro.report.render.data;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.swing.models.DataItemRoleProvider;

/**
 * DESC
 */
public interface DataItemRoleProviderFactory
{
    DataItemRoleProvider newDataItemRoleProvider(DataViewElement visualElement);
}
