/*
 * Caches one metadata interface per business model, fetched from BusinessQueryOLAPUtil on the
 * first checkout and handed back on later ones, and releases that cache together with the
 * registered secondary managers. Both collections are guarded by the instance lock, but the
 * release calls themselves run after the lock is let go.
 */
package com.ralnoro.apps.citation.model.iq.data2.olap;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.MetadataInterface;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the OLAP metadata checked out through it, one per business model, and releases it (with
 * that of its secondary managers) on request.
 */
public class MetadataManager implements MetadataManagerInterface {

    /** business model to its checked-out metadata */
    private final Map _active = new IdentityHashMap();
    /**
     * addSecondaryManager keeps duplicates and this manager out of the list; a release does not
     * empty it, so secondaries stay registered.
     */
    private final List _secondaryManagers = new ArrayList();

    public synchronized MetadataInterface checkOutUnfilteredMetadata(BusinessModel businessModel) throws Exception {
        // The identity map matches models by reference, so two equal but distinct model objects
        // each get their own checkout.
        MetadataInterface rval = (MetadataInterface) _active.get(businessModel);
        if (rval == null) {
            rval = BusinessQueryOLAPUtil.getMetadataInterface(businessModel);
            _active.put(businessModel, rval);
        }
        return rval;
    }

    public synchronized void addSecondaryManager(MetadataManagerInterface manager) {
        if (manager != this && !_secondaryManagers.contains(manager)) {
            _secondaryManagers.add(manager);
        }
    }

    public synchronized void removeSecondaryManager(MetadataManagerInterface manager) {
        _secondaryManagers.remove(manager);
    }

    public void releaseActiveMetadataInterfacesRecursively() {
        Object[] secondaries;
        Object[] active;
        // The lock covers only taking the snapshot and clearing the map, so checkouts made during
        // a release fill a fresh map while the release calls below run without the lock.
        synchronized (this) {
            secondaries = _secondaryManagers.toArray();
            active = _active.values().toArray();
            _active.clear();
        }
        for (int i = 0; i < secondaries.length; i++) {
            ((MetadataManagerInterface) secondaries[i]).releaseActiveMetadataInterfacesRecursively();
        }
        for (int i = 0; i < active.length; i++) {
            BusinessQueryOLAPUtil.releaseMetadataInterface((MetadataInterface) active[i]);
        }
    }
}
