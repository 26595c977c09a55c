// Stand-in for the platform's iom.SAS: narrows a server object to a workspace.
package com.ralnoro.iom.SAS;

public class IWorkspaceHelper {
	public static IWorkspace narrow(Object o) {
		if (o == null || o instanceof IWorkspace) return (IWorkspace) o;
		throw new org.omg.CORBA.BAD_PARAM("not a workspace: " + o.getClass().getName());
	}
}
