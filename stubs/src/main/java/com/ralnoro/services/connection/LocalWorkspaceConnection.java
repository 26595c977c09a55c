// Stand-in for the platform's services.connection: a connection to the workspace server of this process (see LocalWorkspace).
package com.ralnoro.services.connection;

import com.ralnoro.iom.SAS.LocalWorkspace;
import java.io.File;

public class LocalWorkspaceConnection implements ConnectionInterface {
	private final LocalWorkspace _workspace;

	public LocalWorkspaceConnection(File workFolder) { _workspace = new LocalWorkspace(workFolder); }
	public org.omg.CORBA.Object getObject() { return _workspace; }
	public void close() { }
}
