// Stand-in for the platform's services.webapp: starts the in-process services of a web application.
package com.ralnoro.services.webapp;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.discovery.DiscoveryService;
import java.util.Properties;

public class Bootstrap {
	private static Bootstrap instance;
	private Properties _local, _remote;
	private boolean _started;

	public static synchronized Bootstrap getInstance() {
		if (instance == null) instance = new Bootstrap();
		return instance;
	}
	/** Deploys the local services; a local property ralnoro.metadata.file names the metadata file (when the system property does not). */
	public synchronized void execute(Properties local, Properties remote) throws com.ralnoro.services.ServiceException {
		_local = local;
		_remote = remote;
		if (local != null && local.getProperty(MdModel.FILE_PROPERTY) != null && System.getProperty(MdModel.FILE_PROPERTY) == null)
			System.setProperty(MdModel.FILE_PROPERTY, local.getProperty(MdModel.FILE_PROPERTY));
		ServiceLoader.deployServices(null, DiscoveryService.defaultInstance());
		_started = true;
	}
	public void execute(Properties local, Properties remote, boolean remoteBound) throws com.ralnoro.services.ServiceException { execute(local, remote); }
	/** Takes the services out of the discovery service; execute deploys them again. */
	public synchronized void reset() { com.ralnoro.services.discovery.DiscoveryService.defaultInstance().removeAllServices(); _started = false; }
	public String toString() { return "Bootstrap[started=" + _started + ", local=" + (_local == null ? 0 : _local.size()) + " properties]"; }
}
