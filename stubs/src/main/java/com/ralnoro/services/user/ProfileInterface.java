// Stand-in for the platform's services.user: a user's profile of settings (not kept by this stand-in).
package com.ralnoro.services.user;

import java.rmi.RemoteException;

public interface ProfileInterface {
	ProfileInterface getProfile(String name) throws RemoteException;
	ProfileInterface createSubprofile(ProfileInterface profile) throws RemoteException;
	void addProfile(String name, ProfileInterface profile, boolean replace) throws RemoteException;
}
