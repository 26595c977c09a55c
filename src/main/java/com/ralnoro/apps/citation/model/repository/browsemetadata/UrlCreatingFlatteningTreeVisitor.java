/*
 * Flattens a tree walk into a list of NameAndInfo entries in visit order. Each visited node that
 * passes the optional filter gets a URL built from its parent's URL. Folders also have their
 * entity key recorded in the directory cache when setDirCache supplied one.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.List;

public class UrlCreatingFlatteningTreeVisitor implements TreeVisitorInterface {
	private static final NameAndInfo[] _resultsPattern = new NameAndInfo[0];
	private List _info = new ArrayList();
	private BrowseMetadataFilterInterface _optionalFilter;
	private URLToKeyCache _dirCache = null;

	public UrlCreatingFlatteningTreeVisitor(
			BrowseMetadataFilterInterface optionalFilter) {
		_optionalFilter = optionalFilter;
	}
	
	public void visitNode(SessionScopeManager session,
			CitationUrl urlOfParent, BrowseMetadataInterface node) {
		if ((_optionalFilter != null) && !_optionalFilter.accept(node)) {
			return;
		}
		CitationUrl url = BrowseMetadataHelper.buildUrl(urlOfParent, node);
		// The three-argument constructor passes no retain hint, so browse metadata may be dropped
		// according to NameAndInfo's rules.
		NameAndInfo info = new NameAndInfo(session, node, url);
		_info.add(info);
		
		if ((_dirCache != null) && info.isFolder()) {
			_dirCache.putEntityKey(url, info.getKey());
		}
	}
	public NameAndInfo[] getResults() {
		return (NameAndInfo[])_info.toArray(_resultsPattern);
	}
	
	public void setDirCache(URLToKeyCache dirCache) {
		_dirCache = dirCache;
	}
}
