package com.ralnoro.report.output.management.services;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;

/**
 * The platform services a program of output management runs with: session, logging,
 * temporary directory and query cache.
 */
public interface ServicesInterface {

	/**
	 * This form leaves the choice between file-based and server-based start to the implementation.
	 */
	public void startPlatformServices(boolean createTrustedConnection, String jobId) throws OutputManagementException;

	/**
	 * The trusted flag and the file-based flag pick one of the four platform-service start modes.
	 */
	public void startPlatformServices(boolean createTrustedConnection, String jobId, boolean fileBased) throws OutputManagementException;

	/**
	 * The level is given as a name string, not as a priority number.
	 */
	public void enableLogging(String logFile, String logLevel);

	public void setupQueryCache() throws OutputManagementException;

	public void disposeResources();

	public SessionContextInterface getSessionContext();

	public void setupTemporaryDirectory() throws IOException;
}
