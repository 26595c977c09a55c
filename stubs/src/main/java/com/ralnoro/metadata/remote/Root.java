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
	AssociationList getProperties() throws RemoteException;
	AssociationList getProperties(boolean read) throws RemoteException;
	AssociationList getPropertySets(boolean read) throws RemoteException;
	AssociationList getNotes() throws RemoteException;
	AssociationList getTimestamps(boolean read) throws RemoteException;
	AssociationList getTrees() throws RemoteException;
	AssociationList getResponsibleParties() throws RemoteException;
	AssociationList getResponsibleParties(boolean read) throws RemoteException;
	String getClassIdentifier() throws RemoteException;
	AssociationList getDocuments() throws RemoteException;
	AssociationList getDocuments(boolean read) throws RemoteException;
	AssociationList getKeywords(boolean read) throws RemoteException;
	AssociationList getNotes(boolean read) throws RemoteException;
	String getMetadataUpdated() throws RemoteException;
	/** Marks the object as changed now. */
	void touch() throws RemoteException;
	/** The objects of the association of that name. */
	AssociationList getAssociatedObjects(String association) throws RemoteException;
}
