// Stand-in for the platform's preferences part: a profile of named preference values.
package com.ralnoro.preferences;

import java.rmi.RemoteException;

public interface SASProfileInterface {
	/** The value set at a level above the person (here: the global value), or null. */
	String getAttributeValueAbovePersonLevel(String name) throws RemoteException, ConfigurationPropertiesException;

	void setAttributeValueGlobal(String name, String value) throws RemoteException, ConfigurationPropertiesException;

	void updateAttributeValueGlobal(String name, String value) throws RemoteException, ConfigurationPropertiesException;

	void removeAttributeValueGlobal(String name) throws RemoteException;
}
