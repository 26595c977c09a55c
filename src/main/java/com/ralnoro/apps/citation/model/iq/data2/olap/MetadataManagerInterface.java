package com.ralnoro.apps.citation.model.iq.data2.olap;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.storage.olap.MetadataInterface;

/**
 * Keeps the OLAP metadata checked out for a report, a dialog or a session, so that it is
 * released together. Managers form a tree: releasing a manager releases its secondary managers.
 */
public interface MetadataManagerInterface {

    /** The cube metadata of the business model, checked out (once) and kept until released. */
    MetadataInterface checkOutUnfilteredMetadata(BusinessModel businessModel) throws Exception;

    /**
     * The added manager's metadata is released whenever this manager's is.
     */
    void addSecondaryManager(MetadataManagerInterface manager);

    /**
     * The removed manager is no longer released with this one.
     */
    void removeSecondaryManager(MetadataManagerInterface manager);

    /** Releases the metadata checked out here and by the secondary managers. */
    void releaseActiveMetadataInterfacesRecursively();
}
