// Stand-in for the platform's services.storedprocess: a stored process ready to run, with prompt values (second version).
package com.ralnoro.services.storedprocess;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface StoredProcess2Interface {
	void setParameterValue(String name, String value) throws ServiceException, RemoteException;
	PromptValuesInterface getPromptValues() throws ServiceException, RemoteException;
	void setPromptValues(PromptValuesInterface values) throws ServiceException, RemoteException;
	void setParameterValues(PromptValuesInterface values) throws ServiceException, RemoteException;
	boolean isPackageCapable() throws RemoteException;
	int getServerType() throws RemoteException;
	StoredProcessServerInterface getServer() throws ServiceException, RemoteException;
	Execution2Interface execute(boolean synchronous, Object a, boolean b, Object c) throws ServiceException, RemoteException;
}
