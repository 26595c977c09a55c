package com.ralnoro.report.output.management.services;

import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Query cache of the render optimizer: the library and workspace server of its tables are the
 * table manager's settings (system properties), read when the table manager starts.
 */
public class OptimizerService implements OptimizerServiceInterface {

	/**
	 * This sets a JVM-wide system property, so it applies to every run in the process and must be
	 * set before the table manager starts.
	 */
	public void setSasLibname(String libname) {
		System.setProperty(TableManager.PROPERTY_SASLIBNAME, libname);
	}

	/**
	 * This is also a JVM-wide system property, read only when the table manager starts.
	 */
	public void setWorkSpaceServer(String workspaceServerName) {
		System.setProperty(TableManager.PROPERTY_SASWORKSPACESERVERNAME, workspaceServerName);
	}

	public void setSessionContext(SessionContextInterface sessionContext) {
		Optimizer.setSessionContext(sessionContext);
	}

	/**
	 * Set the library, the workspace server and the session before this, because the table manager
	 * reads its settings when it starts.
	 */
	public void turnOn() {
		Optimizer.turnOn();
	}
}
