package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.Logger;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maintains a collection of SAS tables and "cleans" the tables by deleting them off the server.
 * <p>
 * It also deletes stale tables which may exist on the server.
 * <p>
 * This class is un-synchronized. It is assumed that the caller would synchronized calls to it where required.
 *
 */
public final class TableCleaner
	implements TableCleanerInterface
{
	// -- Class fields --
	private static final String PROPERTY_PREFIX = TableCleaner.class.getName().substring(0, TableCleaner.class.getName().lastIndexOf('.'));

	/**
	 * PROPERTY_PREFIX is this class's package name, so the key is
	 * "com.ralnoro.report.render.optimizer.management.tableCleanup".
	 */
	private static final String ATTRIBUTE_STALE_TABLE_CLEANUP = PROPERTY_PREFIX + ".tableCleanup";
	
	// -- Instance fields --
	private StatementExecutorInterface _sasStatementExecutor = null;

	private String _libref = null;

	private int _agingThreshold = 0;

	/**
	 * These are the names of tables in use. They are passed as the keep list, so aged cleanup
	 * never deletes them. Duplicates are allowed, and remove() drops only the first match.
	 */
	private List _activeTables = (List)new ArrayList();

	// -- Property (accessor) methods --
	/**
	 * Sets the SAS statement executor used to retrieve the list of stale tables.
	 * 
	 * @param sasStatementExecutor -- SAS statement executor.
	 */
	public void setStatementExecutor(
		final StatementExecutorInterface sasStatementExecutor
	)
	{
		this._sasStatementExecutor = sasStatementExecutor;
	}

	/**
	 * Gets the SAS statement executor used to retrieve the list of stale tables.
	 * 
	 * @return SAS statement executor.
	 */
	private StatementExecutorInterface getStatementExecutor()
	{
		return this._sasStatementExecutor;
	}

	/**
	 * Sets the libref under which this object can delete tables.
	 * 
	 * @param libref -- SAS libref.
	 */
	private void setLibref(final String libref)
	{
		this._libref = libref;
	}

	/**
	 * Gets the libref under which this object can delete tables.
	 * 
	 * @return SAS libref.
	 */
	private String getLibref()
	{
		return this._libref;
	}

	/**
	 * Sets the threshold, in minutes, for when stale tables will be deleted.
	 * 
	 * @param agingThreshold -- a number representing a length of time. Is compared agains the age of a file (in
	 * 								minutes) as returned by the dictionary libname.
	 */
	private void setAgingThreshold(final int agingThreshold)
	{
		this._agingThreshold = agingThreshold;
	}

	/**
	 * Gets the threshold, in minutes, for when stale tables will be deleted.
	 * 
	 * @return -- a number representing a length of time. Is compared agains the age of a file (in
	 * 								minutes) as returned by the dictionary libname.
	 */
	private int getAgingThreshold()
	{
		return this._agingThreshold;
	}

	// -- Constructors and superclass overrides --

	/**
	 * Creates a table cleaner that is associated with a libref/library, and will clean files in that library.
	 * 
	 * @param sasStatementExecutor
	 *            Executes the SAS statements on the OA server.
	 * @param libref
	 *            Libref in which this cleaner can delete SAS tables.
	 * @param agingThreshold
	 *            Amount of time in minutes that determines a stale table. Files older that this will be deleted.
	 */
	public TableCleaner(
		final StatementExecutorInterface sasStatementExecutor,
		final String libref,
		final int agingThreshold
	)
	{
		setStatementExecutor(sasStatementExecutor);
		setLibref(libref);
		setAgingThreshold(agingThreshold);
	}

	// -- Public methods --

	/**
	 * {@inheritDoc}
	 */
	public void registerTable(
		final String sasTableName
	)
	{
		this._activeTables.add(sasTableName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteStaleTables(
		final SessionContextInterface sessionContext
	) throws ManagementException
	{
		logDebug(RB.getStringResource( "TableCleaner.deleteStaleTables.logging.txt"));

		// This list is empty, so the call deletes no named tables and only the aged, unregistered
		// ones.
		final List tableDeleteList = new ArrayList();
		try
		{
			// The active tables are passed as the keep list, protecting every registered table
			// from the age check.
			getStatementExecutor().deleteTablesAndCleanAgedTables(sessionContext, getLibref(), tableDeleteList, this._activeTables, getAgingThreshold());
		}
		catch(final StatementExecutionException e)
		{
			throw new ManagementException(e, RB.getStringResource( "TableCleaner.optimizer.deleteStaleTables.getLibnameContents.ManagementException.txt"));
		}
	}

	/**
	 * 
	 * Provide a more descriptive separate method for logging.
	 * 
	 * @param logEntry The debug log message.
	 */
	private void logDebug(final String logEntry)
	{
		Logger.debug(logEntry, this.getClass());
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteActiveAndInactiveTables(
		final SessionContextInterface sessionContext
	) throws ManagementException
	{
		// Loop through active tables and we can delete them all now
		final Iterator i = this._activeTables.iterator();
		while(i.hasNext())
		{
			final String sasTablename = (String)i.next();
			deleteTableNow(sessionContext, sasTablename);
		}
		// deleteTableNow never throws for a failed delete, so the list is cleared even when some
		// deletes failed.
		this._activeTables.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteTable(
		final SessionContextInterface sessionContext,
		final String sasTablename
	) throws ManagementException
	{
		// The name is removed first, so even if the delete fails the table is no longer protected
		// from later aged cleanup.
		this._activeTables.remove(sasTablename);
		deleteTableNow(sessionContext, sasTablename);
	}

	/**
	 * Deletes the given table; the first call in a session also deletes aged tables.
	 * Failures are logged and not rethrown.
	 * 
	 * @param sessionContext session context
	 * @param sasTablename table to delete
	 */
	private void deleteTableNow(
		final SessionContextInterface sessionContext,
		final String sasTablename
	)
	{
		final List tableList = new ArrayList();
		tableList.add(sasTablename);
		try
		{
			// Aged-table cleanup runs only once per session;
			// later calls only delete the given table.
			final Object obj = sessionContext.getAttribute(ATTRIBUTE_STALE_TABLE_CLEANUP);
			// The attribute is set only after the cleanup call returns. If it fails, the next call
			// in the same session tries the aged cleanup again.
			if (obj == null)
			{
				// _activeTables is the keep list here. When called from
				// deleteActiveAndInactiveTables it still holds every name, so the aged pass skips
				// all of them while they are deleted one by one.
				getStatementExecutor().deleteTablesAndCleanAgedTables(sessionContext, getLibref(), tableList, this._activeTables, getAgingThreshold());
				sessionContext.setAttribute(ATTRIBUTE_STALE_TABLE_CLEANUP, Boolean.TRUE);
			}
			else
			{
				getStatementExecutor().deleteTables(sessionContext, getLibref(), tableList);
			}
		}
		catch(final StatementExecutionException see)
		{
			// Failures are logged with the thread name and not rethrown, so callers carry on with
			// the remaining tables.
			Logger.warn(new StringBuffer(Thread.currentThread().getName())
			.append(": Failed to delete query cache table: ")
			.append(sasTablename)
			.append(" due to exception:")
			.append(see.getMessage())
				.toString());
		}
		catch(final IllegalStateException e)
		{
			Logger.warn("IllegalStateException while deleting stale tables", e);
		}
		catch(final RemoteException e)
		{
			Logger.warn("RemoteException while deleting stale tables", e);
		}
	}
}
