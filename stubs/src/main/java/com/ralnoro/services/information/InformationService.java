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
	public List search(UserContextInterface user, FilterInterface filter) throws ServiceException, RemoteException {
		if (user == null) throw new ServiceException("No user to search for.");
		return user.getAuthServer().search(filter);
	}
	/** The factory configuration (class name to class name); none is set here. */
	public Map getFactoryConfig() { return new LinkedHashMap(); }
	/** The metadata server (the only server here) of the user. */
	public ServerInterface getServerForPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException {
		if (user == null) throw new ServiceException("No user to look up " + path + " for.");
		return user.getAuthServer();
	}
	/** A new object of the type (a Folder is a Tree) in the repository; it has no parent until one is set. */
	public MetadataInterface newMetadata(Object parent, String name, OMIRepositoryInterface repository, String type) throws RemoteException {
		com.ralnoro.metadata.remote.MdRecord r = com.ralnoro.metadata.remote.MdModel.get().create(type.equals("Folder") ? "Tree" : type, null, repository.getBase().substring(repository.getBase().indexOf('.') + 1));
		r.attrs.put("Name", name);
		r.attrs.put("PublicType", type);
		return com.ralnoro.services.information.metadata.SmartObjects.wrap(r, repository);
	}
	public synchronized void setOption(int option, Integer value) { _options.put(option, value); }
	public synchronized Integer getOption(int option) { return (Integer) _options.get(option); }
	public void setIsolated() { _isolated = true; }
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
