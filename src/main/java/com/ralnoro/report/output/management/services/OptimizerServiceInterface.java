package com.ralnoro.report.output.management.services;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Sets up and turns on the query cache (the optimizer) for a run.
 */
public interface OptimizerServiceInterface {

	/**
	 * Set the library, workspace server and session before turning the cache on.
	 */
	public void setSasLibname(String libname);

	public void setWorkSpaceServer(String workspaceServerName);

	public void setSessionContext(SessionContextInterface sessionContext);

	public void turnOn();
}
