// Stand-in for the platform's services.deployment: deploys the in-process services into a discovery service.
package com.ralnoro.services.deployment;

import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.logging.LoggingService;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserService;
import com.ralnoro.services.webapp.AuthenticationService;

public class ServiceLoader {
	/**
	 * Adds the information, user, session, logging and authentication services (all in this process). A definitions
	 * file may name the metadata file (ralnoro.metadata.file=path); the system property of that name comes first.
	 */
	public static void deployServices(MetadataSourceInterface source, Environment env, LocalDiscoveryServiceInterface ds) throws com.ralnoro.services.ServiceException {
		if (source instanceof URLMetadataSource && System.getProperty(com.ralnoro.metadata.remote.MdModel.FILE_PROPERTY) == null) {
			try (java.io.InputStream in = ((URLMetadataSource) source).getURL().openStream()) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("ralnoro\\.metadata\\.file\\s*[=:]\\s*\"?([^\"\\s<]+)").matcher(new String(in.readAllBytes(), "UTF-8"));
				if (m.find()) System.setProperty(com.ralnoro.metadata.remote.MdModel.FILE_PROPERTY, m.group(1));
			} catch (java.io.IOException e) {
				throw new com.ralnoro.services.InitializationException(e, "cannot read " + ((URLMetadataSource) source).getURL());
			}
		}
		ds.addService(InformationService.getInstance());
		ds.addService(new UserService());
		ds.addService(new SessionService());
		ds.addService(new LoggingService());
		ds.addService(new AuthenticationService());
	}
	public static void deployServices(MetadataSourceInterface source, LocalDiscoveryServiceInterface ds) throws com.ralnoro.services.ServiceException { deployServices(source, null, ds); }
}
