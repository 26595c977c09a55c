package com.ralnoro.apps.citation.model.bursting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WRSBurstSetRowWritable extends WRSBurstSetRow
{
	WRSBurstSetRowWritable(String[] colHeadings, int[] recipientIndicies)
	{
		super(colHeadings, recipientIndicies);
	}

	public boolean isDirty()
	{
		// Dirty means edited, new or deleted. An edit that was set back to its old value still
		// counts, because the original copy stays.
		return ((_origRow != null) || _isNew || _isDeleted);
	}
	
	/**
	 * Sets each column named in the passed Map to its new value. 
	 */
	void editRow(Map newValues)
	{
        for(Iterator iterator = newValues.entrySet().iterator(); iterator.hasNext();) 
        {
            // Each value must be a String. An unknown column throws part way through, leaving
            // earlier columns already changed.
            Map.Entry entry = (Map.Entry) iterator.next();
            set((String)entry.getKey(), (String)entry.getValue());
        }
	}
	
	/**
	 * Stores the key identifying this row.
	 */
	void setKey(String key)
	{
		_key = key;
	}
	
	public String getKey()
	{
		return _key;
	}
	/**
	 * Does ONLY a String compare with the old and new values and note that there is a
	 * change if there is a change in the String.  Also, only changes if needed, i.e., nothing
	 * is recorded if there was not a real change.
	 * @param colName the column name (must match the names retrieved from the BurstSet).
	 * @param newValue the new value.
	 * @exception IllegalArgumentException if ther row does not contain the passed column name.
	 */
	void set(String colName, String newValue) throws IllegalArgumentException
	{
		int index = getColIndex(colName);
		List currentRow = getThePossiblyChangedRow();
		Object old = currentRow.get(index);
		// A null newValue throws here. An equal value records nothing, so the row is not marked
		// dirty.
		if (!newValue.equals(old))
		{
			if (_origRow == null)
			{
				// keep the original values on the first change
				_origRow = new ArrayList(currentRow);
			}
			currentRow.set(index, newValue);
		}
	}
	/** Overridden to always return TRUE. */
	public boolean isWritable() 
	{
		return true;
	}
	/**
	 * Sets the row to be new or not.
	 */
	void setNew(boolean isNewRow)
	{
		_isNew = isNewRow;
	}
	
	/**
	 * @return whether the row is intended to be inserted when the row is saved.
	 */
	boolean isNew()
	{
		return _isNew;
	}
	
	/**
	 * Hook to catch recipient columns.
	 */
	protected String aggressiveTrimIfAllowed(WRSBurstSet burstSet, String columnName, String columnEntry) 
	{
		String rval;
		// Only recipient columns are trimmed; other values keep their whitespace so saved data
		// matches the table.
		if (burstSet.isRecipientColName(columnName))
		{
			rval = aggressiveTrim(columnEntry);
		}
		else
		{
			rval = columnEntry;
		}
		return rval;
	}
	
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		boolean dirty = isDirty();
		buf.append("WRSBurstSetRowWritable:  key(").append(_key).append("), isDirty(").append(dirty);
		if (dirty)
		{
			if (_isNew)
			{
				buf.append("), (**NEW**");
			}
			if (_isDeleted)
			{
				buf.append("), (**DELETED**");
			}
			// Unchanged rows leave out their values to keep the text short.
			buf.append("), current values: (").append(getThePossiblyChangedRow());
		}
		buf.append(").");
		return buf.toString();
	}
	
	void setDeleted(boolean isDeleted)
	{
		_isDeleted = isDeleted;
	}
	
	boolean isDeleted()
	{
		return _isDeleted;
	}
	
	// INSTANCE DATA
	/** will only be populated if the user has made modifications. */
	private List/*<String>*/ _origRow;
	/** set if the row is intended to be inserted when the row is saved. */
	private boolean _isNew;
	private boolean _isDeleted;
	private String _key;
}
