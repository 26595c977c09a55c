// Stand-in for the platform's metadata.remote: a metadata object with its attributes.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface CMetadata extends MdObjectBase {
	Map getAttrs() throws RemoteException;
}
