// Stand-in for the platform's services.information.browse: a light entry of a browse result (name, key, type, dates).
package com.ralnoro.services.information.browse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BrowseMetadataInterface {
	Object get(String key) throws RemoteException;
	String getName() throws RemoteException;
	String getDescription() throws RemoteException;
	String getISEntityKey() throws RemoteException;
	List getKeywords() throws RemoteException;
	Date getModifyDate() throws RemoteException;
	Map getRawData() throws RemoteException;
	String getSmartType() throws RemoteException;
	boolean isAFolder() throws RemoteException;
}
