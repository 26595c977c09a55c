// Stand-in for the platform's services.storedprocess: a run of a stored process: status, log and results.
package com.ralnoro.services.storedprocess;

import com.ralnoro.services.publish.ResultPackageInterface;
import java.rmi.RemoteException;

public interface ExecutionInterface {
	int getStatus() throws RemoteException;
	ExecutionException[] getExceptions() throws RemoteException;
	ResultPackageInterface getResultPackage() throws RemoteException;
	int getSASConditionCode() throws RemoteException;
	String readSASLog(int flag, int maxLines) throws RemoteException;
	void destroy() throws RemoteException;
}
