/*
 * Turns BY group data items and their rows into flattened BY group data. When either array is null
 * or empty it returns the null implementation. Otherwise it returns a FlattenedByGroupValues built
 * from parallel id and label arrays.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

public class DefaultFlattenedByGroupDataFactory implements FlattenedByGroupDataFactory
{
	
	public FlattenedByGroupData newInstance(
			DataItem[] byGroupDataItems,
			ByGroupRowDataInterface[] byGroupDatas,
			int lastNonFlattenedIndex)
	throws InvalidIDException
	{
		FlattenedByGroupData instance;
		if (
				byGroupDataItems == null || byGroupDatas == null
				|| byGroupDataItems.length == 0 || byGroupDatas.length == 0
		)
		{
			instance = NullFlattenedByGroupData.instance();
		}
		else
		{
			String[] byGroupDataItemIds = new String[byGroupDataItems.length];
			String[] byGroupLabels = new String[byGroupDataItems.length];

			for (int i = 0; i < byGroupDataItems.length; i++)
			{
				// Each item is reduced to its base data item, whose id and label fill position i,
				// so array order becomes the column order FlattenedByGroupValues uses.
				DataItem baseDataItem = ByGroupCreator.returnBaseDataItem(
						byGroupDataItems[i]
				);
				
				String dataItemId = baseDataItem.getID(); 
				byGroupDataItemIds[i] = dataItemId;
				byGroupLabels[i] = baseDataItem.getLabel();
			}
			
			instance = new FlattenedByGroupValues(
					byGroupDataItemIds,
					byGroupLabels,
					byGroupDatas,
					lastNonFlattenedIndex
			);
		}		
		return instance;
	}

	
	/**
	 * The no-argument form always yields the null implementation.
	 */
	public FlattenedByGroupData newInstance() {
		
		return NullFlattenedByGroupData.instance();
	}
	
}
