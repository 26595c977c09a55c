// Stand-in for the platform's services.webapp: the services of the web application, found in the discovery service.
package com.ralnoro.services.webapp;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;

public class ServicesFacade {
	private static Object find(Class c) throws ServiceException {
		try { return DiscoveryService.defaultInstance().findService(new ServiceTemplate(new Class[] { c })); }
		catch (java.rmi.RemoteException e) { throw new ServiceException(e, e.getMessage()); }
	}
	public static InformationServiceInterface getInformationService() throws ServiceException { return (InformationServiceInterface) find(InformationServiceInterface.class); }
	public static UserServiceInterface getUserService() throws ServiceException { return (UserServiceInterface) find(UserServiceInterface.class); }
	public static SessionServiceInterface getSessionService() throws ServiceException { return (SessionServiceInterface) find(SessionServiceInterface.class); }
	/** There are no remote services here. */
	public static SessionServiceInterface getRemoteSessionService() throws ServiceException { throw new ServiceException("No remote session service is available in this stand-in."); }
	public static AuthenticationService getAuthenticationService() throws ServiceException { return (AuthenticationService) find(AuthenticationService.class); }
}
