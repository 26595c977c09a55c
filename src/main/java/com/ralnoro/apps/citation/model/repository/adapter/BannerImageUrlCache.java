package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.cache.CacheBase;

/**
 * The urls of the banner images of each repository, by repository name, shared by all sessions:
 * read from the product's banner images folder the first time they are asked for.
 */
public class BannerImageUrlCache extends CacheBase {

    BannerImageUrlCache() {
        super("BannerImageUrlCache");
    }

    public CitationUrl[] get(String reposName, CitationRepositoryInterface repos) throws CitationRepositoryException {
        CitationUrl[] rval = (CitationUrl[]) getObject(reposName);
        // The cache is keyed by repository name only, so the folder is read through the first
        // caller's session. An empty folder stores an empty array, so this method does not read it
        // again.
        if (rval == null) {
            CitationUrl dirUrl = repos.getSessionManager().getPathHelper().getWRSBannerImageDir();
            CitationFileInterface[] files = repos.getDirectory(dirUrl, false).getFiles();
            rval = new CitationUrl[files.length];
            for (int i = 0; i < files.length; i++) {
                rval[i] = files[i].getCitationUrl();
            }
            putObject(reposName, rval);
        }
        return rval;
    }
}
