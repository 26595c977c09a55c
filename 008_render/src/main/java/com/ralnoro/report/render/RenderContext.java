package com.ralnoro.report.render;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the content needed to render a report.
 */
public class RenderContext implements RenderContextInterface {

    /**
     * The three service references start null and stay null if the constructor is given nulls;
     * dispose() also returns them to null.
     */
    private SessionContextInterface _sessionContext = null;

    private IntelligentQueryMetadataServiceInterface _iqMetadataService = null;

    private QueryConnectorInterface _queryConnector = null;

    /**
     * Starts as an empty map so getImageLoaders never returns null unless setImageLoaders(null) is
     * called later.
     */
    private Map _imageLoaders = new HashMap();
    
    /**
     * This is the only constructor.
     * @param sessionContext A session context.
     * @param iqMetadataService A Metadata service.
     * @param qconn A query connector.
     * @param imageLoaders Image loaders; if null, an empty collection is kept.
     */
    public RenderContext(SessionContextInterface sessionContext,
            IntelligentQueryMetadataServiceInterface iqMetadataService, 
            QueryConnectorInterface qconn, 
            Map imageLoaders) {
        setSessionContext(sessionContext);
        setIQMetadataService(iqMetadataService);
        setQueryConnector(qconn);
        // A null map is skipped so the empty default is kept; a non-null map is stored as given,
        // not copied, so later changes by the caller show here.
        if (imageLoaders != null) setImageLoaders(imageLoaders);
    }
    
    /**
     * @return A IntelligentQueryMetadataServiceInterface.
     */
    public IntelligentQueryMetadataServiceInterface getIQMetadataService() {
        return _iqMetadataService;
    }

    /**
     * Set the IQ metadata service.
     * @param iqMetadataService The new the IQ metadata service.
     */
    public void setIQMetadataService(IntelligentQueryMetadataServiceInterface iqMetadataService) {
        _iqMetadataService = iqMetadataService;
    }

    /**
     * This method will not return any name.
     * @return Always null.
     */
    public String getPrintLogicalWorkspaceServerName() {
        // Always null; the factory accepts a server name but does not pass it on.
        return null;
    }

    /**
     * Returns a QueryConnector to use for all query evaluation.
     * @return A QueryConnector instance.
     */
    public QueryConnectorInterface getQueryConnector() {
        return _queryConnector;
    }

    /**
     * Set the query connector used for this rendering.
     * @param theQueryConnector A new query connector.
     */
    public void setQueryConnector(QueryConnectorInterface theQueryConnector) {
        _queryConnector = theQueryConnector;
    }

    /**
     * @return The SessionContext used for this rendering.
     */
    public SessionContextInterface getSessionContext() {
        return _sessionContext;
    }

    /**
     * Set the SessionContext used for this rendering.
     */
    public void setSessionContext(SessionContextInterface context) {
        _sessionContext = context;

    }
    
    /**
     * Release this context and any references held.
     */
    public void dispose() {
        // Dropping these references lets the services be released; the image loader map is kept.
        setSessionContext(null);
        setIQMetadataService(null);
        setQueryConnector(null);
    }
    
    /**
     * @return A collection of image loaders used during rendering.
     */
    public Map getImageLoaders() {
        return _imageLoaders;
    }

    /**
     * Set the image loaders.
     * @param loaders A new collection of image loaders.
     */
    public void setImageLoaders(Map loaders) {
        _imageLoaders = loaders;
    }

}
