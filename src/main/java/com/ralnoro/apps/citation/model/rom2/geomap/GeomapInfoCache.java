package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.HashMap;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Per-session cache of what geographic maps need: the map configuration (map cubes and map
 * services) and, per information map, whether it can feed a geographic map.
 */
public class GeomapInfoCache
{
    private ESRIMapConfig _esriMapConfig = null;
    private final Map _geomapCapable = new HashMap();

    /** The map configuration of the session, read once. */
    public synchronized ESRIMapConfig getEsriMapConfig(SessionScopeManager ssm)
    {
        // Made once; the ssm of later calls is not used until unloadCache.
        if (_esriMapConfig == null) {
            _esriMapConfig = new ESRIMapConfig(ssm.getSessionContext());
        }
        return _esriMapConfig;
    }

    /**
     * Whether the information map at the URL has a map configured and enabled for it.  The
     * answer is kept per URL until the cache is unloaded; a map that cannot be read counts as
     * not capable.
     */
    public boolean isInfoMapGeomapCapable(CitationUrl infoMapUrl, SessionScopeManager ssm)
    {
        if (infoMapUrl == null) return false;
        // Keyed by the URL's string form.
        String key = infoMapUrl.toUrlStr();
        // The lock is not held while the map is read, so a slow read does not block other calls.
        // Two calls for one URL may both read it, and each stores its answer.
        synchronized (this) {
            Boolean known = (Boolean) _geomapCapable.get(key);
            if (known != null) return known.booleanValue();
        }
        boolean capable;
        try {
            InformationMap infoMap = InfoMapManagerFactory.getInfoMapManager(ssm).getInformationMap(key);
            capable = infoMap != null && GeomapDataSelectionModel.isGeomapCompatible(infoMap, ssm);
        } catch (Exception exc) {
            ssm.getLog(this).log(Log.WARN, exc);
            capable = false;
        }
        synchronized (this) {
            _geomapCapable.put(key, Boolean.valueOf(capable));
        }
        return capable;
    }

    /** Reads the map configuration ahead of its first use. */
    public void loadCache(SessionScopeManager ssm)
    {
        // Goes through the synchronized getter, so it cannot race with other first uses.
        getEsriMapConfig(ssm);
    }

    /** Forgets the configuration and every answer kept. */
    public synchronized void unloadCache()
    {
        _esriMapConfig = null;
        _geomapCapable.clear();
    }
}
