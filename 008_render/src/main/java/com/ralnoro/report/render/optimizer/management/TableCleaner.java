package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class uses the TableRegistry and communications with the
 * StatementExecutor to ensure that tables are removed in a timely manner.
 */
public final class TableCleaner
{
    private TableRegistry _tableRegistry = null;

    private StatementExecutorInterface _sasStatementExecutor = null;

    private String _sasLibname = null;

    /**
     * The threshold is in minutes. Zero or less marks every inactive table as stale.
     */
    private int _agingThreshold = 0;

    /**
     * This Calendar is shared per instance and not thread-safe, so concurrent calls to
     * deleteStaleTables can interfere with each other.
     */
    private Calendar _calendar = Calendar.getInstance();

    /**
     * Helper method to bind the registry for use.
     * 
     * @param tableRegistry the table registry to bind.
     */
    private void setTableRegistry(TableRegistry tableRegistry)
    {
        _tableRegistry = tableRegistry;
    }

    /**
     * Accessor to the tableRegistry.
     * 
     * @return tableRegistry tableRegistry.
     */
    private TableRegistry getTableRegistry()
    {
        return _tableRegistry;
    }

    /**
     * Stores the bound StatementExecutor reference to a local attribute.
     * 
     * @param statementExecutor StatementExecutor reference
     */
    private void setStatementExecutor(StatementExecutorInterface statementExecutor)
    {
        _sasStatementExecutor = statementExecutor;
    }

    /**
     * Returns the statement executor attribute.
     * 
     * @return StatementExecutor Stored local statement executor attribute.
     */
    private StatementExecutorInterface getStatementExecutor()
    {
        return _sasStatementExecutor;
    }

    /**
     * Binds specified SAS LIBNAME to an internal attribute. This attribute is
     * used to identify the library holding the managed datasets.
     * 
     * @param libname SAS LIBNAME to use.
     */
    private void setLibname(String libname)
    {
        _sasLibname = libname;
    }

    /**
     * Returns the bound SAS LIBNAME attribute.
     * 
     * @return String SAS LIBNAME attribute.
     */
    private String getLibname()
    {
        return _sasLibname;
    }

    /**
     * Sets the number of aging threshold in minutes. This will be used to
     * identify datasets that have not been accessed within the stored interval
     * period.
     * 
     * @param agingThreshold the number of minutes to retain non-active (in use)
     *        datasets. Any value less than or equal to zero will cause all
     *        inactive datasets to be removed.
     */
    private void setAgingThreshold(int agingThreshold)
    {
        _agingThreshold = agingThreshold;
    }

    /**
     * Returns the aging threshold value.
     * 
     * @return aging threshold.
     */
    private int getAgingThreshold()
    {
        return _agingThreshold;
    }

    /**
     * Accessor to the internal calendar instance.
     * 
     * @return Calendar A reference to the internal calendar instance.
     */
    private Calendar getCalendar()
    {
        return _calendar;
    }

    /**
     * Constructor that initializes the tableRegistry and sas connection
     * attributes.
     * 
     * @param tableRegistry The TableRegistry instance to use.
     * @param sasStatementExecutor The StatementExecutor instance to use.
     * @param libname The SAS LIBNAME to use.
     * @param agingThreshold interval in minutes after which we throw away non
     *        active data.
     */
    public TableCleaner(TableRegistry tableRegistry, StatementExecutorInterface sasStatementExecutor, String libname, int agingThreshold)
    {
        super();

        setTableRegistry(tableRegistry);
        setStatementExecutor(sasStatementExecutor);
        setLibname(libname);
        setAgingThreshold(agingThreshold);
    }

    /**
     * Retrieves the set of inactive tables registered by the TableRegistry and
     * removes them from the SAS library.
     * 
     * @param sessionContext The SessionContext to use.
     * @throws ManagementException If an error occurs during the management of
     *         the SAS server connection.
     */
    public void deleteInactiveTables(SessionContextInterface sessionContext) throws ManagementException
    {
        // clears all the inactive tables from the registry in the same atomic
        // operation
        Collection tables = getTableRegistry().getAndClearInactiveTables();

        try
        {
            // delete them
            getStatementExecutor().deleteTables(sessionContext, getLibname(), tables);
        }
        catch (StatementExecutionException e)
        {
            throw new ManagementException(e, RenderTextResourceBundle.getStringResource("TableCleaner.optimizer.deleteInactiveTables.ManagementException.txt"));
        }
    }

    /**
     * Retrieves a collection of SAS tables from the server then iterates
     * through the list identifying stale tables so long as they are unused
     * (user is finished with them) and are not active. If the aging threshold
     * is set to zero or less, all unused tables from the library will be
     * deleted as long as they are not active.
     * 
     * @param sessionContext The SessionContext to use.
     * @throws ManagementException If an error occurs during the management of
     *         the SAS server connection.
     */
    public void deleteStaleTables(SessionContextInterface sessionContext) throws ManagementException
    {
        // Captures the current time once, so every table is compared against the same cutoff.
        getCalendar().setTime(new Date());

        // calculate delta between each entry against the threshold value.
        long msAgingThreshold = getAgingThreshold() * 60L * 1000L;

        // calculates the threshold used to throw away a table.
        long stalePoint = (getCalendar().getTimeInMillis() - msAgingThreshold);

        // This list holds only table names, which is the form deleteTables expects.
        List tablesToDelete = new ArrayList();
        List tables = null;
        try
        {
            // A null or empty libname returns an empty list, so nothing is deleted.
            tables = getStatementExecutor().getLibnameContents(sessionContext, getLibname());
        }
        catch (StatementExecutionException e)
        {
            throw new ManagementException(e, RenderTextResourceBundle.getStringResource("TableCleaner.optimizer.deleteStaleTables.getLibnameContents.ManagementException.txt"));
        }
        for (Iterator iter = tables.iterator(); iter.hasNext();)
        {
            Table nextTable = (Table)iter.next();
            // for performance purposes, check modification date first since it
            // is quicker.
            if (nextTable.getModificationDate().getTime() < stalePoint && !getTableRegistry().isActive(nextTable.getName()))
            {
                // For example, with a threshold of 30 minutes at 12:00, a table last modified at
                // 11:20 that is not active gets deleted.
                tablesToDelete.add(nextTable.getName());
            }
        }

        // if the collection is not empty, it is contains a set of tables that
        // should be deleted.
        if (!tablesToDelete.isEmpty())
        {
            try
            {
                // delete the stale tables.
                getStatementExecutor().deleteTables(sessionContext, getLibname(), tablesToDelete);
            }
            catch (StatementExecutionException e)
            {
                throw new ManagementException(e, RenderTextResourceBundle.getStringResource("TableCleaner.optimizer.deleteStaleTables.deleteTables.ManagementException.txt"));
            }
        }

    }

    /**
     * Removes all the registered tables from the registry and deletes all the
     * entries from the SAS library.
     * 
     * @param sessionContext The SessionContext to use.
     * @throws ManagementException If the table cleaner is unable to delete tables
     */
    public void deleteActiveAndInactiveTables(SessionContextInterface sessionContext) throws ManagementException
    {
        // throw away all tables forced by the map getting cleared
        try
        {
            // Names are read before the registry is cleared. If the clear or the delete fails
            // afterwards, tables can stay in the library without being tracked.
            Collection tables = getTableRegistry().getRegisteredNames();
            
            // The registry is emptied before the deletes run, so a failed delete does not leave
            // registry entries behind.
            getTableRegistry().clear();

            // throw away all the tables seen in the statement executor if any
            // still exist
            getStatementExecutor().deleteTables(sessionContext, getLibname(), tables);
        }
        catch (StatementExecutionException e)
        {
            throw new ManagementException(e, RenderTextResourceBundle.getStringResource("TableCleaner.optimizer.deleteActiveAndInactiveTables.ManagementException.txt"));
        }
    }

}
