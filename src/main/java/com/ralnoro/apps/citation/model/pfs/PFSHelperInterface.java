/*
 * Declares the platform-service entry points: initializing local, remote or standalone desktop
 * services, resetting them, finding a session by key, and logging a user on by password, from
 * another application's session, or with a one-time password from a trusted session. Remote and
 * service failures come back as checked exceptions.
 */
package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface PFSHelperInterface {

    List getLogonDomain();

    int getMaxTuningSec();

    UserServiceInterface getUserService() throws RemoteException, InitializationException, ServiceException;

    void initPlatformServicesIfNecessary() throws CitationException;

    void initRemotePlatformServicesIfNecessary() throws CitationException;

    void initStandaloneDesktopPlatformServices() throws CitationException;

    SessionContextInterface locateSessionByKey(String sessionKey) throws RemoteException, ServiceException, Exception;

    SessionContextInterface logon(String userid, String password, String domain) throws RemoteException, ServiceException, Exception;

    /** Logs on here the user of a session of another application, in the domain that user used there. */
    SessionHelper logon(SessionContextInterface sourceSession, String remoteDomain) throws RemoteException, ServiceException, Exception;

    /**
     * Unlike the logon that starts from another application's session, this one returns the
     * session context itself and can also throw CitationLogonException.
     */
    SessionContextInterface logonUsingOneTimePassword(SessionContextInterface trustedSession, String targetUserid, String domain) throws RemoteException, ServiceException, CitationLogonException, Exception;

    void resetPlatformServices(boolean initFullPFSAlso) throws CitationException;
}
