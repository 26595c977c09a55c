// Stand-in for the platform's metadata.remote: the common members of all metadata object types.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface Root extends CMetadata {
	Map getAssocs() throws RemoteException;
	String getDesc() throws RemoteException;
	void setDesc(String desc) throws RemoteException;
	String getPublicType() throws RemoteException;
	void setPublicType(String type) throws RemoteException;
	double getUsageVersion() throws RemoteException;
	void setUsageVersion(double version) throws RemoteException;
	AssociationList getProperties() throws RemoteException, MdException;
	AssociationList getProperties(boolean read) throws RemoteException, MdException;
	AssociationList getPropertySets(boolean read) throws RemoteException, MdException;
	AssociationList getNotes() throws RemoteException, MdException;
	AssociationList getTimestamps(boolean read) throws RemoteException, MdException;
	AssociationList getTrees() throws RemoteException, MdException;
	AssociationList getResponsibleParties() throws RemoteException, MdException;
	AssociationList getResponsibleParties(boolean read) throws RemoteException, MdException;
	String getClassIdentifier() throws RemoteException;
	AssociationList getDocuments() throws RemoteException, MdException;
	AssociationList getDocuments(boolean read) throws RemoteException, MdException;
	AssociationList getKeywords(boolean read) throws RemoteException, MdException;
	AssociationList getNotes(boolean read) throws RemoteException, MdException;
	String getMetadataUpdated() throws RemoteException;
	/** Marks the object as changed now. */
	void touch() throws RemoteException;
	/** The objects of the association of that name. */
	AssociationList getAssociatedObjects(String association) throws RemoteException, MdException;
}
