// Stand-in for the platform's services.information.publicobject: the description of a public object type (name, label, properties).
package com.ralnoro.services.information.publicobject;

import java.rmi.RemoteException;
import java.util.Locale;

public interface TypeDescriptorInterface {
	String getTypeName() throws RemoteException;
	String getType(Locale locale) throws RemoteException;
	String getPropertyValue(String name) throws RemoteException;
}
