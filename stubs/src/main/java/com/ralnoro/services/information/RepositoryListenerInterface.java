// Stand-in for the platform's services.information: told of repository events.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

public interface RepositoryListenerInterface {
	void repositoryCallback(RepositoryEvent event) throws RemoteException;
}
