package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A PFSHelper that reports platform services as already initialized
 * and uses no remote properties file.
 */
class PFSHelperFacade extends PFSHelper
{
    /**
     * Default constructor.
     */
    PFSHelperFacade()
    {
        // Marked initialized before tuning so that no real platform-service initialization is
        // started.
        setPfsInitialized(true);

        try
        {
            // Tuning failures are ignored so construction always succeeds.
            doPostInitServicesPerformanceTuning();
        }
        catch (Exception notYetNeeded)
        {
        }
    }

    /**
     * Resets the platform services.
     *
     * @exception CitationException whenever PFS says so
     */
    public void initStandaloneDesktopPlatformServices() throws CitationException
    {
        resetPlatformServices(true);
    }

    /**
     * No remote properties file is used.
     */
    protected String getRemotePropsFileName()
    {
        return null;
    }
}
