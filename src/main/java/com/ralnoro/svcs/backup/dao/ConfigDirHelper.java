package com.ralnoro.svcs.backup.dao;

import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.OMRServerContext;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants.ErrorCodes;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("ConfigDirHelper")
public class ConfigDirHelper {

	private static final Logger logger =
		    Logger.getLogger(ConfigDirHelper.class);
	private ServerInterface server;
	
	
	public synchronized Map getConfiguredContexts(String hostName,ServerInterface server) throws BackupException {
		// The server is stored in the instance so the helper methods below can reach it through
		// getServer(); calls on this shared bean are therefore serialized.
		this.server =server;
		Map mpAlContexts= getServerContexts();
		Map mpValidContexts = new HashMap();
		
		
		if (!isEmpty(mpAlContexts)) {
			Iterator keys = mpAlContexts.keySet().iterator();
			while (keys.hasNext()) {
				String reposID = (String) keys.next();
				List lstAlContexts = (List) mpAlContexts.get(reposID);  
				  
				if (!isEmpty(lstAlContexts)) {
					List lstValidContexts = new ArrayList();
					for (int index = 0; index < lstAlContexts.size(); index++) {
						OMRServerContext  context = (OMRServerContext ) lstAlContexts.get(index);
						// isMdTier is false here, so contexts are matched against hostName only,
						// not against the local host.
						if (isConfigured(context, hostName,false)) {
							lstValidContexts.add(context);
						}
					}
					if (!isEmpty(lstValidContexts)) {
						mpValidContexts.put(reposID, lstValidContexts);
					}
				}	
			}
		} return (isEmpty(mpValidContexts) ? null : mpValidContexts);
	}	
	
	public Map getRepositories() throws BackupException {
		Map repos = null;
		OMIServerRepository repository = null;
		try {
			List repositories = getServer().getRepositories(true);
			if (repositories != null) {
				repos = new HashMap();
				for (int index = 0; index < repositories.size(); index++) {
					repository = (OMIServerRepository ) repositories.get(index);
					// Keyed by repository name, valued by repository identifier; repositories
					// sharing a name overwrite each other.
					repos.put(repository.getIdentity().getName(), repository.getIdentity().getIdentifier());
				}
			}
		} catch (ServiceException e) {
			throw new BackupException("Error encountered while trying to get metadata repositories.",e,ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
		} catch (RemoteException e) {
			throw new BackupException("Error encountered while trying to get metadata repositories.",e,ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
		}  
		return repos;
	}
	
	protected Map getServerContexts() throws BackupException {
        Map repositories = getRepositories();
        Map serverContexts = null;
        List servers = null;
        String repositoryName = null;
        
        if (repositories != null) {
            serverContexts = new HashMap();
            Iterator keys = repositories.keySet().iterator();
            while (keys.hasNext()) {
            	repositoryName = (String) keys.next();
            	String reposID = (String) repositories.get(repositoryName);
                // The search is limited to the repository reposID, so each key receives only its
                // own contexts.
                servers = getServerContexts(reposID); 
                if (servers != null) {
                	serverContexts.put(reposID, servers);
                }
            }
        }
        return serverContexts;	
	}	
	/**
     * This function returns <code>true</code> if any server component of a
     * logical server using the specified server context is configured on the
     * specified host.
     *  
     * @param context the server context to check.
     * @param hostName the name of the host to check if the servers are 
     *        configured on.
     * @param isMdTier whether the local host should also be matched.
     * 
     * @return <code>true</code> if the servers are configured on 
     *         <code>hostName</code>; <code>false</code> otherwise.
     *         
     * @throws BackupException
     */
	protected boolean isConfigured(OMRServerContext  context,String hostName,boolean isMdTier)
	throws BackupException {
		boolean isConfigured = false; 
		List logicalServers = null;
		Object logicalServer = null;
		String contextName = null;
		 
		try {
		   	if(context != null) {
		       	contextName = context.getName();
		       	logicalServers = ((ServerContext) context.getRepositoryEntity()).getUsingComponents();
		   		if (!isEmpty(logicalServers)) {
		   			for (int index  = 0; index < logicalServers.size(); index++) {
		   				// Stops scanning the remaining logical servers once a match is found.
		   				if (isConfigured) {
		   					break;
		   				}
		   				logicalServer = logicalServers.get(index);	
		   				// Entries that are not LogicalServer or ServerComponent are skipped
		   				// silently.
		   				if (logicalServer instanceof LogicalServer) {
		   					List serverComponents = ((LogicalServer)logicalServer).getUsingComponents(); 
			   				if (!isEmpty(serverComponents)) {
				    			for (int cnt = 0; cnt < serverComponents.size(); cnt++) {
				    				Object serverComponent = serverComponents.get(cnt);
			    					if(serverComponent instanceof ServerComponent){
			    						if (isOnSpecifiedHost((ServerComponent) serverComponent, hostName,isMdTier)) {
			    							isConfigured = true;
			    							break;
			    						}	
				    				}
				    			}
			   				}
		   				}
		   			}	
		   		}
		   	}	
		} catch (MdException e) {
			throw new BackupException("Error encountered while trying to check if "+contextName+" is configured on "+hostName, e,
					ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
		} catch (RemoteException e) {
			throw new BackupException("Error encountered while trying to check if "+contextName+" is configured on "+hostName, e,
					ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
		}
		return isConfigured;
	}
	
	public boolean isOnSpecifiedHost(ServerComponent server,String hostName,boolean isMdTier) throws BackupException {
		boolean isLocalMachine = false;
		Set machines = getAssociatedMachines(server);
		if (!isEmpty(machines)) {
			Iterator macIt = machines.iterator();
			Machine machine = null;
			while (macIt.hasNext()) {
				machine = (Machine) macIt.next();
				isLocalMachine = isLocalMachine(machine, hostName,isMdTier);
		    	if (isLocalMachine) {
		    		break;
		    	}
			}
		}
    	return isLocalMachine;
	}
	
	/**
     * This function returns for all associated machines (providing resources
     * for) the server component passed in as parameter.  
     * 
     * @param server {@link ServerComponent} - the component to query
     * @return list of associated machines
     * @throws BackupException
     */
	protected Set getAssociatedMachines(ServerComponent server) throws BackupException {
        Set machineList = null;
        String serverName = null;
        // Returns null for a null server and an empty set when no machine is found; duplicates
        // collapse through the set.
        if (!isEmpty(server)) {
            try {
                    serverName = server.getName();
                    machineList = new HashSet();
                    Machine machine = server.getAssociatedMachine();
                    if (!isEmpty(machine)) {
                        machineList.add(machine);
                    }
                    List machines = getMachines(server.getSoftwareTrees());
                    if (!isEmpty(machines)) {
                        machineList.addAll(machines);
                    }
            } catch (MdException e) {
                throw new BackupException(
                        "Error encountered while trying to get associated machine of "
                        + serverName, e, ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED
                        .getErrorCode());
            } catch (RemoteException e) {
                throw new BackupException(
                        "Error encountered while trying to get associated machine of "
                        + serverName, e, ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED
                        .getErrorCode());
            }
        }
        return machineList;
    }
	
	  /**
     * This function returns the list of machines associated with the first
     * MachineGroup tree in the specified list (if present). 
     * @param softwareTrees {@link List} - tree objects
     * @return list of associated machines if a MachineGroup tree
     * @throws BackupException
     */
    private List getMachines(List softwareTrees)
    throws BackupException {

    	
        if (!isEmpty(softwareTrees)) {
            for (int index = 0; index < softwareTrees.size(); index++) {
                Tree tree = (Tree) softwareTrees.get(index);
                try {
	                // Only the first tree of type "MachineGroup" is used; later ones are ignored.
	                if(tree.getTreeType().equals("MachineGroup")) {
	                    return tree.getAssociatedObjects("Members");
	                }
                } catch (RemoteException e) {
					throw new BackupException("Error encountered while trying to get associated machine.",e,ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
				}catch (MdException e1) {
					throw new BackupException("Error encountered while trying to get associated machine.",e1,ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
				} 
            }
        }
        return null;
    }
    
    /**                 
	 * Checks if an object is empty or not. Each type of object is treated
	 * differently.
	 * <ul>
	 * <li>For strings, {@link String#length()} is used. Length should be more
	 * than zero.</li>
	 * <li>For {@link Collection}s, {@link Collection#size()} is used. Size
	 * should be at least 1.</li>
	 * <li>For {@link Map}s, {@link Map#size()} is used. Size should be at least
	 * 1.</li>
	 * <li>For arrays, <code>Array.length</code> is used. Length should be more
	 * than zero.</li>
	 * <li><code>null</code> is always considered empty.</li>
	 * </ul>
	 *
	 * @param object the object to check
	 *
	 * @return <code>true</code> if the specified object is empty.
	 */
	public boolean isEmpty(Object object) {
		boolean isEmpty = false;
		if (object == null) {
			isEmpty = true;
		} else if (object instanceof String) {
			if (((String) object).length() <= 0) {
				isEmpty = true;
			}
		} else if (object instanceof Collection<?>) {
			if (((Collection<?>) object).size() <= 0) {
				isEmpty = true;
			}
		} else if (object instanceof Map<?, ?>) {
			if (((Map<?,?>) object).size() <= 0) {
				isEmpty = true;
			}
		} else if (object.getClass().isArray()) {
			// Primitive arrays fail this cast with ClassCastException.
			if (((Object[]) object).length <= 0) {
				isEmpty = true;
			}
		}
		return isEmpty;
	}

	/**
     * The function compares the passed in machine and host name to determine
     * if they are the same. For the metadata tier the machine is also
     * compared with the local host.
     * 
     * @param machine {@link Machine}    - one of the machines to check
     * @param localHostName {@link String} - the other machine to compare with
     * @param isMdTier whether the machine should also be matched against the
     *        local host
     * @return <code>true</code> if the machine and hostname equals otherwise
     *         <code>false</code>
     */
    protected boolean isLocalMachine(final Machine machine, final String localHostName,boolean isMdTier)
    throws BackupException {

        boolean isLocalMachine = false;
        // Resolved on every call even when isMdTier is false; if resolution fails and isMdTier is
        // true, localHost is null and the call below throws NullPointerException.
        InetAddress localHost =convertToInetAddress("localhost");

       
        if (machine != null) {
            try {
                // Comparison is by resolved address, so a host name and its IP string match.
                isLocalMachine = isHostsEqual(machine.getName(),
                         localHostName);
                if (isMdTier) 
                 isLocalMachine =isLocalMachine || isHostsEqual(localHost.getHostName(),machine.getName());
            } catch (RemoteException e) {
                 throw new BackupException("Error encountered while trying to find host match for server contexts.", e,
                         ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
            }
        }
        return isLocalMachine;
    }

	 public ServerInterface getServer() {
	        return server;
	    }
	
	    /**
	     * This function returns the list of server contexts found by searching
	     * the metadata server.
	     * 
	     * @param repositoryId the id of the repository to search for the server 
	     *        contexts.
	     * @return the list of server contexts found.
	     * @throws BackupException
	     */
	    protected List getServerContexts(String repositoryId) throws BackupException {
	    	
	        int searchFlags = 18561;
	        SoftwareComponentInterface backupComponent = null;
	        List applications = null;
	    	
	        try {
	            FilterInterface filter = new Filter();
	            FilterComponent fc = new FilterComponent();
	            fc.setAggregation(1);
	            filter.setType("ServerContext");
	            filter.setOMRFlags(searchFlags);
	            ((Filter) filter).setOMRRepository(repositoryId);
	            applications = getServer().search(filter);
	            // backupComponent is only assigned and not used; the full result list is returned,
	            // and a null result from search would throw here.
	            if (applications.size() > 0) {
	            	backupComponent = (SoftwareComponentInterface) applications.get(0);
	            }
	        } catch (ServiceException e) {
	        	throw new BackupException(
	            		"Error encountered while trying to fetch list server contexts configured on repository " 
	            		+ repositoryId, e, ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
	        } catch (RemoteException e) {
	        	throw new BackupException(
	            		"Error encountered while trying to fetch list server contexts configured on repository " 
	            		+ repositoryId, e, ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
	        }
	        return applications;
	    }
 
    
   
	public InetAddress convertToInetAddress(String host) {
		InetAddress address = null;
		try {
			if (!isEmpty(host)) {
				// Resolution failures are swallowed and reported as null, without the logging done
				// by BackupServiceUtils.
				address = InetAddress.getByName(host);
			}
		} catch (UnknownHostException unknownHost) {
		}
		return address;
	}

	public boolean isHostsEqual(String host1, String host2) {
		InetAddress hostAddress1 = convertToInetAddress(host1);
		InetAddress hostAddress2 = convertToInetAddress(host2);

		// Compares whole InetAddress objects, which for these addresses means equal IP addresses;
		// an unresolvable first host is never equal.
		return (hostAddress1 != null && hostAddress1.equals(hostAddress2));
	}

}
