package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete implementation of {@link PageLocatorInterface}.
 * 
 * This class contains the BY-group values described by the data.
 * Also contains BY-group values assigned to prompts that
 * are not listed in the BY bar.
 *   
 */
public class PageLocator extends AbstractPageLocator
{
	private static final long serialVersionUID = 6578375767711040466L;
	
	/**
	 * Map of BY-group values (value IDs) stored by DataItems.
	 * Key: {@link DataItem}. Value: {@link String}
	 */
	private Map _byGroupDataItemValuesMap = new HashMap();
	
	/**
	 * Map of unformatted values (Objects) stored by DataItems.
	 * Key: {@link DataItem}. Value: {@link Object}
	 * Strong-referenced.
	 */
	private Map _byGroupDataItemValueObjectsMap = new HashMap();
	
	/**
	 * Map of BY-group labels stored by DataItems.
	 * Key: {@link DataItem}. Value: {@link String}[]
	 * Strong-referenced.
	 */
	private Map _byGroupDataItemLabelsMap = new HashMap();

	private final FlattenedByGroupData _flattenedByGroupData;

	private FlattenedByGroupDataFactory _flattenedByGroupDataFactory;
	
	
	/**
	 * Page without BY-group data, used when the section has no BY group; the factory's no-argument
	 * newInstance supplies the flattened data.
	 */
	public PageLocator(int sectionIndex, int pageNumber)
	{
		super(sectionIndex, pageNumber);
		_flattenedByGroupDataFactory = new DefaultFlattenedByGroupDataFactory();
		_flattenedByGroupData = _flattenedByGroupDataFactory.newInstance();
	}
	
	/**
	 * Return a PageLocator containing the specified nominative BY-group data
	 * @param byGroupDataItems
	 * @param byGroupDatas
	 * @param lastNonFlattenedIndex
	 * @throws InvalidIDException 
	 */
	public PageLocator(int sectionIndex, int pageNumber, DataItem[] byGroupDataItems, ByGroupRowDataInterface[] byGroupDatas, int lastNonFlattenedIndex) throws InvalidIDException
	{
		super(sectionIndex, pageNumber);
		
		// An empty row set leaves the direct maps empty, so lookups fall through to the flattened
		// data.
		if (byGroupDatas.length > 0)
		{
			// Only the first row is read for non-flattened columns; PageNavigator groups rows so
			// that all rows of one page share these values.
			ByGroupRowDataInterface byGroupData = byGroupDatas[0];
			// Inclusive bound: lastNonFlattenedIndex is the index of the last non-flattened
			// column, so a value of 1 covers columns 0 and 1, and -1 adds nothing.
			for (int columnIndex = 0; columnIndex <= lastNonFlattenedIndex; columnIndex++)
			{
				DataItem byGroupItem = byGroupDataItems[columnIndex];
				addByGroupValue(byGroupItem.getID(), byGroupItem, byGroupData.getUnformattedValue(columnIndex), byGroupData.getValue(columnIndex));
				// Throws IllegalArgumentException if the row has null or empty labels for this
				// column, which aborts the whole constructor.
				addByGroupLabels(byGroupItem.getID(), byGroupItem, byGroupData.getLabels(columnIndex));
			}			
		}
		
		_flattenedByGroupDataFactory = new DefaultFlattenedByGroupDataFactory();
		// Built after the direct maps and from all rows, so columns past lastNonFlattenedIndex are
		// answered by this object.
		_flattenedByGroupData = _flattenedByGroupDataFactory.newInstance(byGroupDataItems, byGroupDatas, lastNonFlattenedIndex);
	}
	
	/**
	 * Add a new BY-group value to both the
	 * String and Unformatted Object BY-group maps
	 *
	 * @param byGroupValueId Unique BY-group value identifier.
	 * @param byGroupDataItem Representation of the BY-group column to which newly added item belongs to.
	 * @param unformattedValue Unformatted Object representation of the BY-group value.
	 * @param formattedValue Formatted string representation of the BY-group value.
	 */
	public void addByGroupValue(String byGroupValueId, DataItem byGroupDataItem, Object unformattedValue, String formattedValue)
	{
		// Unformatted values are keyed by the base data item, while the formatted value below is
		// keyed by the item as passed, so prompt and column items can land under different keys.
		DataItem baseDataItem = ByGroupCreator.returnBaseDataItem(byGroupDataItem);
		_byGroupDataItemValueObjectsMap.put(baseDataItem, unformattedValue);
		addByGroupValue(byGroupValueId, byGroupDataItem, formattedValue);
	}

	/**
	 * Add a new BY-group value
	 * 
	 * @param byGroupValueId BY-group value identifier.
	 * @param byGroupDataItem Representation of the BY-group column to which newly added item belongs to.
	 * @param byGroupValue String representation of the BY-group value.
	 */
	public void addByGroupValue(String byGroupValueId, DataItem byGroupDataItem, String byGroupValue)
	{
		// Later calls with the same ID or item overwrite the earlier value; the ID list grows on
		// every call, duplicates included.
		_byGroupValueIdToValueMap.put(byGroupValueId, byGroupValue);
		_byGroupDataItemValuesMap.put(byGroupDataItem, byGroupValue);
		_byGroupValueIds.add(byGroupValueId);
	}

	/**
	 * Add BY-group display labels
	 * 
	 * @param byGroupValueId BY-group value identifier.
	 * @param byGroupDataItem Representation of the BY-group column to which newly added item belongs to.
	 * @param byGroupLabels String array representation of the BY-group value display labels.
	 */
	public void addByGroupLabels(String byGroupValueId, DataItem byGroupDataItem, String[] byGroupLabels)
	{
		// Labels must be present and non-empty; any null argument or empty array is rejected
		// before either map changes.
		if ((byGroupValueId == null) || (byGroupDataItem == null) || (byGroupLabels == null) || (byGroupLabels.length == 0))
		{
			throw new IllegalArgumentException();	
		}
		_byGroupValueIdToLabelsMap.put(byGroupValueId, byGroupLabels);
		
		byGroupDataItem = ByGroupCreator.returnBaseDataItem(byGroupDataItem);
		_byGroupDataItemLabelsMap.put(byGroupDataItem, byGroupLabels);
	}
	
	
	/**
	 * Return a Map with the BY-group values for this page.
	 * @return A Map with the BY-group values for this page.
	 * Key: DataItem. Value: String
	 */			   
	public Map getByGroupValues()
	{
		// A copy, so callers cannot change this locator's map; on a key present in both, the
		// flattened value wins because putAll runs second.
		HashMap map = new HashMap(_byGroupDataItemValuesMap);
		map.putAll(_flattenedByGroupData.getByGroupValues());
		return map;
	}

	/**
	 * Return the unformatted BY-group value for a given BY-group column. 
	 * @param byGroupItem The BY-group DataItem for which to return the value.
	 * @return The unformatted BY-group value for the given column, or null if 
	 * 	it does not belong to the current page.
	 * @exception MetadataException
	 */	   
	public Object getUnformattedByGroupValue(DataItem byGroupItem) throws MetadataException
	{
		// Ensure we are working with the BY column DataItem, not a BY prompt DataItem
		DataItem baseDataItem = ByGroupCreator.returnBaseDataItem(byGroupItem);
		
		// Check BY-group DataItem values added directly
		Object value = _byGroupDataItemValueObjectsMap.get(baseDataItem);
		// A null stored value also falls through to the flattened lookup, so a column whose real
		// value is null is indistinguishable from one that is absent.
		if (value == null)
		{
			// Check BY-group DataItem values when nominative data is flattened 
			value = getFlattenedByGroupData().getUnformattedByGroupValue(baseDataItem.getID()); 
		}
	    return value;
	}
	
	/**
	 * Return the BY-group labels for a given BY-group column, or null
	 * if it does not belong to the current page.
	 * If labels do not exist, return value.
	 * 
	 * @param byGroupItem The BY-group DataItem for which to return the labels.
	 * @return The BY-group labels for the given column, or null if
	 * it does not belong to the current page.
	 * @exception MetadataException
	 */
	public String getByGroupLabel(DataItem byGroupItem) throws MetadataException
	{
		// Ensure we are working with the BY column DataItem, not a BY prompt DataItem
		byGroupItem = ByGroupCreator.returnBaseDataItem(byGroupItem);
		// Keyed by base data item, matching addByGroupLabels, so prompt items resolve to the same
		// labels as their column.
		String[] labels = (String[]) _byGroupDataItemLabelsMap.get(byGroupItem); 
		if (labels == null)
		{
			labels = getFlattenedByGroupData().getByGroupLabel(byGroupItem.getID());
		}
		return concatenateLabels(labels);
	}

	/**
	 * Return the BY-group labels for a given BY-group column, or null
	 * if it does not belong to the current page.
	 * Return null when labels do not exist.
	 * 
	 * @param byGroupValueId The BY-group value identifier for which to return the labels.
	 * @return The BY-group labels for the given column, or null if
	 * it does not belong to the current page or if it does not contain labels.
	 */
	public String getByGroupLabel(String byGroupValueId)
	{
		String[] labels = (String[]) _byGroupValueIdToLabelsMap.get(byGroupValueId);
		if (labels == null)
		{
			labels = getFlattenedByGroupData().getByGroupLabel(byGroupValueId);
		}
		return concatenateLabels(labels);
	}

	
	/**
	 * Two PageLocators equal when they point to the same page.
	 *  
	 * @param obj
	 * @return Comparison between section indexes and BY-group values belonging to both PageLocators
	 */
	public boolean equals(Object obj)
	{
		// Exact class match rather than instanceof, so subclasses never equal a PageLocator and
		// equals stays symmetric.
		if (obj == null || !obj.getClass().equals(getClass()))
		{
			return false;
		}
		PageLocator other = (PageLocator)obj;
		// Page number and flattened values are ignored: two locators with the same section and
		// non-flattened values are equal even on different pages.
		return getSectionIndex() == other.getSectionIndex() &&
			_byGroupDataItemValuesMap.equals(other._byGroupDataItemValuesMap);
	}
	
	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Uses the same fields as equals so that equal locators hash alike.
		int hash = 17;
		hash = 37 * hash + getSectionIndex();
		hash = 37 * hash + _byGroupDataItemValuesMap.hashCode();
		return hash;
	}

	public FlattenedByGroupData getFlattenedByGroupData()
	{
		return _flattenedByGroupData;
	}
}
