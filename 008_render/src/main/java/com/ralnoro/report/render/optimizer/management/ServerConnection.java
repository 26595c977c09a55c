package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * SAS Server connection wrapper. This class knows how to create a
 * ConnectionInterface based on an <b>WorkspaceServer </b> LogicalServer name.
 * 
 */
public abstract class ServerConnection
{
    /**
     * This is the single connection owned by this instance. Every new request closes and replaces
     * it.
     */
    private ConnectionInterface _connection = null;

    /**
     * Returns the ConnectionInterface to the desired workspace server.
     * 
     * @param logicalServerName The desired workspace server's logical server
     *        name.
     * @param sessionContext The SessionContext to use
     * @return ConnectionInterface to the desired logical server. Invoke close()
     *         when finished with this function.
     * @throws ServerConnectionException If there is an error connecting to the
     *         remote server.
     */
    protected ConnectionInterface getSASConnection(String logicalServerName, SessionContextInterface sessionContext) throws ServerConnectionException
    {
        // close() should be invoked at end of every function.
        // call here to be defensive coding incase the user didn't invoke
        // close() after last invocation.
        // subsequent invocations will be noop's if closed was called.
        close();

        // Every failure below, including a null server name, is reported to the caller as a
        // ServerConnectionException.
        try
        {
            UserContextInterface userContext = sessionContext.getUserContext();
            ConnectionRecycler connectionRecycler = ConnectionRecycler.getInstance(userContext.getSessionContext());

            // get a connection to the remote server.
            RetrievalPolicy retrievalPolicy = new RetrievalPolicy();
            // This policy value is passed through unchanged to the connection recycler.
            retrievalPolicy.setPolicyValue(1);

            InformationServiceInterface isService = UserContext.getInformationService();
            
            // The null check happens after the services are looked up but before the search. The
            // IllegalStateException thrown here is caught below and wrapped.
            if (logicalServerName == null)
            {
                throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.IllegalStateException.txt"));
            }
            
            // Searches the metadata for LogicalServer objects whose Name matches. The 0 is the
            // filter's comparison flag.
            Filter filter = new Filter("Name", 0, logicalServerName);
            filter.setType("LogicalServer");
            List serverList = isService.search(userContext, filter);
            // When nothing matches, no connection is stored and the method returns null instead of
            // throwing.
            if (!serverList.isEmpty())
            {
                // If more than one server has this name, only the first search result is used.
                LogicalServerInterface serverInterface = (LogicalServerInterface)serverList.get(0);
                LogicalServer server = (LogicalServer)serverInterface.getRepositoryEntity();
                setConnection(connectionRecycler.getWorkspaceConnection(server, userContext, retrievalPolicy));
            }
        }
        catch (IllegalStateException e)
        {
            throw new ServerConnectionException(e, RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.ServerConnectionException.txt"));
        }
        catch (RemoteException e)
        {
            throw new ServerConnectionException(e, RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.ServerConnectionException.txt"));
        }
        catch (ServiceException e)
        {
            throw new ServerConnectionException(e, RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.ServerConnectionException.txt"));
        }
        catch (GenericError e)
        {
            throw new ServerConnectionException(e, RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.ServerConnectionException.txt"));
        }
        catch (ConnectionFactoryException e)
        {
            throw new ServerConnectionException(e, RenderTextResourceBundle.getStringResource("ServerConnection.optimizer.getSASConnection.ServerConnectionException.txt"));
        }

        // Returns null when no server matched the name.
        return getConnection();
    }

    /**
     * Close and cleanup resources used.
     */
    protected void close()
    {
        // Safe to call repeatedly: once the connection is cleared, later calls do nothing.
        if (getConnection() != null)
        {
            getConnection().close();
        }
        setConnection(null);
    }

    /**
     * Saves the ConnectionInterface. This instance holds only one connection
     * to the workspace server at a time.
     * 
     * @param connection The connection to store.
     */
    private void setConnection(ConnectionInterface connection)
    {
        _connection = connection;
    }

    /**
     * Retrieves the connection for the desired workspace server.
     * 
     * @return ConnectionInterface for the desired workspace server.
     */
    private ConnectionInterface getConnection()
    {
        return _connection;
    }
}
