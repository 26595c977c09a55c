// Stand-in for the platform's services.information: a search condition on metadata objects.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

public interface FilterInterface {
	void setType(String type);
	String getType();
	void setFilterComponent(FilterComponent component);
	void setOMRFlags(int flags);
	void setOMRTemplate(String template);
	void addProtocol(String protocol);
	/** True when the object of the metadata server meets the condition. */
	boolean matches(Object mdObject) throws RemoteException;
}
