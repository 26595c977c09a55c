// Stand-in for the platform's metadata.remote: a table column of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Column extends Root {
	String getColumnName() throws RemoteException;
	void setColumnName(String name) throws RemoteException;
	String getSASColumnType() throws RemoteException;
	void setSASColumnType(String type) throws RemoteException;
	void setSASColumnName(String name) throws RemoteException;
	void setColumnLength(int length) throws RemoteException;
	void setSASColumnLength(int length) throws RemoteException;
	void setSASFormat(String format) throws RemoteException;
	void setSASInformat(String informat) throws RemoteException;
}
