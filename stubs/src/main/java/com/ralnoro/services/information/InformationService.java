// Stand-in for the platform's services.information: the in-process information service over the in-memory metadata server.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.ServiceState;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InformationService implements InformationServiceInterface {
	private static InformationService instance;
	private final List _repositoryDefs = new ArrayList(), _serverDefs = new ArrayList();
	private final Map _options = new LinkedHashMap();
	private boolean _isolated;

	public static synchronized InformationService getInstance() {
		if (instance == null) instance = new InformationService();
		return instance;
	}

	/** Adds the definition unless one of that name is there; true when added. */
	public synchronized boolean addRepositoryDef(RepositoryDef def) {
		for (Object o : _repositoryDefs) if (((RepositoryDef) o).getName().equals(def.getName())) return false;
		return _repositoryDefs.add(def);
	}
	public synchronized boolean removeRepositoryDef(RepositoryDef def) { return _repositoryDefs.remove(def); }
	public synchronized void clearRepositoryDefs() { _repositoryDefs.clear(); }
	public synchronized List getReposDefs() { return new ArrayList(_repositoryDefs); }
	public synchronized boolean addServerDef(ServerDef def) {
		for (Object o : _serverDefs) if (((ServerDef) o).getName().equals(def.getName())) return false;
		return _serverDefs.add(def);
	}
	public synchronized boolean removeServerDef(ServerDef def) { return _serverDefs.remove(def); }
	public synchronized void clearServerDefs() { _serverDefs.clear(); }
	public synchronized List getServerDefs() { return new ArrayList(_serverDefs); }

	public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException {
		if (user == null) throw new ServiceException("No user to look up " + path + " for.");
		return user.getAuthServer().getObjectByPath(path);
	}
	public synchronized void setOption(int option, Integer value) { _options.put(option, value); }
	public synchronized Integer getOption(int option) { return (Integer) _options.get(option); }
	public void setIsolated() { _isolated = true; }
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
