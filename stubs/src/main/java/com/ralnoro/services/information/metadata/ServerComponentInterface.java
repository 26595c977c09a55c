// Stand-in for the platform's services.information.metadata: a server component smart object.
package com.ralnoro.services.information.metadata;

public interface ServerComponentInterface extends SoftwareComponentInterface {
	String getHost() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException;
}
