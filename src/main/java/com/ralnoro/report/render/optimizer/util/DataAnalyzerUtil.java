package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;

public class DataAnalyzerUtil implements DataAnalyzerHelper
{
	/**
	 * Determines the type of report and data being processed
	 * 
	 * @param iqData - IQData object associated with the report data source
	 */
	public int getDataType(IQData iqData) throws MetadataException
	{
		// Result codes: -1 when there is no data or no business query, 1 relational, 2 ROLAP, 3
		// OLAP.
		int resultType = -1;
		if (iqData != null)
		{
			String dataType = iqData.getDataType();
	
			DataSelection dataSelection = (DataSelection) iqData.getBusinessQuery(0);
	
			if (dataSelection != null)
			{
				// Check if we are reporting on relational data or multidimensional data
				if (dataType.toUpperCase().equals("MD")
						|| dataType.equals("MDEmbedded"))
				{
					// Now check if this MD model is a ROLAP model
					if (isModelROLAP(dataSelection))
					{
						resultType = 2;
						RendererLogger.debug("DataType for report is : ROLAP");
					}
					else
					{
						resultType = 3;
						RendererLogger.debug("DataType for report is : OLAP");
					}
				}
				else
				{
					resultType = 1;
					RendererLogger.debug("DataType for report is : REALTIONAL 2D");
				}
			}
		}
		return resultType;
	}
	
	public boolean isModelROLAP(DataSelection dataSelection) throws MetadataException
	{
		try
		{
			return DataRetrievalUtil.isModelROLAP(dataSelection);
		}
		catch (GenerationException e)
		{
			// Generation failures are rewrapped so callers deal with only MetadataException.
			throw new MetadataException(e, e.getMessage());
		}
	}
}
