/*
 * Builds a new RenderContext on each call from the session context, metadata service, query
 * connector and image loaders passed in. Both overloads produce the same kind of context, and the
 * factory keeps no state between calls.
 */
package com.ralnoro.report.render;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Map;

/**
 * Factory class used to obtain a RenderContextInterface implementation.
 */
public class RenderContextFactory {


    /**
     * A null imageLoaders map is passed through as is, and RenderContext then keeps its own empty
     * map in its place.
     */
    public static RenderContextInterface getContext(SessionContextInterface context, 
            IntelligentQueryMetadataServiceInterface iqMetadataService,
            QueryConnectorInterface queryConnector,
            Map imageLoaders) {
            
        return new RenderContext(context, iqMetadataService, queryConnector, imageLoaders);

    }

    
    /**
     * The printLogicalWorkspaceServerName argument is ignored.
     */
    public static RenderContextInterface getContext(SessionContextInterface context, 
        IntelligentQueryMetadataServiceInterface iqMetadataService,
        QueryConnectorInterface queryConnector,
        String printLogicalWorkspaceServerName,
        Map imageLoaders) {
            	    	
		// The dropped server name means the returned context still answers null from
		// getPrintLogicalWorkspaceServerName.
		return new RenderContext(context, iqMetadataService, queryConnector, imageLoaders);
	}

	    
	
}
