package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.pfs.PFSHelperInterface;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;

/**
 * LogonManager initiates the Citation session and PFS Session.
 */
public class LogonManager extends LogonManagerBase
{
	/**
	 * Not synchronized, so concurrent first calls can both run the bootstrap.
	 */
	private static boolean _initted = false;

	/**
	 * Prepare the Presentation Services Session.
	 * 
	 * @param sessionContext sessionContext containing the data source (Metadata server)
	 * @throws IllegalArgumentException
	 */
	public LogonManager(SessionContextInterface sessionContext)
		throws IllegalArgumentException
	{
		super(sessionContext, (HttpSession) null);
	}

	public LogonManager(String standAloneUserName)
	{
		super(standAloneUserName);
	}

	/**
	 * Reset Platform Services, allowing the client to set other system properties
	 * before calling this method, and have them act on the system when this
	 * method is to be called.
	 * @param initFullPFSAlso If <code>true</code>, also re-initialize Platform
	 * Server. If <code>false</code>, only re-initialize Discovery service.
	 * @throws CitationException only for severe error (none are expected).
	 */
    public static void resetPlatformServices(boolean initFullPFSAlso)
    throws CitationException
    {
        // Initialization must precede obtaining the helper from the factory.
        initCitationFromFacade();
        PFSHelperInterface helper = PFSFactory.getHelper();
        helper.resetPlatformServices(initFullPFSAlso);
    }

	/**
	 * This performs essential citation initialization. Calls after the first
	 * one do nothing.
	 */
	static void initCitationFromFacade()
    {
		// Marked done even if the bootstrap throws? No: an exception skips the assignment, so a
		// later call retries.
		if (!_initted)
			Bootstrap.initFromFacade();
		_initted = true;
    }

	void ensureInitCitationFromFacade()
    {
		initCitationFromFacade();
    }
    
    /**
	 * In Desktop Embedding, offer clients a way to explictly initialize PFS
	 * with its local configuration properties.
	 * @throws CitationException if a problem occurs configuring the discovery service.
	 */
	public static void initStandaloneDesktopPlatformServices()
	throws CitationException
	{
		initCitationFromFacade();
		PFSFactory.getHelper().initStandaloneDesktopPlatformServices();
	}

    /**
     * Get the SessionScopeManager and clients's log associated with the current client session and thread.
     * @return the new or existing SessionScopeManager for the user.
     */
    public SessionScopeManager getSessionScopeManager() throws CitationLogonException
    {
        return super.getSessionScopeManager();
    }
}
