/*
 * Creates PageLocator instances, with or without BY group data, and turns an InvalidIDException
 * from the BY group form into a DataConnectionException.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

public class DefaultPageLocatorFactory implements PageLocatorFactory
{
	public PageLocatorInterface newPageLocator(
			int sectionIndex, 
			int pageIndex,
			DataItem[] bygroupDataItems,
			ByGroupRowDataInterface[] byGroupRowDatas,
			int lastNonFlattenedIndex
	) throws DataConnectionException
	{
		try
		{
			return new PageLocator(
					sectionIndex,
					pageIndex,
					bygroupDataItems,
					byGroupRowDatas,
					lastNonFlattenedIndex
			);
		}
		catch (InvalidIDException e)
		{
			// The message is looked up by key from RB; the new exception carries only that text.
			String message = RB.getStringResource(
					"DefaultPageLocatorFactory.newPageLocator.exception.txt"
			);
			
			throw new DataConnectionException(message);
		}	
		
		
	}

	public PageLocatorInterface newPageLocator(
			int sectionIndex, int pageIndex)
	{
		// This form declares no checked exception, so nothing needs converting.
		return new PageLocator(sectionIndex, pageIndex);
	}	
}
