// Stand-in for the platform's metadata.remote: queries on the metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface MdOMIUtil {
	List getRepositories() throws RemoteException, MdException;
	String getFoundationReposID() throws RemoteException, MdException;
	List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String xmlSelect) throws RemoteException, MdException;
	CMetadata getMetadataAllDepths(CMetadata object, List a, List b, String template, int flags) throws RemoteException, MdException;
}
