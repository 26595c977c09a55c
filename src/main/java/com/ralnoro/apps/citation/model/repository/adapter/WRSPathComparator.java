package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders repository urls for display: by the name shown for the entry, as the user's locale sorts
 * text (case ignored), then by the whole path.
 */
public class WRSPathComparator implements Comparator {

    private final Collator _collator;

    public WRSPathComparator(SessionScopeManager session) {
        _collator = Collator.getInstance(session.getLocale());
        // SECONDARY strength: case differences are ignored, accent differences are not.
        _collator.setStrength(Collator.SECONDARY);
    }

    public int compare(CitationUrl url1, CitationUrl url2) {
        int rval = _collator.compare(displayName(url1), displayName(url2));
        // Ties on the display name fall back to the full url, so urls whose strings differ never
        // compare equal.
        return rval != 0 ? rval : url1.toUrlStr().compareTo(url2.toUrlStr());
    }

    public int compare(Object o1, Object o2) {
        return compare((CitationUrl) o1, (CitationUrl) o2);
    }

    private static String displayName(CitationUrl url) {
        try {
            return url.getFileNameForDisplay();
        } catch (CitationRepositoryException e) {
            // A name that cannot be read sorts by the full url instead.
            return url.toUrlStr();
        }
    }
}
