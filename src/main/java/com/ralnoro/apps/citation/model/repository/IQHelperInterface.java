package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;

/**
 * Gives a session the query engine's metadata services.
 */
public interface IQHelperInterface {

    /** A new metadata service of the query engine. */
    IntelligentQueryMetadataServiceInterface getNewIQService() throws com.ralnoro.iquery.metadata.MetadataException;
}
