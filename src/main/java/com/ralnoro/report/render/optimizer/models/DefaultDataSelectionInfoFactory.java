/*
 * Wraps a data selection in an IqDataWrapper to expose it as DataSelectionInfo; any
 * MetadataException from construction propagates.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.util.DataSelectionInfo;
import com.ralnoro.report.render.util.IqDataWrapper;

public class DefaultDataSelectionInfoFactory implements DataSelectionInfoFactory
{
	public DataSelectionInfo newInstance(DataSelection dataSelection) throws MetadataException
	{
		return new IqDataWrapper(dataSelection);
	}
}
