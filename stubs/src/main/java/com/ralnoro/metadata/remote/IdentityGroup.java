// Stand-in for the platform's metadata.remote: a group of identities of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface IdentityGroup extends Root {
}
