// Stand-in for the platform's metadata.remote: the common members of all metadata object types.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface Root extends CMetadata {
	Map getAssocs() throws RemoteException;
	String getDesc() throws RemoteException, MdException;
	void setDesc(String desc) throws RemoteException, MdException;
	String getPublicType() throws RemoteException, MdException;
	void setPublicType(String type) throws RemoteException, MdException;
	double getUsageVersion() throws RemoteException, MdException;
	void setUsageVersion(double version) throws RemoteException, MdException;
	AssociationList getProperties() throws RemoteException, MdException;
	AssociationList getProperties(boolean read) throws RemoteException, MdException;
	AssociationList getPropertySets(boolean read) throws RemoteException, MdException;
	AssociationList getNotes() throws RemoteException, MdException;
	AssociationList getTimestamps(boolean read) throws RemoteException, MdException;
	AssociationList getTrees() throws RemoteException, MdException;
	AssociationList getResponsibleParties() throws RemoteException, MdException;
	AssociationList getResponsibleParties(boolean read) throws RemoteException, MdException;
}
