package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single row in a BurstSet.  Can only get values.
 * Not meant is be externalized, so always, always, always only have the
 * user go through the parent collection to retrieve instances 
 * of WRSBurstSet.  
 *
 */
public class WRSBurstSetRow 
{
	/**
	 * Should an extra space be displayed after recipients (since they use commas) to allow the browser
	 * to naturally wrap the lines?
	 */
	private static final boolean SHOULD_SPACE_RECIPIENTS =
		PropertyHelper.getPropertyAsBool("wrs.wrsBurstSetRow.spaceSeparateRecipients", true);
	
	/**
	 * All rows from one read share the same headings and recipient index arrays, which must not be
	 * changed.
	 */
	WRSBurstSetRow(String[] colHeadings, int[] recipientIndicies)
	{
		_colHeadingsShared = colHeadings;
		_recipientIndicies = recipientIndicies;
		// Values must be added in heading order, because get() finds a value by the heading's
		// position.
		_row = new ArrayList(colHeadings.length);
	}
	
	/** Internal use. */
	protected void addToRow(WRSBurstSet burstSet, String columnName, String columnEntry)
	{
		_row.add(aggressiveTrimIfAllowed(burstSet, columnName, columnEntry));
	}

	/**
	 * Provide a hook for WRSBurstSetRowWritable, which trims only the recipient
	 * columns.
	 * Alters only the String value, no side-effects to the BurstSet obejcts,
	 * according to the rules in the passed WRSBurstSet, and the string that 
	 * would normally be added to the row.
	 */
	protected String aggressiveTrimIfAllowed(WRSBurstSet burstSet, String columnName, String columnEntry) 
	{
		return aggressiveTrim(columnEntry);
	}
	
	/**
	 * Try to get rid of any leading and trailing whitespace to shrink the total
	 * overall memory footprint.
	 * @return a potentially new (but shorter) String.  Returning a reference to the
	 *   passed String is always allowed, even if the string contains no leading or trailing
	 *   whitespace.
	 */
	protected static final String aggressiveTrim(String columnEntry)
	{
		// A null entry throws here, so SQL NULL values make the read fail.
		String rval = columnEntry.trim();
		// A new String is made only when more than 100 characters were trimmed. The trimmed value
		// may still refer to the larger original string, so a small saving is not worth the copy.
		if (columnEntry.length() > rval.length() + 100) 
		{
			// try to fit in memory - but ok if you waste it a bit
			rval = new String(rval);
		}
		return rval;
	}

	/**
	 * Retrieve the actual, original String (without leading or trailing whitespace)
	 * from the row being held.  Described that way 
	 * so subclasses can advertise that they support changes in the WRSBurstSetRow,
	 * if they do. 
	 */
	public String get(String colName) throws IllegalArgumentException
	{
		int index = getColIndex(colName);
		return (String)_row.get(index);
	}
	
	/**
	 * Convenience method that retrieves the values.
	 */
	public Map getValues()
	{
		Map rval = new HashMap();
		for (int i = 0; i < _colHeadingsShared.length; i++)
		{
			String key = _colHeadingsShared[i];
			rval.put(key, get(key));
		}
		return rval;
	}
	
	/**
	 *  @return false; this row cannot be edited.
	 */
	public boolean isWritable() 
	{
		return false;
	}
	
	/**
	 * @param colName the column name (must match the names retrieved from the BurstSet).
	 * @return a valid index into the row for the passed column name.
	 * @exception IllegalArgumentException if ther row does not contain the passed column name.
	 */
	protected int getColIndex(String colName) throws IllegalArgumentException
	{
		int len = _colHeadingsShared.length;
		for (int i = 0; i < len; i++)
		{
			if (colName.equals(_colHeadingsShared[i]))
			{
				return i;
			}
		}
		throw new IllegalArgumentException("Unexpected Column Name (" + colName + ")");
	}
	
	/**
	 * @returns the row being held, in the same order as the colummn names from getColumnHeadings()
	 */
	protected List getThePossiblyChangedRow()
	{
		return _row;
	}
	
	
	/**
	 * @returns the row being held, in the same order as the colummn names from getColumnHeadings()
	 */
	public String[] getRow()
	{
		// A copy: changes to the returned array do not reach the row.
		return (String[])_row.toArray(new String[_row.size()]);
	}
	
	/**
	 * Because the recipient columns are a comma separated list, beteen the display may be better
	 * to break up the list with a space after the comma, so the browser can wrap naturally.
	 */
	public String[] getRowDisplayFriendlyRecipients()
	{
		String[] rval;
		if (SHOULD_SPACE_RECIPIENTS)
		{
			rval = getRow();
			if ( (_recipientIndicies != null) && (_recipientIndicies.length > 0) )
			{
				try
				{
					for (int i = 0; i < _recipientIndicies.length; i++)
					{
						// The text "a,b;c" becomes "a, b; c". The trailing trim drops a space
						// added after a final separator. A null value stops the loop, and the
						// remaining recipient columns are left as they were.
						rval[_recipientIndicies[i]] = (rval[_recipientIndicies[i]]).replaceAll(",", ", ").replaceAll(";", "; ").trim();
					}
				}
				catch (RuntimeException e)
				{
					// don't care
				}
			}
		}
		else
		{
			rval = getRow();
		}
		return rval;
	}
	
	/**
	 * @returns the heading strings for the columns in <code>getRow()</code>.
	 */
	public String[] getColumnHeadings()
	{
		return _colHeadingsShared;
	}
	
	// utils

	public String toString()
	{
		if (_row.isEmpty())
		{
			return "";
		}
		// Sized on a guess of about 15 characters per column; StringBuffer grows if needed.
		StringBuffer rval = new StringBuffer(15 * _row.size());
		rval.append("[");
		for(Iterator iter = _row.iterator(); iter.hasNext(); )
		{
			Object column = iter.next();
			rval.append(column).append(", ");
		}
		// Removes the last ", " separator. An empty row returned earlier, so there is always one
		// to remove.
		rval.setLength(rval.length() - 2);
		rval.append("]");
		return rval.toString();
	}
	
	public int size() 
	{
		return _row.size();
	}

	// INSTANCE DATA

	// There is a single set of column headings for all rows in order from the left, to save memory.
	private final String[] _colHeadingsShared;
	private final int[] _recipientIndicies;

	private List/*<String>*/ _row;


}
