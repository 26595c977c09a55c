package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * A RepositoryFilter that can also accept or reject metadata objects.
 *
 */
public interface RepositoryMetadataFilter extends RepositoryFilter {
    /**
     * Overload for metadata objects, alongside the entry form inherited from RepositoryFilter.
     */
    public boolean accept(MetadataInterface entry);
}
