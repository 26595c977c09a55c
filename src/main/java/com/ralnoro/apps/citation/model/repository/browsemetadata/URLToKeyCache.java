package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.util.cache.CacheBase;

import java.util.Iterator;

public class URLToKeyCache extends CacheBase implements RepositoryChangeInterface {

	public URLToKeyCache() {
		super("URLToKeyCache");
		// Entries age out after 1200 seconds (20 minutes), or when more than 200 are stored.
		setMaxSize(200);
		setMaxAgeSec(1200);
	}
	public void putEntityKey(CitationUrl url, String entityKey) {
		putObject(url, entityKey);
	}
	public String getEntityKey(CitationUrl url) {
		return (String)getObject(url);
	}
	public void updateCache(RepositoryChangeData change) {
		// Let the maxAge/size ageoff do the work under the hood; any change
		// other than change codes 0 and 4 drops the cached key for its URL.
		switch (change.getChangeCode()) {
			case 0:
			case 4:
				// Fine as-is
				break;
			// A folder's change drops the keys below it too: a folder made again there has new keys.
			default:
				removeObject(change.getUrl());
				for (Iterator urls = getKeys().iterator(); !change.isFile() && urls.hasNext();) {
					CitationUrl url = (CitationUrl) urls.next();
					if (url.isDescendentOf(change.getUrl())) removeObject(url);
				}
		}
	}
	public void noticeTimeEvent(RepositoryChangeData event) {
		// No need to do anything at CacheBase level, just remove stale obj's
		removeStaleEntries();
	}
}
