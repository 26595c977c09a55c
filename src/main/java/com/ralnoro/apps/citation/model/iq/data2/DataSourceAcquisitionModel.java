package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.apps.citation.util.Log;

/**
 * How the data selection forms get their data source: the information map a user starts a
 * report from by default, reading an information map by its URL, its URL, and the tree of its
 * data items.  Failures to read a map come as DataSelectionExceptions.
 */
public class DataSourceAcquisitionModel
{
    /** Reason code of the DataSelectionExceptions thrown here: the data source cannot be read. */
    public static final int REASON_DATA_SOURCE_UNAVAILABLE = 1;

    private final SessionScopeManager _session;

    public DataSourceAcquisitionModel(SessionScopeManager session)
    {
        _session = session;
    }

    private InfoMapManagerInterface getInfoMapManager()
    {
        // The manager is looked up for the session on each call; nothing is cached here.
        return InfoMapManagerFactory.getInfoMapManager(_session);
    }

    /**
     * The URL of the information map to start with: the user's default one if it can be read,
     * else the one last used; null when there is none.
     */
    public String getDefaultDataSourceUrl()
    {
        try {
            return getInfoMapManager().getDefaultInfoMapKey();
        } catch (Exception exc) {
            // No readable default: the forms start without a data source.
            (_session == null ? SessionScopeManager.getLogWOSession(this) : _session.getLog(this)).log(Log.WARN, exc);
            // No failure reaches the caller; null stands for both "no default" and "could not be
            // read".
            return null;
        }
    }

    public InformationMap getInformationMap(String url) throws DataSelectionException
    {
        try {
            InformationMap map = getInfoMapManager().getInformationMap(url);
            // A missing map becomes an exception with the URL as context, so callers never get
            // null.
            if (map == null) throw new DataSelectionException(REASON_DATA_SOURCE_UNAVAILABLE, null, url);
            return map;
        } catch (DataSelectionException dse) {
            // Rethrown as it is, so the catch below does not wrap it a second time.
            throw dse;
        } catch (Exception exc) {
            throw new DataSelectionException(REASON_DATA_SOURCE_UNAVAILABLE, exc, url);
        }
    }

    /** The URL (path) of the information map; null for a map that has none. */
    public String getUrl(InformationMap infoMap)
    {
        // A null map and a map without a brief both give null.
        BriefInformationMap brief = (infoMap == null) ? null : infoMap.getBriefMap();
        try {
            return (brief == null || brief.getPathUrl() == null) ? null : brief.getPathUrl().toString();
        } catch (Exception exc) {
            // A map whose path cannot be read is treated as one without a path.
            return null;
        }
    }

    /** The tree of the information map's folders and data items, as the data panes show it. */
    public CitationTree newInfoMapTree(InformationMap infoMap) throws DataSelectionException
    {
        try {
            return getInfoMapManager().getInformationMapTree(infoMap);
        } catch (Exception exc) {
            // The context is the map's URL, which may itself be null.
            throw new DataSelectionException(REASON_DATA_SOURCE_UNAVAILABLE, exc, getUrl(infoMap));
        }
    }
}
