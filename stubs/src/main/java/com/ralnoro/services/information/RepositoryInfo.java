// Stand-in for the platform's services.information: the name and type of a repository.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

public class RepositoryInfo implements java.io.Serializable {
	private final String _name, _type;

	public RepositoryInfo(RepositoryInterface repository) throws RemoteException {
		_name = repository.getName();
		com.ralnoro.metadata.remote.MdRecord r = repository instanceof OMIRepositoryInterface ? com.ralnoro.metadata.remote.MdModel.get().find(((OMIRepositoryInterface) repository).getBase()) : null;
		_type = r != null && r.attr("RepositoryType") != null ? r.attr("RepositoryType") : "FOUNDATION";
	}
	public String getName() { return _name; }
	/** The attribute RepositoryType of the repository (FOUNDATION when unset). */
	public String getType() { return _type; }
}
