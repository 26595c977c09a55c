package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Suppose there is a SAS server component that is able to execute a SAS statement.  This class should
 * facilitate/orchestrate the execution of requests issued against the server.
 *
 * @see JDBCConnection
 */
public final class StatementExecutor implements StatementExecutorInterface {

    /**
     * Placeholder names filled into the SQL templates; they must match the names used inside the
     * template files.
     */
    private static final String LIBREF = "libref";
    private static final String HOSTNAME = "hostName";
    private static final String SASTABLENAME = "sasTablename";

    private final JDBCConnectionFactory _jdbcConnectionFactory;
    private final String _sasWorkspaceServerName;
    private final StatementTemplateManager _statementTemplateManager;

    private HostNameGenerator _hostNameGenerator = null;

    /**
     * Provides a mechanism for obtaining a SAS connection.
     *
     * @param sasWorkspaceServerName
     * @param connectionFactory provides a mechanism for establishing a connection to SAS
     * @param hostNameGenerator provides a mechanism for naming a particular host.  This is useful
     * for differentiating data sets for different host environments.
     */
    public StatementExecutor(String sasWorkspaceServerName,
            JDBCConnectionFactory connectionFactory,
            HostNameGenerator hostNameGenerator) {

        _sasWorkspaceServerName = sasWorkspaceServerName;
        _jdbcConnectionFactory = connectionFactory;

        setHostNameGenerator(hostNameGenerator);

        _statementTemplateManager = new StatementTemplateManager();

    } // StatementExecutor

    /**
     * Puts in a request to the server to delete the specified list of tablenames.  If the list
     * provided is empty, this method is a no-op.
     * @param sessionContext
     * @param sasLibref
     * @param sasTablenames list which contains tables which should be deleted
     * @throws StatementExecutionException
     */
    public void deleteTables(SessionContextInterface sessionContext,
            String sasLibref, Collection sasTablenames)
			throws StatementExecutionException {

        // Check to see if the list is empty.  If it is, then there's no need
        // to make a call to the server.
        if (!sasTablenames.isEmpty()) {

            JDBCConnectionInterface jdbcConnection = null;

            try {

                // Each public operation opens its own connection and closes it in finally.
                jdbcConnection =
                        _jdbcConnectionFactory.getConnection(_sasWorkspaceServerName, sessionContext);

                // Delete failures for single tables are logged and skipped, so this call throws
                // only for connection errors.
                deleteTables(jdbcConnection, sasLibref, sasTablenames);

            } catch (ServerConnectionException exc) {

                throw new StatementExecutionException(exc, RB.getStringResource(
                        "StatementExecutor.optimizer.deleteTables.StatementExecutionException.txt"));

            } finally {
                // Don't use any more resources
                if (jdbcConnection != null) {
                    jdbcConnection.close();
                }
            }

        }

    } // deleteTables

    /**
     * This method executes a statement on the SAS server.
     * @param jdbcConnection connection used for executing statements against the SAS server
     * @param sasLibref
     * @param sasTablenames list which contains tables which should be deleted
     * @throws StatementExecutionException
     */
    private void deleteTables(JDBCConnectionInterface jdbcConnection, String sasLibref,
            Collection sasTablenames) throws StatementExecutionException {
        Iterator iter = sasTablenames.iterator();

        while(iter.hasNext()) {

            // Elements must be Strings, otherwise the cast throws ClassCastException.
            String sasTablename = (String)iter.next();

            // Don't do anything if the library reference name is empty.
            if ( sasLibref != null && sasLibref.length() > 0 ) {

                // An empty or null libref skips every table without error.
                StatementTemplate template = _statementTemplateManager.getTemplate("delete_table.sql");
                template.set(LIBREF, sasLibref); // e.g. menus
                template.set(SASTABLENAME, sasTablename);

                try {
                    // The connection itself is managed by the caller.
                    jdbcConnection.executeStatement(template.getStatement());

                } catch (SQLException exc) {
                    // Just ignore the exception.  We're willing to let this
                    // opportunity go to avoid exposing exceptions to the customer.
                    RendererLogger.debug("Could not delete table \""
                            + sasTablename + "\"", getClass(), exc);
                }

            } // if

        } // while

    } // deleteTables

    /**
     * Get a list of tables associated with the specified library reference.
     * @param sessionContext
     * @param sasLibref
     * @return List of {@link com.ralnoro.report.render.optimizer.management.Table Tables}.
     * @throws StatementExecutionException
     */
    public List getLibrefContents(SessionContextInterface sessionContext, String sasLibref)
    			throws StatementExecutionException {

        // Declare the connection so that it can be used in the "finally" statement.
        JDBCConnectionInterface jdbcConnection = null;

        List tables = null;

        try {

            jdbcConnection =
                _jdbcConnectionFactory.getConnection(_sasWorkspaceServerName, sessionContext);

            // An empty or null libref returns an empty list rather than null.
            tables = getLibrefContents(jdbcConnection, sasLibref);

        } catch (ServerConnectionException exc) {

            throw new StatementExecutionException(exc, RB.getStringResource(
                    "StatementExecutor.optimizer.getLibnameContents.connectionError.StatementExecutionException.txt"));

        } finally {
            // Don't use any more resources
            if (jdbcConnection != null) {
                jdbcConnection.close();
            }
        }

        return tables;
    } // getLibrefContents

    /** Call the server to obtain a list of tables which are associated with the
     * library reference that is specified and with this host's name.
     * @param jdbcConnection
     * @param sasLibref
     * @return List contains zero or more {@link com.ralnoro.report.render.optimizer.management.Table}
     * objects.
     * @throws StatementExecutionException
     */
    private List getLibrefContents(JDBCConnectionInterface jdbcConnection, String sasLibref)
            throws StatementExecutionException {

        List tables = new ArrayList();

        try {

            // Don't do anything if the libname is empty.
            if ( sasLibref != null && sasLibref.length() > 0 ) {

                StatementTemplate template = _statementTemplateManager.getTemplate("get_libname_contents.sql");
                template.set(LIBREF, sasLibref);
                // Passing the host name restricts the listing to this host's tables.
                template.set(HOSTNAME, getHostNameGenerator().getHostName());

                // Each row holds a MEMNAME and an AGE.
                ResultSet rs = jdbcConnection.executeStatement(template.getStatement());

                // A null ResultSet here, from a statement with no rows, would throw
                // NullPointerException.
                while ( rs.next() ) {

                    // Names are trimmed so they compare equal to the names in tablesInUse.
                    final String tableName = rs.getString("MEMNAME").trim();
                    Table table = new Table(tableName);

                    table.setAge(rs.getInt("AGE"));

                    tables.add(table);
                } // while

            }
            return tables;

        } catch (SQLException exc) {

            throw new StatementExecutionException(exc, RB.getStringResource(
                    "StatementExecutor.optimizer.getLibnameContents.SQLError.StatementExecutionException.txt"));
        }

    } // getLibrefContents

    /**
     * Deletes the specified tables, then deletes the tables of the library reference
     * that have exceeded a certain age and are not in use.
     * @param sessionContext
     * @param sasLibref
     * @param tablesToDelete list which contains tables which should be deleted first
     * @param tablesInUse list which contains tables which _must_ be saved use is in session
     * @param ageLimit the age a table must exceed to qualify for delete
     * @throws StatementExecutionException
     */
    public void deleteTablesAndCleanAgedTables(SessionContextInterface sessionContext, String sasLibref,
            List tablesToDelete, List tablesInUse, int ageLimit)
			throws StatementExecutionException {

        // Declare the connection so that it can be used in the "finally" statement.
        JDBCConnectionInterface jdbcConnection = null;

        try {

            // One connection is used for the deletes, the listing and the age-based deletes.
            jdbcConnection = _jdbcConnectionFactory.getConnection(_sasWorkspaceServerName, sessionContext);

            // There may be tables to delete.
            deleteTables(jdbcConnection, sasLibref, tablesToDelete);

            List tablesToDeleteByAge = new ArrayList();

            // Get the list of tables to inspect for age.
            List tables = getLibrefContents(jdbcConnection, sasLibref);

            // Iterate through the list
            Iterator iter = tables.iterator();

            while(iter.hasNext()) {

                Table table = (Table)iter.next();
                int age = table.getAge();

                // Is the table old enough for deletion?
                if (age > ageLimit) {
                    // What's the name of this table?
                    String name = table.getName();

                    // Should this table be saved?
                    boolean shouldTableBeSaved = tablesInUse.contains(name);

                    if (!shouldTableBeSaved) {
                        tablesToDeleteByAge.add(name);
                    }

                } // if the table is sufficiently old to be considered stale

            } // while

            if (!tablesToDeleteByAge.isEmpty()) {
                deleteTables(jdbcConnection, sasLibref, tablesToDeleteByAge);
            }

        } catch (ServerConnectionException exc) {

            throw new StatementExecutionException(exc, RB.getStringResource(
                    "StatementExecutor.optimizer.deleteTables.StatementExecutionException.txt"));

        } finally {
            // Don't use any more resources
            if (jdbcConnection != null) {
                jdbcConnection.close();
            }
        }

    } // deleteTablesAndCleanAgedTables

    /**
     * Establishes a connection to a SAS server, checks the libref and tries to create and
     * delete a table in it, and closes the connection.
     * @param sessionContext
     * @param libref  libref target identifier to test
     * @param tableName name of the table created and deleted during the test
     * @throws ServerConnectionException is thrown if there is any reason that a connection cannot be made to the SAS server.
     */
    public void testConnection(SessionContextInterface sessionContext, String libref, String tableName)
			throws ServerConnectionException {

        if (sessionContext == null) {
            throw new ServerConnectionException(RB
                    .getStringResource("StatementExecutor.optimizer.testConnection.ServerConnectionException.txt"));
        }

        if (_sasWorkspaceServerName == null || _sasWorkspaceServerName.length() == 0) {
            throw new ServerConnectionException(RB
                    .getStringResource("StatementExecutor.optimizer.testConnection.ServerNotDefined.txt"));
        }

        if (libref == null || libref.length() == 0) {
            throw new ServerConnectionException(RB
                    .getStringResource("StatementExecutor.optimizer.testConnection.LibnameNotDefined.txt") +
                    libref);
        }

        // Don't perform any checking if the libref name is work.
        if ("work".equals(libref)) {
            // The "work" libref is accepted without connecting; the check is case-sensitive, so
            // "WORK" is tested.
            return;
        }

        JDBCConnectionInterface jdbcConnection =
            _jdbcConnectionFactory.getConnection(_sasWorkspaceServerName, sessionContext);

        ResultSet results = null;

        try {

            try {

                // Get the element from the template
                StatementTemplate template = _statementTemplateManager.getTemplate("get_optimizer_libname.sql");

                // Inject the libref into the SQL statement.
                template.set(LIBREF, libref);

                // Get the SQL statement
                String getStatsStatement = template.getStatement();

                // Execute the statement and get the results.
                results = jdbcConnection.executeStatement(getStatsStatement);

                final boolean hasNext = results.next();

                // If there is no row, then the libref is probably not defined.
                if (!hasNext) {

                    // A query that returns no rows is treated as an undefined libref.
                    throw new ServerConnectionException(MessageFormat.format(RB
                            .getStringResource("StatementExecutor.optimizer.testConnection.LibnameNotFound.fmt.txt"),
                        libref, _sasWorkspaceServerName));
                }

            } catch (SQLException exc) {
                // Ignore it; the table test below still runs.

            } catch (StatementExecutionException exc) {
                // The template could not be obtained.
                throw new ServerConnectionException(MessageFormat.format(RB
                        .getStringResource("StatementExecutor.optimizer.testConnection.LibnameNotFound.fmt.txt"),
                        libref, _sasWorkspaceServerName));
            }

            // Test it.
            try {

                // The write test: create then delete a table. If delete fails after create
                // succeeds, the test table stays behind.
                createPhysicalTable(jdbcConnection, libref, tableName);

                deletePhysicalTable(jdbcConnection, libref, tableName);

            } catch (SQLException exc) {
                // Throw an exception now, but embed the current exception.
                throw new ServerConnectionException(exc, exc.getMessage());

            } catch (StatementExecutionException exc) {
                // Throw an exception now, but embed the current exception.
                throw new ServerConnectionException(exc, exc.getMessage());
            }

        } finally {

            // Wierdly, there's a possibility that this exception could be thrown
            try {
                // The ResultSet is closed before the connection in every path.
                if (results != null)
                    results.close();
            } catch (SQLException exc) {
                // Ignore it because we don't want to propagate it up the call-stack.
            }

            // Give back the resources
            jdbcConnection.close();
        }

    } // testConnection

	/**
	 * Create a physical data set given a particular server, libref and table.
	 * @param jdbcConnection
	 * @param libref
	 * @param sasTablename
	 * @throws SQLException
	 */
	public void createPhysicalTable(JDBCConnectionInterface jdbcConnection,
			String libref, String sasTablename) throws SQLException {

		ResultSet rs = null;

		try {
			// Creates an empty table with the columns of sashelp.class.
			String sql = "create table " + libref + "." + sasTablename
					+ " as select * from sashelp.class where sex='X'";

			// Libref and table name are joined into the SQL text as given, so they must already be
			// valid SAS names.
			rs = jdbcConnection.executeStatement(sql);
		} finally {
			 if ( rs != null ) { rs.close(); }
		}

	} // createPhysicalTable

	/**
	 * Delete a physical data set given a particular server, libref and table.
	 * @param jdbcConnection
	 * @param libref
	 * @param sasTablename
	 * @throws SQLException
	 * @throws StatementExecutionException
	 */
	public void deletePhysicalTable(JDBCConnectionInterface jdbcConnection,
			String libref, String sasTablename) throws SQLException, StatementExecutionException {

		// Uses the same delete template as deleteTables, but errors reach the caller instead of
		// being logged.
		StatementTemplate template = _statementTemplateManager.getTemplate("delete_table.sql");
		template.set(LIBREF, libref); // e.g. menus
		template.set(SASTABLENAME, sasTablename);

		ResultSet rs = null;

		try {
			rs = jdbcConnection.executeStatement(template.getStatement());
		} finally {
			if ( rs != null ) { rs.close(); }
		}

	} // deletePhysicalTable

    /**
     * Set the host name generator.
     * @param hostNameGenerator the host name generator.
     */
    private void setHostNameGenerator(HostNameGenerator hostNameGenerator) {
		_hostNameGenerator = hostNameGenerator;
	}

    /**
     * Get the host name generator.
     * @return the host name generator.
     */
    public HostNameGenerator getHostNameGenerator() {
		return _hostNameGenerator;
	}

} // class StatementExecutor
