package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Calendar;
import java.util.Collection;
import java.util.Timer;

/**
 * A class used to manage SAS tables.
 */
final public class TableManager implements TableManagerInterface {
	/**
	 * A {@link Property} prefix shared by all {@link Property}s specific to
	 * this package.
	 */
	private static final String PROPERTY_PREFIX = TableManager.class.getName().substring(0, TableManager.class.getName().lastIndexOf('.'));
	/**
	 * A {@link Property} containing the name of the SAS LIBNAME used to
	 * create or locate the tables that will be managed by this class.
	 */
	public static final String PROPERTY_SASLIBNAME = PROPERTY_PREFIX + ".sasLibname";
	/**
	 * A {@link Property} containing the name of the SAS Workspace Server
	 * to be used when creating tables to be managed by this class.
	 */
	public static final String PROPERTY_SASWORKSPACESERVERNAME = PROPERTY_PREFIX + ".sasWorkspaceServerName";
	/**
	 * A {@link Property} containing the length of time, in minutes, since
	 * creation of a table that is not currently registered with this
	 * manager that will make it eligible for deletion.
	 */
	public static final String PROPERTY_AGINGTHRESHOLD = PROPERTY_PREFIX + ".agingThresholdMinutes";
	/**
	 * A {@link Property} containing the number of minutes between successive
	 * checks of tables against the stale table aging threshold.
	 */
	public static final String PROPERTY_STALECHECKMINUTES = PROPERTY_PREFIX + ".staleCheckMinutes";
	/**
	 * A {@link Property} containing the number of minutes between successive
	 * checks for deleting inactive tables.
	 */
	public static final String PROPERTY_INACTIVEDELETEMINUTES = PROPERTY_PREFIX + ".inactiveDeleteMinutes";
	
	// The configuration options.
	private static final ConfigurationOption[] _configurationOptions = {
		new ConfigurationOption(PROPERTY_SASLIBNAME, true, ConfigurationOption.TYPE_STRING),
		new ConfigurationOption(PROPERTY_SASWORKSPACESERVERNAME, true, ConfigurationOption.TYPE_STRING),
		new ConfigurationOption(PROPERTY_AGINGTHRESHOLD, true, ConfigurationOption.TYPE_INTEGER, "60"),
		new ConfigurationOption(PROPERTY_STALECHECKMINUTES, true, ConfigurationOption.TYPE_INTEGER, "60"),
		new ConfigurationOption(PROPERTY_INACTIVEDELETEMINUTES, true, ConfigurationOption.TYPE_INTEGER, "5")
	};

	/**
	 * Every generated name starts with this prefix, so tables made here can be told apart from
	 * others in the same library.
	 */
	private static final String TABLENAME_PREFIX = "CDT_";

	private static SessionContextInterface _sessionContext = null;
	private static ConfigurationInterface _configuration = null;
	/**
	 * A singleton instance of this class.
	 */
	private static TableManagerInterface _tableManager = null;
	/**
	 * The executor that will be used for running SAS statements.
	 */
	private StatementExecutorInterface _sasStatementExecutor = null;
	private TableRegistry _tableRegistry = null;
	private TableCleaner _tableCleaner = null;

	private String _sasLibname = null;
	private String _sasWorkspaceServerName = null;

	private short _counter = 1;
	private Timer _timer = null;
	
	/**
	 * Gets a shared instance of the {@link ConfigurationInterface} used
	 * by an instance of this class when it was created.
	 * @return A shared instance of the {@link ConfigurationInterface} used
	 *         to create this object.
	 */
	public static synchronized ConfigurationInterface getConfiguration() {
		// Built lazily under the class lock, so all callers share one Configuration made from the
		// options above.
		if (_configuration == null) {
			_configuration = new Configuration(_configurationOptions);
		}
		return _configuration;
	}

	/**
	 * Constructs the instance of this class from the shared configuration,
	 * schedules the periodic table cleanup and tests the server connection.
	 */
	private TableManager() {
		// Order matters here: the executor needs the server name, and the cleaner needs the
		// registry, executor and libname, so each must be set before the next is built.
		final ConfigurationInterface configuration = getConfiguration();
		setLibname(configuration.getStringProperty(PROPERTY_SASLIBNAME));
		setWorkspaceServerName(configuration.getStringProperty(PROPERTY_SASWORKSPACESERVERNAME));
		setTableRegistry(new TableRegistry());
		setStatementExecutor(new StatementExecutor(getWorkspaceServerName()));
		setTableCleaner(new TableCleaner(getTableRegistry(), getStatementExecutor(), getLibname(), configuration.getIntegerProperty(PROPERTY_AGINGTHRESHOLD)));
		// A daemon timer, so its pending cleanup tasks do not keep the JVM alive after other
		// threads end.
		setTimer(new Timer(true));
		// Minutes become milliseconds, e.g. the default 5 gives 5 * 60 * 1000 = 300000. The same
		// value is the first delay and the period, so the first run comes one full interval after
		// construction. Timer.schedule rejects a period of zero or less with
		// IllegalArgumentException, so a zero setting fails construction.
		final long inactiveDeleteMillis = (configuration.getIntegerProperty(PROPERTY_INACTIVEDELETEMINUTES) * 60L * 1000L);
		getTimer().schedule(new DeleteInactiveTablesTimerTask(this), inactiveDeleteMillis, inactiveDeleteMillis);
		// With the default 60 minutes this is 3600000 ms between stale-table checks.
		final long staleCheckMillis = (configuration.getIntegerProperty(PROPERTY_STALECHECKMINUTES) * 60L * 1000L);
		getTimer().schedule(new DeleteStaleTablesTimerTask(this), staleCheckMillis, staleCheckMillis);
		// The timers are already scheduled when this check runs. If it fails, the constructor
		// throws and the instance is never stored as the singleton.
		try {
			testConnection();
		} catch (final ServerConnectionException sce) {
			// The cause is logged here because the exception thrown next carries only a message.
			Logger.error("Error testing connection to the server during resource management subsystem creation", getClass().getName(), sce);
			getTimer().cancel();
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt"));
		}
	}

	/**
	 * Creates and configures the singleton instance of this class.
	 * @pre The singleton hasn't been previously configured.
	 * @post The singleton instance of this class has been created and
	 *       configured based upon previously configured {@link TextResource}s
	 *       and {@link Property}s.
	 */
	private static void configure() {
		try {
			// Any failure in construction, including the failed connection test, is rethrown as
			// IllegalStateException. The singleton stays null, so the next getInstance call tries
			// again.
			setTableManager(new TableManager());
		} catch (final Exception e) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("TableManager.optimizer.configure.IllegalStateException.txt"));
		}
	}

	/**
	 * Determines if the singleton {@link TableManager} has been configured.
	 * @return <b>true</b> if it's configured, <b>false</b> otherwise.
	 */
	private static boolean isConfigured() {
		return (getTableManager() != null);
	}

	/**
	 * Read without the lock that setSessionContext holds. The timer tasks use this static context,
	 * so it is shared by all callers.
	 */
	public static SessionContextInterface getSessionContext() {
		return _sessionContext;
	}

	public static synchronized void setSessionContext(SessionContextInterface sc) {
		_sessionContext = sc;
	}

	/**
	 * Creates and configures the singleton instance of this class if it isn't
	 * already created and configured.
	 * @returns A singleton instance of this class.
	 */
	public static synchronized TableManagerInterface getInstance() {
		if (!isConfigured()) {
			configure();
		}
		return getTableManager();
	}

	/**
	 * Gets the name of the SAS library where tables are located and will be
	 * created, deleted, etc.
	 * @return The name of the SAS library where tables are managed.
	 */
	public String getLibname() {
		return _sasLibname;
	}

	/**
	 * Sets the name of the SAS LIBNAME used to manage the SAS tables associated
	 * with the current class instance.
	 * @param name The LIBNAME used to create the tables to be managed.
	 */
	private void setLibname(String name) {
		_sasLibname = name;
	}

	/**
	 * Sets the timer responsible for periodically cleaning up tables.
	 * @param timer The timer responsible for cleaning up stale tables.
	 */
	private void setTimer(Timer timer) {
		_timer = timer;
	}

	/**
	 * Gets the timer responsible for periodically cleaning up stale and inactive
	 * tables.
	 * @return The current timer.
	 */
	private Timer getTimer() {
		return _timer;
	}

	/**
	 * Sets the object responsible for removing inactive and stale tables.
	 * @param cleaner The object responsible for cleaning tables.
	 */
	private void setTableCleaner(TableCleaner cleaner) {
		_tableCleaner = cleaner;
	}

	/**
	 * Gets the object responsible for cleaning up tables.
	 * @return The object responsible for cleaning up tables.
	 */
	private TableCleaner getTableCleaner() {
		return _tableCleaner;
	}

	/**
	 * Sets the workspace server name used when executing the queries used to
	 * manage the tables associated with the current {@link TableManager}
	 * object.
	 * @param name The workspace server name where the SAS Session will be
	 *        constructed.
	 */
	private void setWorkspaceServerName(String name) {
		_sasWorkspaceServerName = name;
	}

	/**
	 * Gets the name of the workspace server used to run the SAS Session used
	 * to manage the current object's tables.
	 * @return The name of the workspace server used to manage tables.
	 */
	private String getWorkspaceServerName() {
		return _sasWorkspaceServerName;
	}

	private void setTableRegistry(TableRegistry tableRegistry) {
		_tableRegistry = tableRegistry;
	}

	private TableRegistry getTableRegistry() {
		return _tableRegistry;
	}

	/**
	 * Sets the {@link StatementExecutorInterface} used to execute SAS
	 * statements.
	 * @param statementExecutor The {@link StatementExecutorInterface} used to
	 *        execute SAS statements.
	 */
	private void setStatementExecutor(StatementExecutorInterface statementExecutor) {
		_sasStatementExecutor = statementExecutor;
	}

	/**
	 * Gets the {@link StatementExecutorInterface} used to execute SAS
	 * statements.
	 * @return The {@link StatementExecutorInterface} used to execute SAS
	 *        statements.
	 */
	private StatementExecutorInterface getStatementExecutor() {
		return _sasStatementExecutor;
	}

	/**
	 * Sets the singleton table manager.
	 * @param tableManager The singleton table manager.
	 */
	private static void setTableManager(TableManagerInterface tableManager) {
		_tableManager = tableManager;
	}

	/**
	 * Gets the singleton instance of this class.
	 * @return The singleton instance of this class.
	 */
	private static TableManagerInterface getTableManager() {
		return _tableManager;
	}

	/**
	 * Cleanup hook run after tables are deregistered; currently does nothing.
	 * @param sessionContext The context of the current SAS Session.
	 */
	private void cleaupTables(final SessionContextInterface sessionContext) throws ManagementException {
	}

	/**
	 * Marks the specified <i>tableNames</i> as inactive and performs any
	 * necessary cleanup of this {@link TableManager}.
	 * @param sessionContext The context of the current SAS Session.
	 * @param tableNames A {@link Collection} of {@link String} table names to
	 *        clean up and remove from active management.
	 */
	public void deregisterTables(final SessionContextInterface sessionContext, final Collection tableNames) throws ManagementException {
		if (Logger.isDebugEnabled(getClass().getName())) {
			Logger.debug("Deleting tables " + tableNames + "...", getClass().getName());
		}
		// Moving names to the inactive map is what makes the periodic inactive-table task pick
		// them up for deletion.
		getTableRegistry().convertToInactive(tableNames);
		cleaupTables(sessionContext);
	}

	/**
	 * Marks the specified <i>tableName</i> as inactive and performs any
	 * necessary cleanup of this {@link TableManager}.
	 * @param sessionContext The context of the current SAS Session.
	 * @param tableName A {@link String} containing the name of the table to
	 *        clean up and remove from active management.
	 */
	public void deregisterTable(final SessionContextInterface sessionContext, final String tableName) throws ManagementException {
		if (Logger.isDebugEnabled(getClass().getName())) {
			Logger.debug("Deleting table \"" + tableName + "\"...", getClass().getName());
		}
		getTableRegistry().convertToInactive(tableName);
		cleaupTables(sessionContext);
	}

	/**
	 * Builds a name such as CDT_<HOST>_000A_142305, upper-cased, and registers it as active before
	 * returning it. Uniqueness rests on host, counter and time of day together.
	 */
	public String generateTableName() {
		final StringBuffer tableName = new StringBuffer(32);
		tableName.append(TABLENAME_PREFIX);
		tableName.append(getStatementExecutor().getHostName());
		tableName.append('_');
		// The counter is a short, incremented under this object's lock. After 32767 it wraps to
		// -32768, which the hex helper shows as 8000.
		final short count;
		synchronized (this) {
			count = _counter++;
		}
		tableName.append(getCountAsHex(count));
		tableName.append('_');
		tableName.append(getSystemTimeAsString());
		// Upper-casing is applied before registration, so registry keys and returned names always
		// match in case.
		final String name = tableName.toString().toUpperCase();
		getTableRegistry().addActive(name);
		if (Logger.isInfoEnabled(getClass().getName())) {
			Logger.info("Generated table name : " + name);
		}
		return name;
	}

	/**
	 * Gets the value specified by <i>count</i> as a 4-digit {@link String}
	 * containing the hex value of <i>count</i> with zeros padding it to a
	 * length of 4 bytes
	 * @param count The integer to be converted to hex and padded to 4 bytes.
	 * @return A 4-byte {@link String} representing the hex value of
	 *         <i>count</i>.
	 */
	private String getCountAsHex(short count) {
		// Masking with 0xFFFF turns a negative short into its unsigned 16-bit value, so the result
		// is never longer than four digits: e.g. -1 gives ffff and 10 gives a. The result is lower
		// case until generateTableName upper-cases the whole name.
		final String countValue = Integer.toHexString(count & 0xFFFF);
		// The pad is cut by the digit count, e.g. "a" becomes "000a". This works only because the
		// masked value has at most four digits.
		return "0000".substring(countValue.length()) + countValue;
	}

	/**
	 * Gets a {@link String} containing the current system time in 6-digit
	 * format (i.e. hhmmss).
	 * @return A {@link String} containing the current system time in 6-digit
	 *         format (i.e. hhmmss).
	 */
	private String getSystemTimeAsString() {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// HOUR_OF_DAY gives 0-23, so the result uses a 24-hour clock, e.g. 9:05:07 becomes 090507.
		final String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		final String minute = Integer.toString(cal.get(Calendar.MINUTE));
		final String second = Integer.toString(cal.get(Calendar.SECOND));
		final String hourStr = "00".substring(hour.length()) + hour;
		final String minStr = "00".substring(minute.length()) + minute;
		final String secStr = "00".substring(second.length()) + second;
		return hourStr + minStr + secStr;
	}

	/**
	 * Deletes all tables managed by this class from the SAS library specified.
	 * See {@link #setLibname(String)} for more information.
	 * @throws ManagementException
	 */
	public void deleteActiveAndInactiveTables(final SessionContextInterface sessionContext) throws ManagementException {
		if (Logger.isDebugEnabled(getClass().getName())) {
			Logger.debug("Cleaning out all tables in libname \"" + _sasLibname + "\"...", getClass().getName());
		}
		getTableCleaner().deleteActiveAndInactiveTables(sessionContext);
	}

	/**
	 * Closes this {@link TableManager}, deleting all of its tables and
	 * cancelling its cleanup timer.
	 * @param sessionContext The context of the SAS Session that is ending.
	 * @throws ManagementException
	 */
	public void close(final SessionContextInterface sessionContext) throws ManagementException {
		// The timer is cancelled in finally, so periodic cleanup stops even if deleting the tables
		// throws.
		try {
			if (Logger.isDebugEnabled(getClass().getName())) {
				Logger.debug("Closing TableManager...", getClass().getName());
			}
			deleteActiveAndInactiveTables(sessionContext);
		} finally {
			if (getTimer() != null) {
				getTimer().cancel();
			}
		}
	}

	/**
	 * Runs on the timer thread. Errors are only logged, because an exception escaping a TimerTask
	 * would cancel the timer and stop all later cleanup.
	 */
	public void deleteInactiveTables() {
		try {
			getTableCleaner().deleteInactiveTables(getSessionContext());
		} catch (final ManagementException me) {
			Logger.warn("Error deleting inactive tables!", getClass().getName(), me);
		}
	}

	/**
	 * Errors are only logged for the same reason as in deleteInactiveTables: an escaping exception
	 * would kill the shared timer.
	 */
	public void deleteStaleTables() {
		try {
			getTableCleaner().deleteStaleTables(getSessionContext());
		} catch (final ManagementException me) {
			Logger.warn("Error deleting stale tables!", getClass().getName(), me);
		}
	}

	/**
	 * Uses the static session context, which is null unless setSessionContext ran before the
	 * singleton was first created.
	 */
	private void testConnection() throws ServerConnectionException {
		getStatementExecutor().testConnection(getSessionContext());
	}
}
