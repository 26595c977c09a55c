package com.ralnoro.report.output.management.services;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.ManagementException;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.pfs.LogConfigInterface;
import com.ralnoro.report.render.pfs.OmrInformation;
import com.ralnoro.report.render.pfs.PfsException;
import com.ralnoro.report.render.pfs.PfsFacade;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Platform services through the render PFS facade. Logging goes to the facade's renderer log,
 * which covers the "com.ralnoro" category the programs name.
 */
public class PfsServiceImpl implements PfsServiceInterface {

	/** Whether this service started the platform services (a failed run may end before that). */
	private boolean _started;

	/**
	 * Each start method marks the service as started only after the facade call returns. A failed
	 * start therefore leaves dispose with nothing to do.
	 */
	public void startPlatformServicesFileBased(OmrInformation omrInformation, String deploymentTemplateFileName,
		LogConfigInterface logConfig) throws PfsException {
		PfsFacade.getInstance().startPlatformServicesFileBased(omrInformation, deploymentTemplateFileName, logConfig);
		_started = true;
	}

	public void startPlatformServicesTrustedFileBased(OmrInformation omrInformation, String deploymentTemplateFileName,
		LogConfigInterface logConfig) throws PfsException {
		PfsFacade.getInstance().startPlatformServicesTrustedFileBased(omrInformation, deploymentTemplateFileName, logConfig);
		_started = true;
	}

	public void startPlatformServicesServerBased(OmrInformation omrInformation) throws PfsException {
		PfsFacade.getInstance().startPlatformServicesServerBased(omrInformation);
		_started = true;
	}

	public void startPlatformServicesTrustedServerBased(OmrInformation omrInformation) throws PfsException {
		PfsFacade.getInstance().startPlatformServicesTrustedServerBased(omrInformation);
		_started = true;
	}

	public SessionContextInterface login(String userName, String password, String domain) throws PfsException {
		return PfsFacade.getInstance().login(userName, password, domain);
	}

	public void configureLoggingToFile(String category, int priority, String logFileName) {
		PfsFacade.getInstance().configureLoggingToFile(priority, logFileName);
	}

	public void configureLoggingToFile(String category, String logFileName) {
		PfsFacade.getInstance().configureLoggingToFile(logFileName);
	}

	public void configureLoggingToConsole(String category, int priority) {
		PfsFacade.getInstance().configureLoggingToConsole(priority);
	}

	public void setupDefaultLoggingConfig() {
		PfsFacade.getInstance().setupDefaultLoggingConfig();
	}

	/**
	 * Closes the workspace connections that the query cache opened for the session.
	 */
	public void closeConnections(SessionContextInterface sessionContext) {
		// With the cache off, the cache has opened no connections, so the table manager is not
		// touched.
		if (Optimizer.isOn()) {
			try {
				TableManager.getInstance().close(sessionContext);
			} catch (ManagementException e) {
				Logger.warn(e.getMessage(), e);
			}
		}
	}

	/** Disposes the platform services if this service started them; else there is nothing to dispose. */
	public void dispose() throws PfsException {
		// Disposing only when a start succeeded means a run that failed before starting does not
		// dispose platform services it never started.
		if (_started) {
			PfsFacade.getInstance().dispose();
			// The flag is reset so that a second dispose call does nothing.
			_started = false;
		}
	}
}
