/*
 * Tracks, for an ordered list of BY group columns and their rows of values, the current value
 * chosen at each column and the candidate values of the next column under that choice. Column
 * order comes from the id array; columns 0 through lastNonFlattenedIndex are non-flattened and the
 * rest are flattened. Setting a value at a column, through the constructor or setPageLocator,
 * locates its row, clears every later column and rebuilds the following column's candidate list
 * from that row, so values are meant to be set from left to right. Per-id maps hold the column
 * index, current row, current locator and candidate lists.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlattenedByGroupValues implements FlattenedByGroupData
{
	private final String[] 
		_byGroupDataItemIds,
		_byGroupLabels;
	
	private final ByGroupRowDataInterface[] _byGroupRowData;
	
	/**
	 * All of these are keyed by data item id except the last, which is keyed by column label and
	 * shares the same list objects.
	 */
	private final Map 
		_dataItemIdToCurrentValueMap = new HashMap(),
		_dataItemIdToColumnIndexMap = new HashMap(),
		_dataItemIdToRowIndexMap = new HashMap(),
		_dataItemIdToPageLocators = new HashMap(),
		_byGroupLabelToPageLocators = new HashMap();
	
	
	/**
	 * Columns 0 through this index are non-flattened; -1 makes every column flattened.
	 */
	private final int _lastNonFlattenedIndex;
	
	
	public Map getDataItemIdToPageLocatorsMap()
	{
		return _dataItemIdToPageLocators;
	}
	
	
	public Map getByGroupLabelToPageLocatorsMap()
	{
		return _byGroupLabelToPageLocators;
	}
	
	
	public FlattenedByGroupValues(
			String[] byGroupDataItemIds,
			String[] byGroupLabels,
			ByGroupRowDataInterface[] byGroupRowData,
			int lastNonFlattenedIndex
	)
	{
		_lastNonFlattenedIndex = lastNonFlattenedIndex;
		
		_byGroupDataItemIds = byGroupDataItemIds;
		_byGroupLabels = byGroupLabels;
		_byGroupRowData = byGroupRowData;
		
		// initialize must run first, because setValue reads current rows through getCurrentRow,
		// which unboxes map entries that only initialize creates. Row 0 must exist, since both the
		// call below and the loop read it.
		initialize(byGroupDataItemIds);
		// -1 builds the candidate list for column 0 from every row, as its identifier covers no
		// earlier columns and is empty for each row.
		initializeSubItemsData(-1);

		// Initialize the value for each of the non-flattened BY Groups
		// from the first row
		for(int i = 0; i <= lastNonFlattenedIndex; i++)
		{
			setValue(
					_byGroupDataItemIds[i],
					newPageLocator(
							_byGroupRowData[0],
							_byGroupDataItemIds[i]
					)
			);
		}
	}
	
	
	public FlattenedByGroupValues(
			String[] byGroupDataItemIds,
			ByGroupRowDataInterface[] byGroupRowData,
			int lastNonFlattenedIndex
	)
	{
		// Without labels, no candidate lists are stored by label.
		this(
				byGroupDataItemIds,
				null,
				byGroupRowData,
				lastNonFlattenedIndex
		);
	}
	
	
	private void initialize(String[] byGroupDataItemIds)
	{
		for(int i = 0; i < byGroupDataItemIds.length; i++)
		{
			String dataItemId = byGroupDataItemIds[i];
			// A repeated id keeps the index of its last occurrence.
			_dataItemIdToColumnIndexMap.put(dataItemId, i);
			// Row 0 and a null current value are stored for each id; the null entry keeps the id a
			// key so getByGroupValues reports it as an empty string.
			setCurrentRow(dataItemId, 0);
			
			// We need to initialize the value
			_dataItemIdToCurrentValueMap.put(dataItemId, null);
		}
	}

	
	private void throwExceptionIfPreviousDataValueNotAssigned(
	    String dataItemId
	)
	{
		// Make sure the previous BY group value is assigned
		int columnIndex = getColumnIndex(dataItemId);

		// Column 0 has no predecessor, and an unknown id also resolves to column 0, so neither can
		// throw.
		if(
				columnIndex > 0
				&& getCurrentValue(_byGroupDataItemIds[columnIndex - 1]) == null
		)
		{
			String message = RB.getStringResource(
					"FlattenedByGroupValues.throwExceptionIfPreviousDataValueNotAssigned.exception.txt"
			);
			
			throw new IllegalArgumentException(message);
		}
	}

	
	private void setValue(
			String dataItemId,
			SimplePageLocator pageLocator
	)
	{
		// The order matters. setCurrentValue records this column's row, clearing resets later
		// columns to row 0 with no value, and the rebuild then starts scanning from the row just
		// recorded.
		setCurrentValue(dataItemId, pageLocator);
		clearValuesForSubsequentItems(dataItemId);
		initializeSubItemsData(getColumnIndex(dataItemId));
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupValues()
	 */
	public Map getByGroupValues()
	{
		HashMap flattenedByGroupValues = new HashMap();
		
		Iterator iter = _dataItemIdToCurrentValueMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			String dataItemId = (String)entry.getKey();
			
			int columnIndex = getColumnIndex(dataItemId);
			
			// Only flattened columns are reported; with ids A, B, C and last index 0 the map holds
			// B and C, an unset one mapping to the empty string.
			if(columnIndex > _lastNonFlattenedIndex)
			{
				Object pageLocator = entry.getValue();
				
				String value;
				if(pageLocator == null)
				{
					value = "";
				}
				else
				{
					value = ((SimplePageLocator)pageLocator).getByGroupValue();
				}
				
				flattenedByGroupValues.put(dataItemId, value);
			}
		}
		
		return flattenedByGroupValues;
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupLabel(java.lang.String)
	 */
	public String[] getByGroupLabel(String dataItemId)
	{
		SimplePageLocator pageLocator = getCurrentPageLocator(dataItemId);
		
		String labels[] = null;
		if (pageLocator != null) {
			labels = pageLocator.getByGroupLabels();
		}
		
		return labels;
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupValue(java.lang.String)
	 */
	public String getByGroupValue(String dataItemId)
	{
		return getCurrentValue(dataItemId);
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getUnformattedByGroupValue(java.lang.String)
	 */
	public Object getUnformattedByGroupValue(String dataItemId)
	{
		return getCurrentValueObject(dataItemId);
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getCurrentId(int)
	 */
	public String getCurrentId(int level)
	{
		StringBuffer buffer = new StringBuffer();
		// Walks the first level flattened columns; with last index 0 and level 2 that is columns 1
		// and 2, and level must not exceed the number of flattened columns.
		for(
				int i = _lastNonFlattenedIndex + 1;
				i < level + _lastNonFlattenedIndex + 1;
				i++
		)
		{
			String value = getCurrentValue(_byGroupDataItemIds[i]);
			
			// Can be null if a BY position in the list has had its group values
			// cleared (which then propagates out)
			if(value != null)
			{
				SimplePageLocator[] pageLocators
					= getPageLocators(_byGroupDataItemIds[i]);
				
				// Each position in the column's candidate list whose value equals the current one
				// is appended, joined by underscores; current values at positions 2 and 0 give
				// "2_0".
				for(int j = 0; j < pageLocators.length; j++)
				{
					if(value.equals(pageLocators[j].getByGroupValue()))
					{
						if(buffer.length() != 0)
						{
							buffer.append("_");
						}
						buffer.append(j);
					}
				}
			}
		}
			
		return buffer.toString();
	}
	
	
	private int getColumnIndex(String dataItemId)
	{
		// An id not passed to the constructor resolves to column 0.
		int result = 0;

		Integer mapItem = (Integer)_dataItemIdToColumnIndexMap.get(dataItemId);

		if(mapItem != null)
		{
		    result = mapItem.intValue();
		}
		
		return result;
	}
	
	
	private void initializeSubItemsData(int columnIndex)
	{
		int currentRow;
		
		// Check what flattened level we're currently at
		if(columnIndex == -1)
		{
			// -1 means that we're at the lowest level of flattening
			// (i.e. the first BY)
			currentRow = 0;
		}
		else
		{
			String dataItemId = _byGroupDataItemIds[columnIndex];
			currentRow = getCurrentRow(dataItemId);
		}
		
		// Candidates for the next column are the rows from the current row on whose earlier
		// columns match this row's, each kept when its value differs from the row just before it.
		// Rows (A,x),(A,x),(A,y),(B,z) starting at row 0 for column 1 yield x and y.
		int nextColumnIndex = columnIndex + 1;

		String identifier = getIdentifier(
				nextColumnIndex,
				_byGroupRowData[currentRow]
		);
		
		// Need to check if there are any more BY items left to process
		if (nextColumnIndex < _byGroupDataItemIds.length) {

			List pageLocatorsForItem = new ArrayList();
			String previousValue = null;
			
			for (int rowIndex = currentRow; rowIndex < _byGroupRowData.length; rowIndex++) {

				String currentIdentifier = getIdentifier(
						nextColumnIndex,
						_byGroupRowData[rowIndex]
				);
				
				String value = _byGroupRowData[rowIndex].getValue(nextColumnIndex);
				
				if(
						currentIdentifier.equals(identifier)
						&& !value.equals(previousValue)
				) {
					
					String dataItemId = _byGroupDataItemIds[nextColumnIndex];
					pageLocatorsForItem.add(
							newPageLocator(
									_byGroupRowData[rowIndex],
									dataItemId
							)
					);
				}
				// previousValue advances on every row, matching or not, so a value that returns
				// after a different value in a non-matching row is added again.
				previousValue = value;
			}
			
			_dataItemIdToPageLocators.put(
					_byGroupDataItemIds[nextColumnIndex],
					pageLocatorsForItem
			);
			
			if(_byGroupLabels != null) {
				
				_byGroupLabelToPageLocators.put(
						_byGroupLabels[nextColumnIndex],
						pageLocatorsForItem
				);
			}			
		}
	}
	

	private String getIdentifier(
			int columnIndex,
			ByGroupRowDataInterface byGroupRowData)
	{
		StringBuffer buffer = new StringBuffer();
		
		// Each earlier column is written as its length, a colon and its text, so "ab","c" gives
		// "2:ab1:c" while "a","bc" gives "1:a2:bc" and the two differ.
		for(int i = 0; i < columnIndex; i++)
		{
			String value = String.valueOf(byGroupRowData.getValue(i));
			buffer.append(value.length()).append(':').append(value);
		}
		
		return buffer.toString();
	}
	
	
	private void setCurrentValue(
			String dataItemId,
			SimplePageLocator pageLocator
	)
	{
		_dataItemIdToCurrentValueMap.put(dataItemId, pageLocator);
		// The locator must be non-null; the row found for its value becomes the column's current
		// row, and -1 is stored as is when no row holds that value.
		int valueRowIndex = findRowIndex(dataItemId, pageLocator.getByGroupValue());
		setCurrentRow(dataItemId, valueRowIndex);
	}
	
	/**
	 * Finds the row index for the by group item.
	 * 
	 * @param dataItemId The data item id to filter on.
	 * @param value The value to search for.
	 * @return int The row that contains the value.
	 */
	private int findRowIndex(String dataItemId, String value) {

		int dataItemColumnIndex = getColumnIndex(dataItemId);
		int previousDataItemColumnIndex;

		// For column 0, its own row is reset to 0 and it serves as its own predecessor, so the
		// search covers every row.
		if (dataItemColumnIndex == 0) {

			setCurrentRow(dataItemId, 0);
			previousDataItemColumnIndex = 0;

		} else {

			previousDataItemColumnIndex = dataItemColumnIndex - 1;
		}		
		
		String previousDataItemId = _byGroupDataItemIds[previousDataItemColumnIndex];
		// The search starts at the preceding column's current row and, failing that, wraps to the
		// rows before it; with the predecessor at row 4, a value at rows 1 and 6 resolves to 6.
		int rowIndex = findRowIndex(
				getCurrentRow(previousDataItemId),
				_byGroupRowData.length,
				dataItemColumnIndex,
				value
		);
		
		if (rowIndex == -1) {

			rowIndex = findRowIndex(
					0,
					getCurrentRow(previousDataItemId),
					dataItemColumnIndex,
					value
			);
		}

		return rowIndex;
	}

	/**
	 * Finds the row index for a particular section of the model.
	 * 
	 * @param startIndex The row index to start searching from.
	 * @param endIndex The row index to stop searching at.
	 * @param dataItemColumnIndex The column to look search in.
	 * @param value The value searching for.
	 * @return int The row containing the value.  Returns -1 if not found.
	 */
	private int findRowIndex(
			int startIndex, 
			int endIndex, 
			int dataItemColumnIndex, 
			String value) {

		// endIndex is exclusive, and a null value matches no row.
		for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex++) {

			String currentValue = _byGroupRowData[rowIndex]
			    .getValue(dataItemColumnIndex);

			if (value != null && value.equals(currentValue)) {

				return rowIndex;
			}
		}
		return -1;
	}	
	
	
	private String getCurrentValue(String dataItemId)
	{
		String value = null;
		SimplePageLocator pageLocator = getCurrentPageLocator(dataItemId);
		
		if(pageLocator != null)
		{
			value = pageLocator.getByGroupValue();
		}
		
		return value;
		
	}
	
	private Object getCurrentValueObject(String dataItemId)
	{
		Object value = null;
		SimplePageLocator pageLocator = getCurrentPageLocator(dataItemId);
		
		if(pageLocator != null)
		{
			value = pageLocator.getUnformattedByGroupValue();
		}
		
		return value;
	}

	
	private SimplePageLocator getCurrentPageLocator(String dataItemId)
	{
		return (SimplePageLocator)_dataItemIdToCurrentValueMap.get(dataItemId);
	}
	
	private void setCurrentRow(String dataItemId, int rowIndex)
	{
		_dataItemIdToRowIndexMap.put(dataItemId, rowIndex);
	}
	
	private int getCurrentRow(String dataItemId)
	{
		// The id must have been given to the constructor, since a missing entry cannot be unboxed.
		return ((Integer)_dataItemIdToRowIndexMap.get(dataItemId)).intValue();
	}
	
	
	/**
	 * Takes all the values for items succeeding the current item
	 * and clears it.  This is done as these values will no longer
	 * be valid.
	 * 
	 * @param dataItemId Current data item we are processing
	 */
	private void clearValuesForSubsequentItems(String dataItemId)
	{
		int columnIndex = getColumnIndex(dataItemId);

		columnIndex++;
		// Values are set to null rather than removed, so the ids stay keys; candidate lists of
		// these columns are left in place.
		for(int i = columnIndex; i < _byGroupDataItemIds.length; i++)
		{
			setCurrentRow(_byGroupDataItemIds[i], 0);
			_dataItemIdToCurrentValueMap.put(_byGroupDataItemIds[i], null);
		}
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		// Only flattened columns are printed, with an unset value appearing as null.
		for(int i = _lastNonFlattenedIndex + 1; i < _byGroupDataItemIds.length; i++)
		{
			String value = getCurrentValue(_byGroupDataItemIds[i]);

			buffer.append("BYGROUP[")
				.append(_byGroupDataItemIds[i])
				.append("] = \"");
			buffer.append(value)
				.append("\"\n");
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getPageLocators(java.lang.String)
	 */
	public SimplePageLocator[] getPageLocators(String dataItemId)
	{
		List valuesForItem = (List)_dataItemIdToPageLocators.get(dataItemId);
		
		// Throws IllegalArgumentException when the preceding column has no current value.
		throwExceptionIfPreviousDataValueNotAssigned(dataItemId);
		
		return (SimplePageLocator[])valuesForItem.toArray(
				new SimplePageLocator[valuesForItem.size()]
		);
	}
	
	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getPageLocators(java.lang.String, java.lang.String)
	 */
	public SimplePageLocator[] getPageLocators(
			String dataItemId, String byGroupLabel)
	{
		SimplePageLocator[] result = null;
		
		// First, check if there are any values for the data item ID
		List valuesForItem = (List)_dataItemIdToPageLocators.get(dataItemId);
		
		// Check by group label map
		if(valuesForItem == null) {
			
			// An id with no list falls back to the list stored under the label; when neither
			// exists, an empty array is returned.
			valuesForItem = (List)_byGroupLabelToPageLocators.get(byGroupLabel);
		}
		else {
			// Same check as getPageLocators(java.lang.String)
			throwExceptionIfPreviousDataValueNotAssigned(dataItemId);
		}
		
		if(valuesForItem != null) {
	
			result = (SimplePageLocator[])valuesForItem.toArray(
					new SimplePageLocator[valuesForItem.size()]
			);
		}
		else {

			// Create a blank array
			result = new SimplePageLocator[0];
		}
		
		return result;
	}
	
	
	private SimplePageLocator newPageLocator(
			ByGroupRowDataInterface byGroupRowData,
			String dataItemId
	)
	{
		// Value, unformatted value and labels all come from the id's column of the given row.
		int columnIndex = getColumnIndex(dataItemId);
		return new FlattenedByGroupPageLocator (
				dataItemId,
				byGroupRowData.getUnformattedValue(columnIndex),
				byGroupRowData.getValue(columnIndex),
				byGroupRowData.getLabels(columnIndex)
				);
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#setPageLocator(com.ralnoro.report.render.models.navigation.SimplePageLocator)
	 */
	public void setPageLocator(SimplePageLocator pageLocator)
	{
		// Same cascade as the constructor: later columns are cleared and the next column's
		// candidates rebuilt.
		setValue(
				pageLocator.getByGroupValueId(),
				pageLocator
		);
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getFlattenedByGroupPageLocators()
	 */
	public SimplePageLocator[][] getFlattenedByGroupPageLocators()
	{
		// New locators are built for every row and column, non-flattened ones included, without
		// regard to the current values.
		SimplePageLocator[][] simplePageLocator
		= new SimplePageLocator[_byGroupRowData.length]
		        	                               [_byGroupDataItemIds.length];
		
		for(int row = 0; row < _byGroupRowData.length; row++)
		{
			for(int column = 0; column < _byGroupDataItemIds.length; column++)
			{
				simplePageLocator[row][column] =
					newPageLocator(_byGroupRowData[row], _byGroupDataItemIds[column]);
			}
		}
		
		return simplePageLocator;
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getCurrentFlattenedByGroupPageLocators()
	 */
	public SimplePageLocator[] getCurrentFlattenedByGroupPageLocators()
	{
		List simplePageLocatorList = new ArrayList();
		for(int i = 0; i < _byGroupDataItemIds.length; i++)
		{
			Object pageLocator = _dataItemIdToCurrentValueMap.get(
					_byGroupDataItemIds[i]
			);
					
			// instanceof also skips unset columns, whose entries are null; the result keeps column
			// order.
			if(pageLocator instanceof SimplePageLocator)
			{
				int columnIndex = getColumnIndex(
						((SimplePageLocator)pageLocator).getByGroupValueId()
				);
				
				// Only the flattened levels
				if(columnIndex > _lastNonFlattenedIndex)
				{
					simplePageLocatorList.add(pageLocator);
				}			
			}
		}
		
		return (SimplePageLocator[])simplePageLocatorList.toArray(
				new SimplePageLocator[simplePageLocatorList.size()]
		);
	}

	
	/**
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#setCurrentFlattenedByGroupPageLocators(com.ralnoro.report.render.models.navigation.SimplePageLocator[])
	 */
	public void setCurrentFlattenedByGroupPageLocators(
			SimplePageLocator[] currentPageLocators)
	{
		for(int i = 0; i < currentPageLocators.length; i++)
		{
			// Only the value and row are updated, with no clearing or rebuilding. Since each row
			// search starts at the preceding column's current row, passing locators in column
			// order lets each one see its parent's row.
			setCurrentValue(
					currentPageLocators[i].getByGroupValueId(),
					currentPageLocators[i]
			);
		}
	}
}
