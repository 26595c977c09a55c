// Stand-in for the platform's entities: an object holding named attribute values with their descriptors.
package com.ralnoro.entities;

import java.beans.VetoableChangeListener;
import java.rmi.RemoteException;

public interface EntityInterface {
	Object getAttribute(String name) throws RemoteException;
	Object getAttribute(String name, Object defaultValue) throws RemoteException;
	void setAttribute(String name, Object value) throws AttributeSetException, RemoteException;
	void removeAttribute(String name) throws RemoteException;
	/** True when a value (possibly null) has been set for the attribute. */
	boolean isAttributeAssigned(String name) throws RemoteException;
	/** Forgets the value (the attribute stays described). */
	void clearAttribute(String name) throws RemoteException;
	String getEntityKey() throws RemoteException;
	boolean containsAttributeNamed(String name) throws RemoteException;
	String[] listAttributeNames() throws RemoteException;
	AttributeDescriptorInterface getAttributeDescriptor(String name) throws RemoteException;
	AttributeDescriptorInterface[] getAttributeDescriptors() throws RemoteException;
	void addAttributeDescriptor(AttributeDescriptorInterface descriptor) throws RemoteException;
	AttributeGroupInterface getAttributeGroup() throws RemoteException;
	void addAttributeValidator(String name, VetoableChangeListener validator) throws RemoteException;
}
