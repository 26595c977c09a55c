// Stand-in for the platform's services: a platform service reachable from other processes.
package com.ralnoro.services;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteServiceInterface extends Remote {
	short getServiceState() throws RemoteException;
}
