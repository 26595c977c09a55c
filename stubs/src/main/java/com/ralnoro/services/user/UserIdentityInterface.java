// Stand-in for the platform's services.user: one identity of a user: principal, credential and domain.
package com.ralnoro.services.user;

import java.rmi.RemoteException;

public interface UserIdentityInterface {
	String getPrincipal() throws RemoteException;
	Object getCredential() throws RemoteException;
	String getDomain() throws RemoteException;
}
