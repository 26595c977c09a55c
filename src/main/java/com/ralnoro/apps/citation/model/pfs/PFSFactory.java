package com.ralnoro.apps.citation.model.pfs;

/**
 * A basic factory for WRS modules to obtain PFS-related object handles.
 *
 * @see com.ralnoro.apps.citation.model.pfs.PFSHelperInterface
 * @see com.ralnoro.apps.citation.model.pfs.PFSHelperFacade
 */
public final class PFSFactory
{
    /** The helper handed out by this factory, created lazily. */
    private static PFSHelperInterface _helper = null;

    /** Whether the facade helper is created instead of the full one. */
    private static boolean _useFacade = false;

    /**
     * A controlled getter for a ref to {@link com.ralnoro.apps.citation.model.pfs.PFSHelperInterface}.
     *
     * @return helper
     */
    public synchronized static PFSHelperInterface getHelper()
    {
        if (_helper == null)
        {
            // The choice of helper type is fixed when the helper is first created; setUseFacade
            // resets the helper so its next call builds the other type.
            if (_useFacade)
                _helper = new PFSHelperFacade();
            else
            {
                _helper = new PFSHelper();
                System.out.println(new StringBuffer().append("PFSFactory just created: ").append(_helper).toString());
            }
        }

        return _helper;
    }

    /**
     * Simply access the current PFS status.  The code dependency on PFSHelper should
     * be enough to demand a warning.
     *
     * @return boolean initialized?
     */
    public static boolean isPfsInitialized()
    {
        // The cast requires PFSHelper; the facade qualifies because it extends it.
        return ((PFSHelper)getHelper()).isPfsInitialized();
    }

    /**
     * This resets the Factory's managed resource of PFS-related logic handles back to square one,
     * and should only be used with knowledge of its side effects.
     */
    public static void reset()
    {
        // Not synchronized; the next getHelper call creates a fresh helper.
        _helper = null;
    }

    /**
     * Switches between the facade and the full helper, resetting the current helper on change.
     *
     * @param useFacade TRUE to use the logic *facade*
     */
    public synchronized static void setUseFacade(boolean useFacade)
    {
        // The helper is reset only on an actual change, so repeating the current setting keeps the
        // existing helper.
        if (_useFacade != useFacade)
        {
            reset();
            _useFacade = useFacade;
        }
    }
}
