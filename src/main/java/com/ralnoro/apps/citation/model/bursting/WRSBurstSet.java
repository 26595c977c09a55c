/*
 * Exposes a Burst Set's backing physical table as read-only data. A static factory picks a
 * writable subclass or this class depending on the session's capabilities. Column metadata is
 * fetched lazily from the table and cached, and several name views filter or reorder the recipient
 * columns (EMAIL, CHANNEL). readAllRows opens the underlying impl with the session context, walks
 * the result set up to a configurable row limit, builds one row object per record sharing a single
 * heading array, and closes the result set and impl in finally blocks. The chosen column names
 * stay in a field so later empty rows use the same headings.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Read-only, in memory copy of a Burst Set.
 */
class WRSBurstSet implements WRSBurstSetInterface
{
	// construction
	static WRSBurstSet createWRSBurstSet(SessionScopeManager session, BurstSetInterface impl) throws BurstException
	{
		WRSBurstSet rval;
		// Both branches use the same constructor arguments, so the writable variant differs only
		// in type; callers must use this factory to get it.
		if (userCanUpdateRows(session))
		{
			rval = new WRSBurstSetWritable(session, impl);
		}
		else
		{
			rval = new WRSBurstSet(session, impl);
		}
		return rval;
	}
	/*package*/ WRSBurstSet(SessionScopeManager session, BurstSetInterface impl) throws BurstException 
	{
		_session = session;
		_impl = impl;
		try
		{
			// The name is read once here; any exception from the source lookup is converted by
			// BurstUtils.processException and thrown, so no instance is returned without a name.
			_name = CommonUtils.nonNull(impl.getBurstSetSource().getName());
		}
		catch (Exception e)
		{
			throw BurstUtils.processException(e, "WRSBurstSet()");
		}
	}
	
	// constants
	/** Immutable empty column list. */
	private static final Column[] EMPTY_COLUMNS = new Column[0];
	/** Immutable empty name list. */
	private static final String[] EMPTY_NAMES = new String[0];
	/** Maximum number of rows kept when reading all rows; a negative value means no limit. */
	private static final int MAX_ROWS_TO_RETURN = PropertyHelper.getPropertyAsInt("wrs.wrsBurstSet.maxRowsToReturn", 200);
	
	// data
	/** Gateway to the business layer. */
	private SessionScopeManager _session;
	/** Implements the access to the Burst Set's data. */
	private BurstSetInterface _impl;

	/**
	 * Set only in the constructor and never refreshed.
	 */
	private String _name;
	/**
	 * Starts as the shared empty array; getAllColumns treats an empty array as "not loaded", so a
	 * table with no columns is asked again on every call.
	 */
	private Column[] _allColumns = EMPTY_COLUMNS;
	/** the column name(s) that were actually requested by the user, used when processing retrieved rows. */
	private String[] _colNamesToGet;
	/** When reading all rows, it is nice to capture the number of rows retrieved. */
	private int _numRowsRead;
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getName()
	 */
	public String getName()
	{
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumns()
	 */
	public Column[] getAllColumns() throws BurstException
	{
		if (CommonUtils.isEmpty(_allColumns))
		{
			try
			{
				PhysicalTable table = getBurstSetSource();
				// With no source table the empty array is returned and the load is retried on the
				// next call.
				if (table != null)
				{
					List columns = table.getColumns();
					_allColumns = (Column[])columns.toArray(EMPTY_COLUMNS);
				}
			}
			catch (Exception e)
			{
				throw BurstUtils.processException(e, "getAllColumns()");
			}
		}
		return _allColumns;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNames()
	 */
	public String[] getAllColumnNames() throws BurstException
	{
		try
		{
			Column[] columns = getAllColumns();
			String rval[];
			if (CommonUtils.isEmpty(columns))
			{
				rval = EMPTY_NAMES;
			}
			else
			{
				int len = columns.length;
				rval = new String[len];
				// Names are taken from getColumnName in metadata order, so index i of the result
				// matches index i of getAllColumns.
				for (int i = 0; i < columns.length; i++)
				{
					rval[i] = columns[i].getColumnName();
				}
			}
			return rval;
		}
		catch (Exception e)
		{
			throw BurstUtils.processException(e, "getAllColumnNames()");
		}
	}
	/**
	 * Names of the columns that hold recipients.
	 */
	public static final String[] RECIPIENT_NAMES = { WRSBurstSet.EMAIL, WRSBurstSet.CHANNEL };
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesExceptRecipients()
	 */
	public String[] getAllColumnNamesExceptRecipients() throws BurstException
	{
		String[] allColNames = getAllColumnNames();
		List rval = new LinkedList();
		for (int i = 0; i < allColNames.length; i++)
		{
			String colName = allColNames[i];
			// WEBDAV is dropped here although isRecipientColName does not count it as a recipient;
			// both checks ignore case.
			if ( (!isRecipientColName(colName)) && (!colName.equalsIgnoreCase(WEBDAV)) )
			{
				rval.add(colName);
			}
		}
		return (String[])rval.toArray(new String[rval.size()]);
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesOnlyRecipientsEmailFirst()
	 */
	public String[] getAllColumnNamesOnlyRecipientsEmailFirst() throws BurstException
	{
		String[] allColNames = getAllColumnNames();
		List rval = new LinkedList();
		for (int i = 0; i < allColNames.length; i++)
		{
			String colName = allColNames[i];
			if (isRecipientColName(colName))
			{
				rval.add(colName);
			}
		}
		// The comparator only moves EMAIL ahead, and Collections.sort is stable, so other names
		// keep their order; for [CHANNEL, EMAIL], compare(CHANNEL, EMAIL) returns 1 and the result
		// is [EMAIL, CHANNEL].
		Collections.sort(rval, new Comparator()
		{
			public int compare(Object arg0, Object arg1)
			{
				if (EMAIL.equalsIgnoreCase( (String)arg0) )
				{
					return -1;
				}
				else if (EMAIL.equalsIgnoreCase( (String)arg1) )
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		});
		return (String[])rval.toArray(new String[rval.size()]);
	}
	/**
	 * Case-insensitive match against RECIPIENT_NAMES, so "email" and "Email" both count.
	 */
	boolean isRecipientColName(String colName)
	{
		boolean rval = false;
		for (int i = 0; i < RECIPIENT_NAMES.length; i++)
		{
			if (RECIPIENT_NAMES[i].equalsIgnoreCase(colName))
			{
				rval = true;
				break;
			}
		}
		return rval;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getAllColumnNamesRecipientsAtEnd()
	 */
	public String[] getAllColumnNamesRecipientsAtEnd() throws BurstException
	{
		// Two passes into one array of the same length: non-recipients in their original order,
		// then recipients in theirs; [EMAIL, REGION, CHANNEL, DEPT] becomes [REGION, DEPT, EMAIL,
		// CHANNEL]. WEBDAV stays among the non-recipients.
		String[] allColNames = getAllColumnNames();
		int len = allColNames.length;
		String rval[] = new String[len];
		List recipients = new LinkedList();
		int rvalIdx = 0;
		for (int i = 0; i < len; i++)
		{
			String colName = allColNames[i];
			if (isRecipientColName(colName))
			{
				recipients.add(colName);
			}
			else
			{
				rval[rvalIdx++] = colName;
			}
		}
		for (Iterator iter = recipients.iterator(); iter.hasNext();)
		{
			String colName = (String)iter.next();
			rval[rvalIdx++] = colName;
		}
		return rval;
	}
	
	/* 
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getBurstSetSource()
	 */
	public PhysicalTable getBurstSetSource()
	{
		return getImpl().getBurstSetSource();
	}

	/* 
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getBygroupColumns()
	 */
	public Column[] getBygroupColumns()
	{
		Column[] rval = getImpl().getBygroupColumns();
		// A null from the impl is normalized so callers can always iterate the result.
		if (rval == null)
		{
			rval = EMPTY_COLUMNS;
		}
		return rval;
	}

	/* 
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#setBygroupColumns(com.ralnoro.metadata.remote.Column[])
	 */
	public void setBygroupColumns(Column[] bygroupColumns)
	{
		getImpl().setBygroupColumns(bygroupColumns);
	}

	/* 
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#setBygroupColumnsByName(java.lang.String[])
	 */
	public void setBygroupColumnsByName(String[] bygroupColumnNames) throws BurstException 
	{
		int len = bygroupColumnNames.length;
		Column[] bygroups = new Column[len];
		for (int i = 0; i < bygroupColumnNames.length; i++)
		{
			// Each name is resolved before anything is set, so an unknown name throws from
			// findColumn and leaves the existing bygroup columns unchanged.
			bygroups[i] = findColumn(bygroupColumnNames[i]);
		}
		setBygroupColumns(bygroups);
	}

	/* 
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#deleteBurstSetSource()
	 */
	public void deleteBurstSetSource() throws BurstException
	{
		boolean isOpen = false;
		try
		{
			// The source is opened before the delete and closed afterwards.
			getImpl().open(getSessionContext());
			// The flag is set only after open succeeds, so the finally block never closes an impl
			// that failed to open.
			isOpen = true;
			getImpl().deleteBurstSetSource();
		}
		catch (Exception e)
		{
			throw BurstUtils.processException(e, "deleteBurstSetSource");
		}
		finally
		{
			if (isOpen)
			{
				getImpl().close();
			}
		}
	}
	
	// helpful accessors
	protected SessionScopeManager getSession()
	{
		return _session;
	}
	protected SessionContextInterface getSessionContext()
	{
		return _session.getSessionContext();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#readAllRows(java.lang.String[])
	 */
	public List/*<WRSBurstSetRow>*/ readAllRows(String[] optionalColumnNames) throws BurstException
	{
		final int maxRowsToReturn = getMaxRows();
		// Reset first so a failed read reports zero rows.
		_numRowsRead = 0;
		// Stored in a field because constructEmptyRow and getColumnNames reuse these headings
		// after the read.
		_colNamesToGet = determineColsToGet(optionalColumnNames);
		int len = _colNamesToGet.length;
		// Computed once and shared by every row built in this read.
		int[] recipientIndicies = determineIndiciesWhichAreRecipientCols(_colNamesToGet);
		
		List rval = new LinkedList();
		boolean isOpen = false;
		BurstSetInterface impl = getImpl();
		ResultSet resultSet = null;
		try
		{
			impl.open(_session.getSessionContext());
			isOpen = true;
			resultSet = impl.retrieveResultSet();
			int rowsRead = 0;
			for (; resultSet.next(); )
			{
				// The counter is incremented before the check, so with a limit of 200 the 201st
				// row triggers it and rows 1 to 200 are kept; a negative limit disables the check.
				if ( (++rowsRead > maxRowsToReturn) && (maxRowsToReturn >= 0) )
				{
					// Past the limit: jump to the last row to count the total rows.
					try 
					{
						// If the cursor cannot jump to the last row, continue returns to next(),
						// and every later row also lands here, so rowsRead still counts the
						// remaining rows one by one.
						resultSet.last();
						rowsRead = resultSet.getRow();
					} 
					catch (SQLException e) 
					{
						// don't care
						continue;
					}
					// After last() the cursor is at the end, so the loop stops with the total from
					// getRow.
					break;
				}
				WRSBurstSetRow row = constructRow(_colNamesToGet, recipientIndicies);
				for (int i = 0; i < len; i++)
				{
					// Values are read by column name and appended in heading order, keeping each
					// row's index aligned with _colNamesToGet.
					row.addToRow(this, _colNamesToGet[i], resultSet.getString(_colNamesToGet[i]));
				}
				rval.add(row);
			}
			// May exceed the list size: 500 matching rows with a limit of 200 give a 200-row list
			// and a count of 500.
			_numRowsRead = rowsRead;
		}
		catch (Exception e)
		{
			throw BurstUtils.processException(e, "readAllRows");
		}
		finally
		{
			if (isOpen)
			{
				try 
				{
					// The nested finally makes impl.close run even when closing the result set
					// throws.
					if (resultSet != null)
					{
						try 
						{
							resultSet.close();
						} 
						catch (Exception e) 
						{
							throw BurstUtils.processException(e, "readAllRows-close result set");
						}
					}
				}
				finally
				{
					impl.close();
				}
			}
		}
		_session.getLog(this).log(Log.DEBUG, "all rows: ", rval);
		return rval;
	}
	/** Used for editing.  Returns an empty row of data, usually for an insert operation. 
	 */
	protected WRSBurstSetRow constructEmptyRow()
	{
		// When no read has set the headings yet, all column names are used.
		if (_colNamesToGet == null)
		{
			try
			{
				_colNamesToGet = determineColsToGet(null);
			}
			catch (BurstException e)
			{
				// don't care
			}
		}
		int len = _colNamesToGet.length;
		int[] recipientIndicies = determineIndiciesWhichAreRecipientCols(_colNamesToGet);
		WRSBurstSetRow row = constructRow(_colNamesToGet, recipientIndicies);
		for (int i = 0; i < len; i++)
		{
			// Each value passes through addToRow, so the row class's trim hook applies to empty
			// rows too.
			row.addToRow(this, _colNamesToGet[i], "");
		}
		return row;
	}
	
	/**
	 * Returns null until readAllRows or constructEmptyRow has set the headings.
	 */
	protected String[] getColumnNames() 
	{
		return _colNamesToGet;
	}
	
	/** Just allows subclasses to change behavior. */
	protected int getMaxRows()
	{
		return MAX_ROWS_TO_RETURN;
	}
	
	/** Just allows subclasses to change behavior. */
	protected WRSBurstSetRow constructRow(String[] colsToGet, int[] recipientIndicies) 
	{
		return new WRSBurstSetRow(colsToGet, recipientIndicies);
	}
	
	/**
	 * Determines if the user is allowed to update rows in the table backing the Burst Set,
	 * based on whether the session's capabilities allow creating Burst Sets.
	 */
	private static boolean userCanUpdateRows(SessionScopeManager session) 
	{
		// The right to create Burst Sets is the only test for editing rows.
		boolean rval = session.getCapabilities().isCreateBurstSetAllowed();
		return rval;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getNumRowsRead()
	 */
	public int getNumRowsRead() 
	{
		return _numRowsRead;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#isWritable()
	 */
	public boolean isWritable()
	{
		// Fixed at false for this class.
		return false;
	}
	
	/**
	 * Returns the positions of recipient names inside colsToGet; [REGION, EMAIL, CHANNEL] gives
	 * [1, 2].
	 */
	private int[] determineIndiciesWhichAreRecipientCols(String[] colsToGet)
	{
		List scanIndicies = new ArrayList();
		for (int i = 0; i < colsToGet.length; i++)
		{
			if (isRecipientColName(colsToGet[i]))
			{
				scanIndicies.add(new Integer(i));
			}
		}
		int[] rval = new int[scanIndicies.size()];
		int i = 0;
        for(Iterator iter = scanIndicies.iterator(); iter.hasNext(); )
        {
        	Integer index = (Integer)iter.next();
        	rval[i] = index.intValue();
            i++;
        }
		return rval;
	}
	
	private String[] determineColsToGet(String[] optionalColumnNames) throws BurstException
	{
        String[] colsToGet;
     	String[] allColumnNames = getAllColumnNames();
		// Null or empty input means every column, copied in metadata order.
		if (CommonUtils.isEmpty(optionalColumnNames))
		{
			colsToGet = new String[allColumnNames.length];
			System.arraycopy(allColumnNames, 0, colsToGet, 0, allColumnNames.length);
		}
		else
		{
			colsToGet = new String[optionalColumnNames.length];
			// humble but busy loop
			for (int i = 0; i < optionalColumnNames.length; i++)
			{
				String colName = optionalColumnNames[i];
				boolean isOK = false;
				for (int j = 0; j < allColumnNames.length; j++)
				{
					// Unlike the recipient checks this match is case-sensitive; requested order is
					// kept and a repeated name is accepted, so the result can list one column
					// twice.
					if (colName.equals(allColumnNames[j]))
					{
						colsToGet[i] = colName;
						isOK = true;
						break;
					}
				}
				if (!isOK)
				{
					// The first unknown name aborts the whole request; no partial list is
					// returned.
					throw new BurstException("Column name requested does not exist " 
						+ "(" + colName + ")");
				}
			}
		}
        return colsToGet;
 	}
	private Column findColumn(String colName) throws BurstException
	{
		Column rval = null;
		Column[] cols = getAllColumns();
		try 
		{
			for (int i = 0; i < cols.length; i++) 
			{
				// Matches on getName, while the name lists above are built from getColumnName.
				if (colName.equals(cols[i].getName()))
				{
					rval = cols[i];
					break;
				}
			}
		}
		catch (Exception e) 
		{
			throw BurstUtils.processException(e, "findColumn");
		}
		if (rval == null)
		{
			// An unmatched name is reported as a BurstException rather than returning null.
			throw new BurstException("Column Missing (" + colName + ")");
		}
		return rval;
	}




	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface#getImpl()
	 */
	public BurstSetInterface getImpl() 
	{
		return _impl;
	}
	
	protected Log getLog()
	{
		return _session.getLog(this);
	}

    /**
     * WEBDAV is hidden from the non-recipient list but is not one of the recipient names.
     */
    private static final String WEBDAV = "WEBDAV";
	public static final String CHANNEL = "CHANNEL";
	public static final String EMAIL = "EMAIL";
}
