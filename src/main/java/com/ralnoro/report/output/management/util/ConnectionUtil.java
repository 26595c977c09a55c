package com.ralnoro.report.output.management.util;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Utility class for helping with communication with MVA connections.
 * 
 * 
 */
public final class ConnectionUtil
{
   /**
    * Creates an {@link ResultSet} from a query, and a JDBC {@link Connection}
    * based on a SAS {@link ConnectionInterface}.
    * 
    * @param queryCode the query to execute
    * @param connection the connection to execute the query
    * @return
    * @throws OutputManagementException
    */
   public static ResultSet executeQuery(String  queryCode, ConnectionInterface connection)
      throws OutputManagementException
   {
      // Each call builds a new JDBC connection and statement over the workspace. Neither is closed
      // here, so the returned result set stays tied to them and the caller owns the cleanup.
      Connection jdbcConnection = createJDBCConnection(connection);
      Statement stmt = createJDBCStatement(jdbcConnection);
      return createJDBCResultSet(stmt, queryCode);
   }

   /**
    * Executes an action on the database
    * 
    * @param queryCode the statement to execute
    * @param connection the connection to execute the query
    * @return
    * @throws OutputManagementException
    */
   public static boolean execute(String queryCode, ConnectionInterface connection)
      throws OutputManagementException
   {

      // This opens a new JDBC connection and statement on every call. Neither is closed here, even
      // when the statement fails.
      Connection jdbcConnection = createJDBCConnection(connection);
      Statement stmt = createJDBCStatement(jdbcConnection);
      try
      {
         return stmt.execute(queryCode);
      }
      catch (SQLException e)
      {
         // The failure message reuses the result-set resource key, so execute errors read the same
         // as query errors.
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.createJDBCResultSet.SQLException.txt"));
      }
   }

   /**
    * Returns a JDBC connection.
    * 
    * @param connection the SAS connection interface
    * @return the database connection
    * @throws OutputManagementException
    */
   public static Connection createJDBCConnection(ConnectionInterface connection)
      throws OutputManagementException
   {
      // The option is submitted before the JDBC connection opens, so every connection made here
      // accepts any variable name. Names with spaces or special characters only work as quoted
      // name literals, as built by quoteColumnName.
      try
      {
         submitStatement("options VALIDVARNAME=ANY;\n",
            connection);
      }
      catch (GenericError e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.createJDBCConnection.SQLException.txt"));

      }
      org.omg.CORBA.Object userData = connection.getObject();
      IWorkspace workspace = IWorkspaceHelper.narrow(userData);
      Properties connectProperties = new Properties();
      String value;
      // This must be the string "False", not a Boolean, because Properties values are read back as
      // strings.
      value = "False"; // Do not include SAS formats
      connectProperties.put("applyFormats", value);
      value = "false";
      // Numeric columns come back with their native types rather than being coerced.
      connectProperties.put("coercenumerictypes", value);
      try
      {
         return new MVAConnection(workspace, connectProperties);
      }
      catch (SQLException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.createJDBCConnection.SQLException.txt"));

      }
   }

   /**
    * Returns a JDBC statement.
    * 
    * @param sqlConnection
    * @return
    * @throws OutputManagementException
    */
   public static Statement createJDBCStatement(Connection sqlConnection)
      throws OutputManagementException
   {
      try
      {
         // The statement is scrollable and updatable. If the driver cannot honour these settings,
         // the SQLException becomes an OutputManagementException.
         Statement nStmt = sqlConnection.createStatement(
            ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_UPDATABLE);
         return nStmt;
      }
      catch (SQLException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.createJDBCStatement.SQLException.txt"));

      }
   }

   /**
    * Returns a JDBC result set.
    * 
    * @param statement the statement to run
    * @param jdbcStatement the query to run
    * @return
    * @throws OutputManagementException
    */
   public static ResultSet createJDBCResultSet(Statement statement, String jdbcStatement)
      throws OutputManagementException
   {
      try
      {
         return statement.executeQuery(jdbcStatement);
      }
      catch (SQLException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.createJDBCResultSet.SQLException.txt"));

      }
   }

   /**
    * Get a {@link ConnectionInterface} for the provided {@link LogicalServer}
    * 
    * @param workspaceServer
    * @return
    * @throws OutputManagementException
    */
   public static ConnectionInterface getWorkspaceConnection(LogicalServer workspaceServer,
      SessionContextInterface sessionContext)
      throws OutputManagementException
   {
      ConnectionInterface workspaceConnection = null;
      UserContextInterface userContext = null;
      try
      {
         userContext = sessionContext.getUserContext();
         ConnectionRecycler connRecycler = ConnectionRecycler.getInstance(userContext.getSessionContext());
         RetrievalPolicy policy = new RetrievalPolicy();
         // A lifetime of 1 keeps the recycled connection short-lived under this policy. Callers
         // still close the connection themselves.
         policy.getConnectionConfiguration().setConnectionLifetime(1);
         workspaceConnection =
                             connRecycler.getWorkspaceConnection(workspaceServer, userContext, policy);
      }
      catch (IllegalStateException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.getWorkspaceConnection.IllegalStateException.txt"));
      }
      catch (RemoteException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.getWorkspaceConnection.RemoteException.txt"));
      }
      catch (ServiceException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.getWorkspaceConnection.ServiceException.txt"));
      }
      catch (GenericError e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.getWorkspaceConnection.GenericError.txt"));
      }
      catch (ConnectionFactoryException e)
      {
         throw new OutputManagementException(e, RB
            .getStringResource("ConnectionUtil.getWorkspaceConnection.ConnectionFactoryException.txt"));
      }
      // This is never null on success, because every caught failure throws before reaching here.
      return workspaceConnection;
   }
   
   
   
   /**
    * Gets a workspace server connection based on the {@link SASLibrary} supplied 
    * 
    * @param sessionContext the current {@link SessionContextInterface}
    * @param sasLibrary the {@link SASLibrary} to retrieve link off of    
    * @return {@link ConnectionInterface}
    * @throws OutputManagementException
    */
   public static ConnectionInterface getWorkspaceServerConnectionBasedOnSASLibrary(SessionContextInterface sessionContext,
      SASLibrary sasLibrary)
      throws OutputManagementException
   {
        LogicalServer workspaceServer = OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary(sasLibrary);
        ConnectionInterface workspaceConnection =
            ConnectionUtil.getWorkspaceConnection(workspaceServer, sessionContext);
        return workspaceConnection;    
   }
   
   
   
   /**
    * Assigns libname to a workspace connection based on the {@link SASLibrary} supplied 
    * 
    * @param workspaceConnection The workspace connection to be used for executing the assignment
    * @param sasLibrary              The {@link SASLibrary} to retrieve information from    
    * @throws OutputManagementException
    */
   public static void assignLibname(ConnectionInterface workspaceConnection, SASLibrary sasLibrary)     
      throws OutputManagementException
   {
       
       try
       {
    	   // A failure while building the statement is wrapped again, so callers always see the
    	   // assignLibname message.
    	   StringBuffer libnameStatement = OutputManagementMetadataUtil.generateLibnameStatement(sasLibrary);
    	   submitStatement(libnameStatement.toString(), workspaceConnection);
       }
       catch (GenericError e)
       {
           throw new OutputManagementException(e, RB
               .getStringResource("ConnectionUtil.assignLibname.exception.txt"));
       } 
       catch (OutputManagementException e)
       {
           throw new OutputManagementException(e, RB
               .getStringResource("ConnectionUtil.assignLibname.exception.txt"));
       }    
   }
   
   /**
    * Executes a SQL query
    * 
    * @param sql the SQL query
    * @param sasLibrary the {@link SASLibrary} to retrieve a workspace connection from
    * @return
    * @throws OutputManagementException
    */
    public static QueryResultInterface executeQuery(SessionContextInterface sessionContext,
        SASLibrary sasLibrary, String sql)
        throws OutputManagementException
    {
        QueryResultInterface queryResult = null;
        ConnectionInterface workspaceConnection = null;
        ResultSet resultSet = null;
        try
        {
            workspaceConnection = ConnectionUtil.getWorkspaceServerConnectionBasedOnSASLibrary(sessionContext, sasLibrary);   
            // The libname must be assigned before the query, or the SQL cannot resolve the
            // library's tables.
            ConnectionUtil.assignLibname(workspaceConnection, sasLibrary);            
            resultSet = ConnectionUtil.executeQuery(sql, workspaceConnection);
            // On success the QueryResult takes ownership of both the connection and the result
            // set. Nothing is closed here.
            queryResult = new QueryResult(workspaceConnection, resultSet);
        }
        catch (OutputManagementException e)
        {
            // Cleanup runs only on failure, so nothing is left open that no QueryResult owns.
            // Close errors are ignored so the original exception still propagates.
            try
            {
                if (resultSet != null)
                {
                    resultSet.close();
                }
            }
            catch (SQLException sqlException)
            {
                // Swallow this exception
            }
            if(workspaceConnection != null)
            {
                workspaceConnection.close();
            }
            // Non-OutputManagementException runtime failures bypass this cleanup.
            throw e;
        }

        return queryResult;
    }   
    
      /**
       * Executes an statement
       * 
       * @param sql the SQL statement
       * @param sasLibrary the {@link SASLibrary} to retrieve a workspace connection from
       * @throws OutputManagementException
       */
      public static void execute(SessionContextInterface sessionContext, SASLibrary sasLibrary, String sql)
          throws OutputManagementException
      {
          ConnectionInterface workspaceConnection = null;
          try
          {          
              workspaceConnection = ConnectionUtil.getWorkspaceServerConnectionBasedOnSASLibrary(sessionContext, sasLibrary);   
              ConnectionUtil.assignLibname(workspaceConnection, sasLibrary);            
              ConnectionUtil.execute(sql, workspaceConnection);
          }
          finally
          {
              // Unlike the query variant, the connection is always closed, because no result
              // outlives this call.
              if(workspaceConnection != null)
              {
                  workspaceConnection.close();
              }
          }
      }   
    
    
    
    
    
   /**
    * Submits a SAS language statement through a connection interface.
    * 
    * @param pgm the code as a string
    * @param ci the connection
    */
   public static void submitStatement(String pgm, ConnectionInterface ci)
      throws GenericError
   {
      // A null or empty program is a no-op, and no call goes to the workspace.
      if (pgm != null && pgm.length() > 0)
      {
         org.omg.CORBA.Object userData = ci.getObject();
         IWorkspace workspace = IWorkspaceHelper.narrow(userData);
         ILanguageService service = workspace.LanguageService();
         // Synchronous mode makes Submit return only after the code has run. Later steps depend on
         // the effects, such as a libname or options, already being in place.
         service.Async(false);
         service.Submit(pgm);
         // The log is flushed only in debug mode. Otherwise it accumulates on the server until
         // something else flushes it.
         if (Logger.isDebugEnabled())
         {
            logSASLog(service);
         }
      }
   }

   /**
    * Get the SAS log after the language service has executed.
    * 
    * @param svc the language service
    * @return a string of the SAS log
    * @throws GenericError
    */
   public static String getSubmitLog(ILanguageService svc)
      throws GenericError
   {
      // This asks for every pending line in one call, so the whole log comes back at once.
      int maxNumLines = Integer.MAX_VALUE;
      StringSeqHolder lines = new StringSeqHolder();
      CarriageControlSeqHolder cc = new CarriageControlSeqHolder();
      LineTypeSeqHolder lt = new LineTypeSeqHolder();
      svc.FlushLogLines(maxNumLines, cc, lt, lines);
      String[] str = lines.value;
      StringBuffer stringBuf = new StringBuffer();
      for (int i = 0; i < str.length; i++)
      {
         stringBuf.append(str[i] + "\n");
      }
      return stringBuf.toString();
   }

   /**
    * Log the SAS log after the language service has executed.
    * 
    * @param svc the language service
    * @throws GenericError
    */
   public static void logSASLog(ILanguageService svc)
      throws GenericError
   {
      // The log is read in batches of 200 lines. A short batch means the log is drained.
      int maxNumLines = 200;
      StringSeqHolder lines = new StringSeqHolder();
      CarriageControlSeqHolder cc = new CarriageControlSeqHolder();
      LineTypeSeqHolder lt = new LineTypeSeqHolder();
      int readLines = maxNumLines;

      // If the log holds an exact multiple of 200 lines, one final empty batch is read and an
      // empty message is logged.
      while (readLines == maxNumLines)
      {
         svc.FlushLogLines(maxNumLines, cc, lt, lines);
         readLines = lines.value.length;
         String[] str = lines.value;
         StringBuffer stringBuf = new StringBuffer();
         for (int i = 0; i < str.length; i++)
         {
            stringBuf.append(str[i] + "\n");
         }
         Logger.debug(stringBuf.toString());
      }
   }

   /**
    * Quotes the column name as a SAS name literal.
    * 
    * @param columnName
    */
   public static String quoteColumnName(String columnName)
   {
      // Null passes through unchanged instead of becoming a quoted "null".
      if(columnName == null)
      {
          return null;
      }
      String quoteStart = "'";
      String quoteEnd = "'n";
      // The capacity is sized for the unescaped name, so the buffer grows when quotes are doubled.
      StringBuffer name = new StringBuffer(columnName.length() + quoteStart.length() + quoteEnd.length());
      name.append(quoteStart);
      // Embedded quotes are doubled. For example, a'b becomes 'a''b'n.
      columnName = columnName.replaceAll("'", "''");
      name.append(columnName);
      name.append(quoteEnd);
      return name.toString();
   }

}
