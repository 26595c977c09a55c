package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;
import java.rmi.dgc.VMID;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public final class TableManager implements TableManagerInterface {

    /**
     * The package name of this class, used as the prefix of every property key.
     */
    private static final String PROPERTY_PREFIX = TableManager.class.getName().substring(0, TableManager.class.getName().lastIndexOf('.'));

    /**
     * Name of the SAS work library.
     */
    public static final String WORK = "work"; //$NON-NLS-1$
    /**
     * Constant to get the SAS library name
     */
    public static final String PROPERTY_SASLIBNAME = PROPERTY_PREFIX + ".sasLibname"; //$NON-NLS-1$
    /**
    * Constant to get the SAS library name
    */
    public static final String PROPERTY_SAS_LIBRARY_NAME = PROPERTY_PREFIX + ".sasLibraryName"; //$NON-NLS-1$
    /**
     * Constant to get the boolean if to use the work location
     */
    public static final String PROPERTY_USE_WORK = PROPERTY_PREFIX + ".useWork"; //$NON-NLS-1$
    /**
     * Constant for the name of the SAS workspace server that should be used
     */
    public static final String PROPERTY_SASWORKSPACESERVERNAME = PROPERTY_PREFIX + ".sasWorkspaceServerName"; //$NON-NLS-1$
    /**
     * Constant for the name of the current live threshold, in minutes.
     */
    public static final String PROPERTY_AGINGTHRESHOLD = PROPERTY_PREFIX + ".agingThresholdMinutes"; //$NON-NLS-1$
    /**
     * Constant for the number of minutes for the delete timer to
     * wait between deleting stale tables.
     */
    public static final String PROPERTY_STALECHECKMINUTES = PROPERTY_PREFIX + ".staleCheckMinutes"; //$NON-NLS-1$
    /**
     * Constant for the number of minutes for the delete timer to
     * wait for the first attempt to delete stale tables.
     */
    public static final String PROPERTY_STALECHECKSTARTMINUTES = PROPERTY_PREFIX + ".staleCheckStartMinutes"; //$NON-NLS-1$
    /**
     * Constant for the number of minutes after which an inactive table
     * is deleted.
     */
    public static final String PROPERTY_INACTIVEDELETEMINUTES = PROPERTY_PREFIX + ".inactiveDeleteMinutes"; //$NON-NLS-1$

    /**
     * Constant for the switch to the newer (concatenation) optimization code of the look-through
     * query models; off unless configured.
     */
    public static final String PROPERTY_CONCAT_OPTIMIZATION = PROPERTY_PREFIX + ".concatOptimization"; //$NON-NLS-1$

    private static final long MILLISECONDS_PER_MINUTE = 60L * 1000L;

    private static final ConfigurationOption[] _configurationOptions = {
        new ConfigurationOption(PROPERTY_SAS_LIBRARY_NAME, true, ConfigurationOption.TYPE_STRING),
        new ConfigurationOption(PROPERTY_USE_WORK, false, ConfigurationOption.TYPE_BOOLEAN),
        new ConfigurationOption(PROPERTY_SASWORKSPACESERVERNAME, true, ConfigurationOption.TYPE_STRING),
        new ConfigurationOption(PROPERTY_AGINGTHRESHOLD, false, ConfigurationOption.TYPE_INTEGER, "1440"),
        new ConfigurationOption(PROPERTY_STALECHECKMINUTES, false, ConfigurationOption.TYPE_INTEGER, "720"),
        new ConfigurationOption(PROPERTY_STALECHECKSTARTMINUTES, false, ConfigurationOption.TYPE_INTEGER, "60"),
        new ConfigurationOption(PROPERTY_CONCAT_OPTIMIZATION, false, ConfigurationOption.TYPE_BOOLEAN, "false")
    };

    private static final String TABLENAME_PREFIX = "CDT_"; //$NON-NLS-1$

    private static SessionContextInterface _sessionContext = null;
    private static ConfigurationInterface _configuration = null;
    private static TableManagerInterface _tableManager = null;

    private StatementExecutorInterface _sasStatementExecutor = null;
    private TableCleanerInterface _tableCleaner = null;
    private HostNameGenerator _hostNameGenerator = new DefaultHostNameGenerator();
    private String _sasLibraryName = null;
    private String _libref = null;
    private String _sasWorkspaceServerName = null;
    private short _counter = 0;
    private Timer _timer = null;

    private boolean _closed = false;

    /**
    * This method returns a singleton ConfigurationInterface instance based on
    * properties described in the above constants for this class.
    *
    * @return the configuration
    */
    public static synchronized ConfigurationInterface getConfiguration() {
        if (_configuration == null) {
            _configuration = new Configuration(_configurationOptions);
        }
        return _configuration;
    }
    /**
   * Given a library name, get the libref.
   *
   * @param sessionContext the SessionContext
   * @param libraryName the libary name
   * @return the library libref
   * @throws ServiceException MetadataServices error
   * @throws RemoteException remote error
   */
   public String getLibrefFromLibraryName(SessionContextInterface sessionContext, String libraryName)
   throws ServiceException, RemoteException {

       String ret = "";
       // "work", matched ignoring case, is returned directly without a metadata search; other names
       // need a non-null context and a non-empty name, or "" is returned.
       if (WORK.equalsIgnoreCase(libraryName)) {
           ret = WORK;
       } else {
           if (sessionContext != null) {
               if (libraryName != null && libraryName.length() > 0) {
                   InformationServiceInterface informationService = UserContext.getInformationService();
                   Filter filter = new Filter("Name", 0, libraryName);
                   filter.setOMRFlags(385);
                   List<MetadataInterface> metadataList = informationService.search(sessionContext.getUserContext(), filter);
                   SASLibrary library = null;

                   if (metadataList != null) {
                       // Stops at the first search result whose entity is a SASLibrary; later
                       // matches are ignored.
                       for(Iterator<MetadataInterface> iterator = metadataList.iterator(); iterator.hasNext() && library == null;) {
                           MetadataInterface metadata = iterator.next();
                           if (metadata.getRepositoryEntity() instanceof SASLibrary) {
                               library = (SASLibrary) metadata.getRepositoryEntity();
                           }
                       }
                   }
                   if (library != null) {
                        ret = library.getLibref();
                   }
               }
           }
       }
       return ret;
   }

    private TableManager() {

        final ConfigurationInterface configuration = getConfiguration();
        final String sasLibraryName = configuration.getStringProperty(PROPERTY_SAS_LIBRARY_NAME);
        final boolean useWork = configuration.getBooleanProperty(PROPERTY_USE_WORK);
        // Rejects the work library unless the work option is set explicitly. The match ignores
        // case, so "WORK" is rejected too.
        if (!useWork && WORK.equalsIgnoreCase(sasLibraryName)) {
            Logger.error("The optimizer library cannot be the SAS work library", getClass());
            throw new IllegalStateException(RB.getStringResource("TableManager.optimizer.TableManager.invalidLibNameWork.txt"));
        }
        
        final String sasWorkspaceServerName = configuration.getStringProperty(PROPERTY_SASWORKSPACESERVERNAME);

        final int agingThresholdMinutes = configuration.getIntegerProperty(PROPERTY_AGINGTHRESHOLD);
        // The integer minutes are widened to long by the multiplication, so large minute values do
        // not overflow; the default of 720 minutes gives 43,200,000 ms.
        final long staleCheckMillis = configuration.getIntegerProperty(PROPERTY_STALECHECKMINUTES) * MILLISECONDS_PER_MINUTE;
        // The default of 60 minutes gives a first stale check 3,600,000 ms after construction.
        final long staleCheckStartMillis = configuration.getIntegerProperty(PROPERTY_STALECHECKSTARTMINUTES) * MILLISECONDS_PER_MINUTE;

        if (Logger.isInfoEnabled()) {
            final StringBuffer buf = new StringBuffer(1024);
            buf.append("QueryCache TableManagement configuration:\n"); //$NON-NLS-1$
            buf.append("------------------------------------------------------------\n"); //$NON-NLS-1$
            buf.append("\tLibraryName ("); //$NON-NLS-1$
            buf.append(PROPERTY_SAS_LIBRARY_NAME);
            buf.append("):"); //$NON-NLS-1$
            buf.append(sasLibraryName);
            buf.append("\n"); //$NON-NLS-1$

            buf.append("\tUse work ("); //$NON-NLS-1$
            buf.append(PROPERTY_USE_WORK);
            buf.append("):"); //$NON-NLS-1$
            buf.append(useWork);
            buf.append("\n"); //$NON-NLS-1$

            buf.append("\tWorkspace server ("); //$NON-NLS-1$
            buf.append(PROPERTY_SASWORKSPACESERVERNAME);
            buf.append("):"); //$NON-NLS-1$
            buf.append(sasWorkspaceServerName);
            buf.append("\n"); //$NON-NLS-1$

            buf.append("\tTable aging threshold ("); //$NON-NLS-1$
            buf.append(PROPERTY_AGINGTHRESHOLD);
            buf.append("):"); //$NON-NLS-1$
            buf.append(agingThresholdMinutes);
            buf.append(" minutes\n"); //$NON-NLS-1$

            buf.append("\tTable stale check cycle ("); //$NON-NLS-1$
            buf.append(PROPERTY_STALECHECKMINUTES);
            buf.append("):"); //$NON-NLS-1$
            buf.append(staleCheckMillis / MILLISECONDS_PER_MINUTE);
            buf.append(" minutes\n"); //$NON-NLS-1$

            buf.append("\tTable stale check start ("); //$NON-NLS-1$
            buf.append(PROPERTY_STALECHECKSTARTMINUTES);
            buf.append("):"); //$NON-NLS-1$
            buf.append(staleCheckStartMillis / MILLISECONDS_PER_MINUTE);
            buf.append(" minutes\n"); //$NON-NLS-1$

            Logger.info(buf.toString(), getClass());
        }

        // The library name is stored before the libref lookup, so a failed lookup still leaves the
        // configured name visible in the log and exception text.
        setLibraryName(sasLibraryName);
        String tableLibref = null;

        try {
            // Needs the session context set beforehand; with a null context the lookup returns ""
            // and construction fails as library not found.
            tableLibref = getLibrefFromLibraryName(getSessionContext(), sasLibraryName);
        } catch (Exception e) {
            Logger.error(RB.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt"));
            throw new IllegalStateException(RB.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt"));
        }

        // An empty libref means the library name did not resolve to a SASLibrary; everything below
        // depends on a valid libref.
        if (tableLibref != null && tableLibref.length() != 0) {
            setLibref(tableLibref);

            setWorkspaceServerName(sasWorkspaceServerName);

            // The statement executor is set before the table cleaner exists, so the cleaner
            // receives its executor through its constructor, not through setStatementExecutor.
            final StatementExecutor sasStatementExecutor = new StatementExecutor(getWorkspaceServerName(), new JDBCConnectionFactoryImpl(), getHostNameGenerator());
            setStatementExecutor(sasStatementExecutor);

            // Use a null table cleaner instead of the real table cleaner
            // when work is allowed and the target library is work.
            final TableCleanerInterface tableCleaner;
            // With work allowed and the library being work, a null cleaner is used instead of the
            // real one.
            if(useWork && WORK.equalsIgnoreCase(sasLibraryName)) {
                tableCleaner = new NullTableCleaner();
            } else {
                tableCleaner = new TableCleaner(getStatementExecutor(), getLibref(), agingThresholdMinutes);
            }
            setTableCleaner(tableCleaner);

            // A daemon timer, so the periodic stale-table task does not keep the JVM alive.
            setTimer(new Timer(true));

            // The timer starts before the connection test; if the test fails, this timer is
            // cancelled before the exception is thrown.
            getTimer().schedule(new DeleteStaleTablesTimerTask(this), staleCheckStartMillis, staleCheckMillis);

            try {
                // Runs last, after the executor, cleaner and timer are in place, because it uses
                // the libref and the executor and generates a table name.
                testConnection();
            } catch (ServerConnectionException e) {
                Logger.error("Error testing connection to the server during resource management subsystem creation", getClass(), e);
                getTimer().cancel();

                final String message = RB.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt");
                final IllegalStateException ise = new IllegalStateException(message);
                ise.initCause(e);
                throw ise;
            }
        } else {
            Logger.error(RB.getStringResource("TableManager.optimizer.TableManager.testConnection.LibnameNotFound.txt"));

            throw new IllegalStateException(RB.getStringResource("TableManager.optimizer.TableManager.testConnection.LibnameNotFound.txt") + sasLibraryName);
        }
    }

    /**
     * Wraps any construction failure in an IllegalStateException, leaving the singleton unset so
     * the next getInstance call tries again.
     */
    private static void configure() {
        try {
            final TableManagerInterface tableManager = new TableManager();
            setTableManager(tableManager);
        } catch (Exception e) {
            final IllegalStateException illegalStateException = new IllegalStateException(RB.getStringResource("TableManager.optimizer.configure.IllegalStateException.txt"));
            illegalStateException.initCause(e);
            throw illegalStateException;
        }
    }

    private static boolean isConfigured() {
        return getTableManager() != null;
    }

    /**
     * Returns the session context for this session.
     *
     * @return the session context the session context.
     */
    public static SessionContextInterface getSessionContext() {
        return _sessionContext;
    }

    /**
     * Sets the session context for this session.  This method must be called before reports
     * are optimized.
     * 
     * @param sessionContext the session context.
     */
    public synchronized static void setSessionContext(SessionContextInterface sessionContext) {
        logDebugStatic(RB.getStringResource("TableManager.setSessionContext.logging.txt") );
        _sessionContext = sessionContext;
    }

    /**
     * Returns the singleton TableManagerInterface implementation for this
     * session.
     * 
     * @return the singleton TableManagerInterface implementation.
     */
    public synchronized static TableManagerInterface getInstance() {

        if (!isConfigured()) {
            configure();
        }
        return getTableManager();
    }

    /**
    * Destroys the singleton TableManagerInterface and cleans up all state (and properties caches).
    * This method calls close.
    * 
    * @throws ManagementException Thrown if an error has occurred when attempting to destroy the TableManager.
    */
    public synchronized static void destroy() throws ManagementException {
        if (_tableManager != null) {
            // Closing uses the current static session context, which may differ from the one used
            // when the tables were created.
            _tableManager.close(_sessionContext);
        }
        _tableManager = null;
        _configuration = null;
    }

    /**
     * Returns the configured name of the SAS library in which tables generated by QueryCache
     * are stored.
     * 
     * @return The configured name of the SAS library in which tables generated by QueryCache
     * are stored.
     */
    public String getLibraryName() {
        return _sasLibraryName;
    }

    public String getLibref() {
        return _libref;
    }

    private void setLibraryName(String libraryName) {
        _sasLibraryName = libraryName;
    }

    private void setLibref(String libref) {
        _libref = libref;
    }

    private void setTimer(Timer timer) {
        _timer = timer;
    }

    private Timer getTimer() {
        return _timer;
    }

    private void setTableCleaner(TableCleanerInterface tableCleaner) {
        _tableCleaner = tableCleaner;
    }

    /**
     * Return the table cleaner.
     * 
     * @return Returns the table cleaner.
     */
    public TableCleanerInterface getTableCleaner() {
        return _tableCleaner;
    }

    private void setWorkspaceServerName(String workspaceServerName) {
        _sasWorkspaceServerName = workspaceServerName;
    }

    private String getWorkspaceServerName() {
        return _sasWorkspaceServerName;
    }

    /**
     * @param statementExecutor The statement executor to set.
     */
    public void setStatementExecutor(StatementExecutorInterface statementExecutor) {
        _sasStatementExecutor = statementExecutor;
        if (_tableCleaner != null) {
            _tableCleaner.setStatementExecutor(_sasStatementExecutor);
        }
    }

    /**
     * @return Returns the statement executor.
     */
    public StatementExecutorInterface getStatementExecutor() {
        return _sasStatementExecutor;
    }

    private static void setTableManager(TableManagerInterface tableManager) {
        _tableManager = tableManager;
    }

    private static TableManagerInterface getTableManager() {
        return _tableManager;
    }

    /**
     * Removes the tables represented by the sasTableNames collection from
     * internal management. To remove the tables represented by sasTableNames.
     * This method represents the taking of ownership of the tables by some
     * other entity. The table will no longer be subject to timed based
     * finalization. Throws a ManagementException if an error occurs.
     * 
     * @param sessionContext the session context.
     * @param sasTableNames collection containing Strings of SAS physical
     * tablenames
     */
    public void deregisterTables(SessionContextInterface sessionContext, Collection sasTableNames) throws ManagementException {
        if (Logger.isDebugEnabled(getClass())) {
            Logger.debug("Deregistering tables " + sasTableNames + "...", getClass()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        final Iterator i = sasTableNames.iterator();
        while (i.hasNext()) {
            final String tableName = (String) i.next();
            deregisterTable(sessionContext, tableName);
        }
    }

    /**
     * Removes the table represented by the sasTableName from internal
     * management. To remove the table represented by sasTableName. This method
     * represents the taking of ownership by some other entity. The table will
     * no longer be subject to timed based finalization. Throws a
     * ManagementException if an error occurs.
     * 
     * @param sessionContext the session context.
     * @param sasTableName SAS physical tablename
     */
    public void deregisterTable(SessionContextInterface sessionContext, String sasTableName) throws ManagementException {
        if (sasTableName != null) {
            if (Logger.isDebugEnabled(getClass())) {
                Logger.debug("Deregistering table \"" + sasTableName + "\"...", getClass()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Deregistering is done by the table cleaner's deleteTable; a null name is ignored.
            getTableCleaner().deleteTable(sessionContext, sasTableName);
        }
    }

    /**
     * Returns a SAS table name unique within the physical tables managed by
     * this table manager. The name returned is registered with this table
     * manager. To generate a name that is unique and to register the name with
     * this implementation.
     * 
     * @return java.lang.String the unique table name
     */
    public String generateTableName() {
        final String sasTableName = createTableName();
        getTableCleaner().registerTable(sasTableName);
        return sasTableName;
    }

    private String createTableName() {
        final StringBuffer tableName = new StringBuffer(32);
        tableName.append(TABLENAME_PREFIX);

        final short count = nextCount();

        final String hostName = getHostNameGenerator().getHostName();
        tableName.append(hostName);
        tableName.append('_');
        String tmp = getCountAsHex(count);
        // Only the last hex digit of the counter is kept; it is used as the filler for the VMID
        // suffix, so the counter value itself never appears in the name. For count 0x002A the
        // filler is "a".
        final String lastChar = tmp.substring(tmp.length() - 1);
        tmp = getVmidLast11(lastChar);
        tableName.append(tmp);

        // The whole name is upper-cased, so host names and VMID characters that differ only in
        // case produce the same table name.
        final String sasTableName = tableName.toString().toUpperCase();
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Generated table name : " + sasTableName); //$NON-NLS-1$
        }
        return sasTableName;
    }

    /**
     * Keeps at most the last 11 characters of a fresh VMID string and replaces every character
     * other than an ASCII letter or digit with the filler, so the suffix can be embedded in a SAS
     * table name. A string of 11 characters or fewer is used whole.
     */
    private String getVmidLast11(String filler) {
        String s = new VMID().toString();
        if (s.length() > 11) {
            s = s.substring(s.length() - 11);
        }
        s = s.replaceAll("[^A-Za-z0-9]", filler); //$NON-NLS-1$

        return s;
    }

    /**
     * Synchronized because table names can be generated from several threads; without it two
     * callers could read the same counter value.
     */
    private synchronized short nextCount() {
        _counter++;
        // The short counter wraps from 32767 to Short.MIN_VALUE on overflow; it is reset to 1, so
        // the returned value is always from 1 to 32767 and never zero or negative.
        if (_counter == Short.MIN_VALUE) {
            _counter = 1;
        }
        return _counter;
    }

    /**
     * Left-pads the hex form to four digits, so 42 becomes "002a". Negative shorts would give
     * eight digits and break the padding, but nextCount never returns one.
     */
    private String getCountAsHex(short count) {
        String result = Integer.toHexString(count);
        result = "0000".substring(result.length()) + result; //$NON-NLS-1$
        return result;
    }

    /**
     * Deletes all tables currently managed.
     * 
     * @param sessionContext the session context.
     * @throws ManagementException If an error occurs during deletion
     */
    public void deleteActiveAndInactiveTables(SessionContextInterface sessionContext) throws ManagementException {
        if (_closed) {
            return;
        }
        if (Logger.isDebugEnabled(getClass())) {
            Logger.debug("Cleaning out all tables in libname \"" + _sasLibraryName + "\"...", getClass()); //$NON-NLS-1$
        }
        getTableCleaner().deleteActiveAndInactiveTables(sessionContext);
    }

    /**
     * Closes this implementation so that shutdown is graceful. To transfer the
     * state of this table manager to closed mode.
     * 
     * @param sessionContext the session context.
     * @throws ManagementException If an error occurs during closing
     */
    public void close(SessionContextInterface sessionContext) throws ManagementException {
        try {
            if (Logger.isDebugEnabled(getClass())) {
                Logger.debug("Closing TableManager...", getClass()); //$NON-NLS-1$
            }
            deleteActiveAndInactiveTables(sessionContext);
        } finally {
            if (getTimer() != null) {
                getTimer().cancel();
            }
            _closed = true;
        }
    }

    /**
     * Returns true if this TableManagerInterface has been closed.
     * 
     * @return boolean.
     */
    public boolean isClosed() {
        return _closed;
    }

    /**
     * Utility method for logging at the debug level inside a static method.
     * 
     * @param message The message to log.
     */
    private static void logDebugStatic(String message) {
        Logger.debug(message, TableManager.class);
    }

    /**
     * This method is called to tell the TableCleaner to finalize all stale
     * tables. This method will be called periodically by a timed thread.
     */
    public void deleteStaleTables() {
        if (_closed) {
            return;
        }
        try {
            getTableCleaner().deleteStaleTables(getSessionContext());
        } catch (ManagementException e) {
            Logger.warn("Error deleting stale tables!", getClass(), e);
        }
    }

    /**
     * Tests that we are able to login to SAS and that the specified library
     * exists, that we can create a table record in SAS.
     * 
     * @throws ServerConnectionException If unable to connect to the server.
     */
    private void testConnection() throws ServerConnectionException {
        getStatementExecutor().testConnection(getSessionContext(), getLibref(), createTableName());
    }

    /**
     * Set hostname generator used when generating table names.
     * 
     * @param hostNameGenerator the new HostNameGenerator
     * */
    public void setHostNameGenerator(HostNameGenerator hostNameGenerator) {
        _hostNameGenerator = hostNameGenerator;
    }

    /**
     * Retrieves an instance of the hostname generator
     * 
     * @return the HostNameGenerator
     * */
    private HostNameGenerator getHostNameGenerator() {
        return _hostNameGenerator;
    }
}
