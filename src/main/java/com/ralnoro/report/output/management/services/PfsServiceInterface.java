/*
 * Starts the platform services in one of four ways: file-based with a deployment template and log
 * configuration, or server-based, each either plain or trusted. It then logs users in to get a
 * session context, sets up logging and shuts the services down. In the implementation shown,
 * dispose only acts after a start method has succeeded.
 */
package com.ralnoro.report.output.management.services;

import com.ralnoro.report.render.pfs.LogConfigInterface;
import com.ralnoro.report.render.pfs.OmrInformation;
import com.ralnoro.report.render.pfs.PfsException;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * The platform services a program runs with: starting them, logging in, logging and shutting
 * them down.
 */
public interface PfsServiceInterface {

	public void startPlatformServicesFileBased(OmrInformation omrInformation, String deploymentTemplateFileName,
		LogConfigInterface logConfig) throws PfsException;

	public void startPlatformServicesTrustedFileBased(OmrInformation omrInformation, String deploymentTemplateFileName,
		LogConfigInterface logConfig) throws PfsException;

	public void startPlatformServicesServerBased(OmrInformation omrInformation) throws PfsException;

	public void startPlatformServicesTrustedServerBased(OmrInformation omrInformation) throws PfsException;

	public SessionContextInterface login(String userName, String password, String domain) throws PfsException;

	public void configureLoggingToFile(String category, int priority, String logFileName);

	public void configureLoggingToFile(String category, String logFileName);

	public void configureLoggingToConsole(String category, int priority);

	public void setupDefaultLoggingConfig();

	/**
	 * Closes the query cache's workspace connections for the session; nothing happens when the
	 * optimizer is off.
	 */
	public void closeConnections(SessionContextInterface sessionContext);

	public void dispose() throws PfsException;
}
