// Stand-in for the platform's services.information.metadata: a data library smart object.
package com.ralnoro.services.information.metadata;

public interface SASLibraryInterface extends MetadataInterface {
	String getLibref() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException;
}
