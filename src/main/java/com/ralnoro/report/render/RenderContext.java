/*
 * Carries the session context, query metadata service, query connector and a map of image loaders
 * for rendering code to read through its getters. The constructor routes each value through its
 * setter, and dispose sets the first three to null.
 */
package com.ralnoro.report.render;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.HashMap;
import java.util.Map;

public class RenderContext implements RenderContextInterface
{
    private SessionContextInterface _sessionContext = null;
    private IntelligentQueryMetadataServiceInterface _iqMetadataService = null;
    private QueryConnectorInterface _queryConnector = null;
    private Map _imageLoaders = new HashMap();

    public RenderContext(SessionContextInterface sessionContext, IntelligentQueryMetadataServiceInterface iqMetadataService, QueryConnectorInterface queryConnector, Map imageLoaders)
    {
        setSessionContext(sessionContext);
        setIQMetadataService(iqMetadataService);
        setQueryConnector(queryConnector);
        // A null map is skipped, so the empty HashMap created with the field stays and
        // getImageLoaders does not return null.
        if (imageLoaders != null)
        {
            setImageLoaders(imageLoaders);
        }
    }

    public IntelligentQueryMetadataServiceInterface getIQMetadataService()
    {
        return _iqMetadataService;
    }

    public void setIQMetadataService(IntelligentQueryMetadataServiceInterface iqMetadataService)
    {
        _iqMetadataService = iqMetadataService;
    }

	/**
	 * No server name is held here; this always returns null.
	 */
	public String getPrintLogicalWorkspaceServerName()
	{
		return null;
	}

    public QueryConnectorInterface getQueryConnector()
    {
        return _queryConnector;
    }

    public void setQueryConnector(QueryConnectorInterface queryConnector)
    {
        _queryConnector = queryConnector;
    }

    public SessionContextInterface getSessionContext()
    {
        return _sessionContext;
    }

    public void setSessionContext(SessionContextInterface sessionContext)
    {
        _sessionContext = sessionContext;
    }

    /**
     * The image loader map is not cleared, so it stays readable after dispose.
     */
    public void dispose()
    {
        setSessionContext(null);
        setIQMetadataService(null);
        setQueryConnector(null);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.RenderContextInterface#getImageLoaders()
     */
    public Map getImageLoaders()
    {
        return _imageLoaders;
    }

    /**
     * @param imageLoaders The imageLoaders to set.
     */
    public void setImageLoaders(Map imageLoaders)
    {
        // Keeps a reference to the caller's map rather than a copy, so later changes to it are
        // seen here; passing null here, unlike through the constructor, leaves the field null.
        _imageLoaders = imageLoaders;
    }
}
