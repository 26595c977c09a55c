// Stand-in for the platform's services.discovery: finds deployed services by what they implement.
package com.ralnoro.services.discovery;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DiscoveryServiceInterface extends Remote {
	com.ralnoro.services.RemoteServiceInterface findService(ServiceTemplate template) throws ServiceNotAvailableException, com.ralnoro.services.InitializationException, RemoteException;
	Services findServices(ServiceTemplate template, Services result) throws RemoteException;
	Services findServices(ServiceTemplate template, int max, Services result) throws RemoteException;
	void removeAllServiceObservers() throws RemoteException;
	void destroy() throws com.ralnoro.services.ServiceException, RemoteException;
}
