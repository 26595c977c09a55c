package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public interface TreeVisitorInterface {
	/**
	 * Called for each node visited below the parent at urlOfParent.
	 */
	void visitNode(SessionScopeManager session, 
			CitationUrl urlOfParent, BrowseMetadataInterface node);
	
	/**
	 * Supplies a cache of folder URLs to entity keys, which the visitor may fill in while
	 * visiting.
	 */
	void setDirCache(URLToKeyCache dirCache);
}
