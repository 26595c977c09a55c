// Stand-in for the platform's services.deployment: deploys the in-process services into a discovery service.
package com.ralnoro.services.deployment;

import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.logging.LoggingService;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserService;
import com.ralnoro.services.webapp.AuthenticationService;

public class ServiceLoader {
	/** Adds the information, user, session, logging and authentication services (all in this process). */
	public static void deployServices(MetadataSourceInterface source, Environment env, LocalDiscoveryServiceInterface ds) {
		ds.addService(InformationService.getInstance());
		ds.addService(new UserService());
		ds.addService(new SessionService());
		ds.addService(new LoggingService());
		ds.addService(new AuthenticationService());
	}
	public static void deployServices(MetadataSourceInterface source, LocalDiscoveryServiceInterface ds) { deployServices(source, null, ds); }
}
