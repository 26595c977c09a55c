package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Establishes a connection to a SAS server.
 *
 */
public abstract class ServerConnection {

    /** Sets the connection lifetime */
    public static final String RENDERER_CONNECTION_LIFETIME = "RENDERER_CONNECTION_LIFETIME";
    /**
     * Holds at most one open connection; getSASConnection closes any previous one before replacing
     * it.
     */
    private ConnectionInterface _connection = null;

    /**
     * Connect to the specified logical server and return a SAS connection.
     *
     * NOTE: This method will close any open connection assigned to this object.
     *
     * @param workspaceServerName name of the logical workspace server
     * @param sessionContext context for holding connections
     * @return ConnectionInterface
     * @throws ServerConnectionException thrown if the connection cannot be created
     */
    protected ConnectionInterface getSASConnection(String workspaceServerName,
                                                   SessionContextInterface sessionContext)
                                            throws ServerConnectionException {
        // Close an existing connection, if any.
        close();
        try {

            // Returns information about a connected user to a server, including the
            // ConnectionFactory and the user name.
            UserContextInterface userContext = sessionContext.getUserContext();

            // Handles connection reuse and recycling.
            ConnectionRecycler connRec = ConnectionRecycler.getInstance(userContext.getSessionContext());

            // Handles the service's data retrieval policy: reuse, sharing,
            // and recycling of connections.
            RetrievalPolicy retrievalPolicy = new RetrievalPolicy();
            // Fixed policy value 1 on the retrieval policy, used for every connection this class
            // creates.
            retrievalPolicy.setPolicyValue(1);

            // Extraction from sessionContext a setting for connection lifetime.
            Integer lifetime = (Integer)sessionContext.getAttribute(RENDERER_CONNECTION_LIFETIME);
            // The attribute must be an Integer; any other type makes the cast throw
            // ClassCastException, which is not caught here.
            if ( lifetime == null ) {
                // Without a session setting the lifetime is 1.
                lifetime = 1; // Default lifetime.
            }

            RendererLogger.debug("Using lifetime: " + lifetime + " for user: "
                    + userContext.getName());

            retrievalPolicy.getConnectionConfiguration().setConnectionLifetime(lifetime);

            // Used to access the AuthenticationServer while the user is connecting.
            ServerInterface serverServices = userContext.getAuthServer();

            // Ensure that the logical server is defined.
            if ( workspaceServerName == null ) {
                // This IllegalStateException is caught below and rethrown as a
                // ServerConnectionException naming the server.
                throw new IllegalStateException(RB.getStringResource("ServerConnection.optimizer"
                                                        + ".getSASConnection.IllegalStateException.txt"));
            }

            // Filter used when querying the metadata server for the logical server by name.
            Filter filter = new Filter("Name", 0, workspaceServerName);

            // Sets the type of the target metadata object to search for.
            filter.setType("LogicalServer");

            // Adds a protocol to search for.  This is for use with object searches that have a
            // type of LogicalServer.
            filter.addProtocol("omi");

            // Search the metadata repository set when the user connected to the AuthenticationServer.
            List results = serverServices.getFoundationRepository().search(filter);

            // Is it cool if more than one is possible here?
            if ( results.isEmpty() ) {
                // When several logical servers match, the first result is used without warning.
                throw new ServerConnectionException(RB.getStringResource("ServerConnection.optimizer"
                                         + ".getSASConnection.ServerConnectionException.txt")
                                         + workspaceServerName);
            }

            LogicalServerInterface logicalServer = (LogicalServerInterface) results.get(0);

            LogicalServer ls = (LogicalServer) logicalServer.getRepositoryEntity();

            // Stored in the field so close() can release it later and the next call can replace
            // it.
            _connection = connRec.getWorkspaceConnection(ls, userContext, retrievalPolicy);

        } catch (IllegalStateException exc) {

            throw new ServerConnectionException(exc, RB.getStringResource("ServerConnection.optimizer"
                    + ".getSASConnection.ServerConnectionException.txt")
                    + workspaceServerName);

        } catch (RemoteException exc) {

            throw new ServerConnectionException(exc, RB.getStringResource("ServerConnection.optimizer"
                    + ".getSASConnection.ServerConnectionException.txt")
                    + workspaceServerName);

        } catch (ServiceException exc) {

            throw new ServerConnectionException(exc, RB.getStringResource("ServerConnection.optimizer"
                    + ".getSASConnection.ServerConnectionException.txt")
                    + workspaceServerName);

        } catch (GenericError exc) {

            throw new ServerConnectionException(exc, RB.getStringResource("ServerConnection.optimizer"
                    + ".getSASConnection.ServerConnectionException.txt")
                    + workspaceServerName);

        } catch (ConnectionFactoryException exc) {

            throw new ServerConnectionException(exc, RB.getStringResource("ServerConnection.optimizer"
                    + ".getSASConnection.ServerConnectionException.txt")
                    + workspaceServerName);

        }
        // Null only if the recycler returned null; every failure path throws instead.
        return _connection;
    } // getSASConnection

    /**
     * Close any assigned resources.
     */
    protected void close() {
        if (_connection != null) {
            // Clearing the field makes a second close() do nothing.
            _connection.close();
            _connection = null;
        }
    } // close

} // class ServerConnection
