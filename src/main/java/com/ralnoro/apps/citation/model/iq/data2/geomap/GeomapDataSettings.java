package com.ralnoro.apps.citation.model.iq.data2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GeomapDataSettings
	extends GraphElementDataSettings
{
	private DataItemBean _category, _measure;

	private List _hiddenItems = null;
	
	/**
	 * Obtain the list object for holding "hidden" data item bean objects
	 */
	public final List getHiddenItems()
	{
		// Created lazily on first request; other methods check for null so they never allocate it.
		if (_hiddenItems == null)
		{
			_hiddenItems = new ArrayList();
		}
		
		// Returns the live list, not a copy, so changes by callers go straight into these
		// settings.
		return _hiddenItems;
	}
	
	/**
	 * @see com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings#getResultItems(boolean)
	 */
	public Collection getResultItems(boolean includeHiddenItems)
	{
		// A new list on every call: category first, then measure, then hidden items; unset slots
		// are left out.
		List outList = new ArrayList();
		if (_category != null)
			outList.add(_category);
		if (_measure != null)
			outList.add(_measure);
		// A null hidden list means none were ever requested, so there is nothing to add.
		if (includeHiddenItems && _hiddenItems != null)
			outList.addAll(_hiddenItems);
		return outList;
	}

	/**
	 * Obtains a reference to the DataItemBean being used as a category in these settings.
	 * 
	 * @return
	 *    The category. May be <code>null</code> if no category is set.
	 */
	public DataItemBean getCategory()
	{
		return _category;
	}

	/**
	 * Obtains a reference to the DataItemBean being used as a measure in these settings.
	 * 
	 * @return
	 *    The measure. May be <code>null</code> if no measure is selected.
	 */
	public DataItemBean getMeasure()
	{
		return _measure;
	}

	/**
	 * Sets the category field. No event is generated.
	 * 
	 * @param category
	 *    The category to use
	 */
	public void setCategory(DataItemBean category)
	{
		_category = category;
	}
	
	/**
	 * Sets the measure field. No event is generated.
	 * 
	 * @param measure
	 *    The measure to use (may be <code>null</code>)
	 */
	public void setMeasure(DataItemBean measure)
	{
		_measure = measure;
	}

	/**
	 * Deletes any items present within the provided collection.
	 * 
	 * @param itemsToDelete
	 *    The items to remove; <code>null</code> removes nothing
	 * @return
	 *    <code>true</code> if anything was removed, <code>false</code> otherwise.
	 */
	public boolean deleteItems(Collection itemsToDelete)
	{
		if (itemsToDelete == null)
			return false;

		// Every slot is checked, so a single item held in several places is removed from all of
		// them.
		boolean modified = false;
		if (_category != null)
		{
			if (itemsToDelete.contains(_category))
			{
				_category = null;
				modified = true;
			}
		}
		if (_measure != null)
		{
			if (itemsToDelete.contains(_measure))
			{
				_measure = null;
				modified = true;
			}
		}
		if (_hiddenItems != null)
		{
			// removeAll drops every equal entry, so duplicates in the hidden list all go.
			if (_hiddenItems.removeAll(itemsToDelete))
				modified = true;
		}

		return modified;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings#getOutermostHorizontalCategoryItem()
	 */
	public DataItemBean getOutermostHorizontalCategoryItem()
	{
		// The category is the only horizontal item a geomap has, so it is also the outermost one.
		return getCategory();
	}
}
