// Stand-in for the platform's services.session: told when the session it is stored in changes state.
package com.ralnoro.services.session;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSessionContextStateChangedListener extends Remote {
	void contextStateChanged(SessionContextStateChangedEvent event) throws RemoteException;
}
