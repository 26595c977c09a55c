package com.ralnoro.report.render.optimizer.models.resolvers;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultItemReorderer implements ResultItemReordererInterface
{
	/**
	 * Reorders the result items of the optimized query to follow the original query's order.
	 * Optimized items without a match in the original query are appended at the end.
	 * 
	 * @param businessQuery the business query in it's original order
	 * @param optimizedBusinessQuery the optimized copy
	 * 
	 * @throws com.ralnoro.report.render.optimizer.OptimizationException
	 */
	public void reorderResultItems(BusinessQuery businessQuery, BusinessQuery optimizedBusinessQuery) throws OptimizationException
	{
		// Matching is by result set ID; each optimized item is taken at most once, so two
		// originals sharing an ID claim two distinct optimized items in order.
		List originalResultItems = businessQuery.getSelectedItems();
		List orderedResultItems = new ArrayList();
		List optimizedResultItems = optimizedBusinessQuery.getSelectedItems();

		// create a list that replicates original result item order
		Iterator iter = originalResultItems.iterator();
		while (iter.hasNext()) 
		{
			SelectedItem originalItem = (SelectedItem) iter.next();
			boolean found = false;
			Iterator iterator = optimizedResultItems.iterator();
			while (iterator.hasNext() && !found) 
			{
				SelectedItem optimizedItem = (SelectedItem) iterator.next();
				if (optimizedItem.getItem().getResultSetID().equals( originalItem.getItem().getResultSetID())) 
				{
					orderedResultItems.add(optimizedItem);
					// The inner loop stops as soon as found is set, so this removal is never
					// followed by another next() on the same iterator.
					optimizedResultItems.remove(optimizedItem);
					found = true;
				}
			}
		}
		
		// add any remaining and update the optimized business query. 
		orderedResultItems.addAll(optimizedResultItems);		
		try
		{
			// All result items are cleared first and then re-added with their original roles, so
			// the query's order becomes exactly orderedResultItems.
			optimizedBusinessQuery.removeResultItems(optimizedBusinessQuery.getResultItems());
			Iterator iter1 = orderedResultItems.iterator();
			while (iter1.hasNext()) 
			{
				SelectedItem selectedItem = (SelectedItem) iter1.next();
				optimizedBusinessQuery.addResultItem(selectedItem.getItem(), selectedItem.getRole());
			}
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e, e.getMessage());
		}
	}
	
}
