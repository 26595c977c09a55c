package com.ralnoro.report.render;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Map;

/**
 * The services a render runs with: the session, the query metadata service, the query connector
 * and the image loaders by protocol.
 */
public interface RenderContextInterface
{
    SessionContextInterface getSessionContext();

    IntelligentQueryMetadataServiceInterface getIQMetadataService();

    QueryConnectorInterface getQueryConnector();

    /**
     * Raw map of image loaders keyed by protocol; callers cast the keys and values themselves.
     */
    Map getImageLoaders();
}
