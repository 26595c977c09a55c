// Stand-in for the platform's metadata.remote: utilities of the metadata client (decoding stored secrets).
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdUtil {
	/** The plain text of an encoded text ({sas001}... form). */
	String decrypt(String encoded) throws RemoteException;
}
