package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ChannelFilter;
import com.ralnoro.services.information.metadata.ChannelInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds information about publishing channels in the metadata server.  This cache is initialized to
 * all channels within all repositories registered in the information service manager, during construction.
 *
 */
public final class ChannelCache extends CacheBase {
    // When true, the contents of the channel cache will be written to the log 
    private static final boolean SPECIAL_DEBUG_LOAD_FQIDs = PropertyHelper.getPropertyAsBool("wrs.channelcache.debugLoadFQIDs", false);

    /**
     * The user's session.  Used for server access and sorting.
     */
    private SessionScopeManager _session;

    /**
     * Initialize the cache to the channels available in all repositories registered
     * in the information services manager.
     */
    public ChannelCache(SessionScopeManager session) {
        // Any repository failure below leaves the cache with whatever channels were loaded before
        // the failure; construction never throws for these cases, so callers must cope with
        // missing channels.
        super("ChannelCache");
        try {
            _session = session;
            // The session is stored before the lookup because populate and the sort in
            // getChannelNames both read it.
            RepositoryInterface[] repos = Server.getServer(_session).getAllInfoServiceRepositories();
            for (int i = 0; i < repos.length; i++) {
                populate(repos[i]);
            }
        } catch (RuntimeException t) {
            // do nothing, empty cache results.
        } catch (PublishException e) {
            // do nothing, empty cache results.
        } catch (CitationRepositoryException e) {
            // do nothing, empty cache results.
        }
    }

    /**
     * Returns a ChannelInterface retrieved from the platform using the information service's entity key,
     * identified by the supplied channel name.
     */
    public ChannelInterface getChannelInterface(String channelName) {
        if (null == channelName) {
            return null;
        }
        ChannelInterface result = null;
        try {
            // Lookup is by exact channel name; a name that was never cached yields null without
            // contacting the server.
            ChannelDataHolder cdh = (ChannelDataHolder)getObject(channelName);
            if(cdh != null) {
                // The channel is fetched fresh from the platform server on every call; only the
                // entity key is cached.
                result = (ChannelInterface)Server.getServer(_session).getPlatformServerInterface().fetch(cdh.getChannelISEntityKey()) ;
            }
        } catch (Exception e) {
            // Every failure is logged and turned into a null result, so callers cannot tell a
            // server error from an unknown channel.
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
        return result;
    }

    /**
     * Returns the fully-qualified ID for the supplied channel name.
     * 
     * <p>If this cache was populated before fully qualified ID's were requested by this method,
     * and if a fully qualified ID was subsequently discovered, the ID is persisted back into
     * this cache as a part of this method.
     * 
     * <p>It is possible for this method to return null, at which point there is likely to be
     * some post cache-construction data corruption.
     */
    public String getChannelFQID(String channelName) {
        String result = null;

        if (CommonUtils.isEmpty(channelName)) {
            return result;
        }

        ChannelDataHolder cdh = (ChannelDataHolder)getObject(channelName);
        if (null == cdh) {
            return result;
        }

        result = cdh.getChannelFQID();
        // FQIDs are not loaded by populate, so the first request for each channel fills it in
        // lazily here.
        if (CommonUtils.isEmpty(result)) {
            // If the fully qualified identifier was missing, try to perform
            // a lookup.  Any such results will be persisted back into cache.
            try {
                ChannelInterface ci = getChannelInterface(channelName);
                if (null != ci) {
                    result = ci.getReposId();
                    // Storing the looked-up ID means later calls and findChannelNameForFQID skip
                    // the server round trip for this channel.
                    cdh.setChannelFQID(result);
                }
            } catch (RemoteException re) {
                // Fully qualified identifier will be null
            }
        }

        return result;
    }

    /**
     * Given a fully-qualified ID, discover the channel name it is associated with.
     * 
     * Channels whose FQIDs are not yet cached are resolved by fetching them from
     * the server, which stores the fetched FQIDs in this cache.
     */
    public String findChannelNameForFQID(String fqid) {
        String result = null;
        // Normally, all lookups will be performed against the data
        // present in the ChannelDataHolders present in this cache.
        // Any ChannelDataHolders that have not yet loaded their FQIDs are
        // collected and resolved afterwards.
        List cdhsNeedingFQIDs = new ArrayList();
        
        // All channels in this cache
        Collection channels = getChannelNames();
        
        // fqid must not be null; a null value throws NullPointerException at the equals call,
        // which is caught, logged and returns null.
        try { 
            // First scan just the in-memory ChannelDataHolders, as they're fast
            for (Iterator iter = channels.iterator(); iter.hasNext();) {
                String channel = (String)iter.next();
                ChannelDataHolder cdh = (ChannelDataHolder)getObject(channel);
                if (null == cdh) {
                    continue;
                }
                // Holders with no FQID yet are deferred rather than fetched now, so cached matches
                // are found without any server calls.
                if(CommonUtils.isEmpty(cdh.getChannelFQID())) {
                    // The ChannelsDataHolder needs to have its FQID loaded
                    cdhsNeedingFQIDs.add(cdh);
                    continue;
                }
                if(fqid.equals(cdh.getChannelFQID())) {
                    // A match!
                    result = channel;
                    break;
                }
            }

            // If no match was found yet, check the ChannelDataHolders without FQIDs
            if ((null == result) && cdhsNeedingFQIDs.isEmpty() == false) {   
                // There are ChannelDataHolders which need their FQIDs loaded.
                // These results will be persisted back into cache. 
                for (Iterator iter = cdhsNeedingFQIDs.iterator(); iter.hasNext();) {
                    ChannelDataHolder cdh = (ChannelDataHolder)iter.next();
                    String channel = cdh.getChannelName();
                    // This call stores the fetched FQID in the holder, so a repeated search
                    // against the same cache becomes purely in-memory.
                    String testFQID = getChannelFQID(channel); 
                    if(fqid.equals(testFQID)) {
                       // A match!
                       result = channel;
                       break;
                    }
                }
            }
        
        } catch (RuntimeException e) {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
        return result;
    }

    /**
     * Returns a (sorted) collection of available channel names.
     */
    public Collection getChannelNames() {
        // Sorting happens in place on the collection returned by getKeys, using the session
        // locale, and is repeated on every call.
        Collection retval = super.getKeys();
        if (retval instanceof List) {
            // If the collection was a list, sort it.
            Collections.sort((List)retval, new ChannelNameComparator(_session.getLocale()));
        }
        return retval;
    }

    /**
     * Retrieves all available channel names from the supplied repository,
     * and caches them.
     */
    private void populate(RepositoryInterface repos) throws PublishException {
        List channels;
        try {
            // Names from all repositories share one key space; a channel name repeated in a later
            // repository replaces the earlier holder.
            channels = repos.browseSearch(new ChannelFilter());
            BrowseMetadataInterface bmi = null;
            for (int iter = 0; iter < channels.size(); iter++) {
                bmi = (BrowseMetadataInterface)channels.get(iter);
                String channelName = bmi.getName();
                ChannelDataHolder cdh = new ChannelDataHolder(channelName);
                // Only the entity key is recorded here; the FQID stays empty until getChannelFQID
                // resolves it.
                cdh.setChannelISEntityKey(bmi.getISEntityKey());
                putObject(channelName, cdh);
            }
        } catch (ServiceException e) {
            throw new PublishException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new PublishException(e, e.getMessage());
        }

        // Debugging code - proactively reads the fully qualified identifiers for all channels, and
        // dumps them into the log.  Used to verify that the FQIDs match the reported data.
        if (SPECIAL_DEBUG_LOAD_FQIDs) {
            // This runs once per repository and resolves every cached channel, so with the flag on
            // each constructor makes a server fetch per channel.
            debugShowFQIDs();
        }
    }

    /**
     * Writes to the log this code's view of FQIDs.  This method is used to debug
     * any incompetence on the channel-related logic.
     */
    private void debugShowFQIDs() {
        Log log = SessionScopeManager.getLogWOSession(this);
        Collection color = getChannelNames();
        for (Iterator it = color.iterator(); it.hasNext();) {
            String channelName = (String)it.next();
            String fqid = getChannelFQID(channelName); 
            log.log(Log.ERROR, "Debug: Channel name [", channelName, "], FQID [", fqid, "].");
            // Round-trips each FQID through the reverse lookup so the log shows whether name and
            // FQID map back to each other.
            log.log(Log.ERROR, "Debug: findChannelNameforFQID(", fqid, ") is (", 
                    findChannelNameForFQID(fqid), ").");
        }
        
    }

    /**
     * Used when sorting the channel names in the collection.
     * @see java.util.Collections#sort(java.util.List, java.util.Comparator)
     */
    private static class ChannelNameComparator implements Comparator {
        /**
         * Holds the locale-specific string comparator so that channel names sort the way the
         * user's language expects.
         */
        private Comparator _delegate;

        private ChannelNameComparator(Locale locale) {
            _delegate = L10N.getL10N(locale).getStringComparator();
        }

        public int compare(Object o1, Object o2) {
            // Only String keys are expected; any other element type fails here with
            // ClassCastException.
            String s1 = (String)o1;
            String s2 = (String)o2;
            return _delegate.compare(s1, s2);
        }
    }

    /**
     * Used by the ChannelCache
     */
    private static class ChannelDataHolder {
        private String _channelName;
        private String _channelISEntityKey;
        /**
         * Null until resolved lazily; an empty value is treated the same as a missing one by the
         * lookups.
         */
        private String _channelFQID;

        ChannelDataHolder (String name) {
            _channelName = name;
        }

        /**
         * The fully-qualified ID for the channel.
         */
        private String getChannelFQID() {
            return _channelFQID;
        }

        /**
         * Hold to the fully-qualified ID for the channel.
         */
        private void setChannelFQID(String channelFQID) {
            _channelFQID = channelFQID;
        }

        /**
         * The information service entity key.
         */
        private String getChannelISEntityKey() {
            return _channelISEntityKey;
        }

        /**
         * Sets the information service entity key.
         */
        private void setChannelISEntityKey(String isRepositoryKey) {
            _channelISEntityKey = isRepositoryKey;
        }

        /**
         * The channel name.
         */
        private String getChannelName() {
            return _channelName;
        }
        
        /**
         * Returns a String representation of this object.
         */
        public String toString() {
            StringBuffer rval = new StringBuffer(100);
            rval.append("channel name (").append(getChannelName())
                  .append("), FQID (").append(getChannelFQID())
                  .append("), info service entity key(").append(getChannelISEntityKey())
                  .append(").");
            return rval.toString();
        }
    }
}
