package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * Finds where a folder chooser starts: the deepest entry of a path that still exists in the
 * repository (a folder may have been moved or deleted since it was remembered).
 */
public final class FolderSelectionUtil {

    private FolderSelectionUtil() {
    }

    /** The deepest existing entry on the path, the url itself included, or null. */
    public static NameAndInfo closestExistingAncestor(CitationUrl url, SessionScopeManager session)
            throws CitationRepositoryException {
        return closest(url, session, false);
    }

    /** The deepest existing folder on the path, the url itself included, or null. */
    public static NameAndInfo closestExistingAncestorFolder(CitationUrl url, SessionScopeManager session)
            throws CitationRepositoryException {
        return closest(url, session, true);
    }

    /** The url of the deepest existing folder on the path, or null (also when the path cannot be read). */
    public static CitationUrl closestExistingAncestorFolderUrl(CitationUrl url, CitationRepositoryInterface repository) {
        try {
            NameAndInfo entry = closest(url, repository.getSessionManager(), true);
            return entry == null ? null : entry.getUrl();
        } catch (CitationRepositoryException e) {
            // A repository error gives null, the same as finding no folder, so callers cannot tell
            // the two apart.
            return null;
        }
    }

    /** The folder a chooser starts from when nothing better is known: the repository's root folder. */
    public static CitationUrl getPreferredRootDir(SessionScopeManager session) {
        // Any remembered path is not used here.
        return session.getPathHelper().getRootFolderUrl();
    }

    private static NameAndInfo closest(CitationUrl url, SessionScopeManager session, boolean foldersOnly)
            throws CitationRepositoryException {
        // A null url gives null rather than an error.
        if (url == null) {
            return null;
        }
        // The url itself is the last entry. Walking from the end checks the deepest entry first,
        // so the first match is the closest. A path of depth n costs up to n repository lookups.
        CitationUrl[] ancestors = url.getAncestors(true);
        for (int i = ancestors.length - 1; i >= 0; i--) {
            BrowseMetadataInterface entry = BrowseMetadataHelper.getSingleEntry(ancestors[i], session);
            // With foldersOnly, an existing document is skipped, so a report's url yields the
            // folder that holds it.
            if (entry != null && (!foldersOnly || entry.isAFolder())) {
                return new NameAndInfo(session, entry, ancestors[i]);
            }
        }
        return null;
    }
}
