package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * This is a representation of a DataExploration Bookmark (aka "note") from IS's point of view, wrapping its browse
 * metadata.
 */
public class WRSDataExplorationBookmark {

    /** The wrapped browseMetadata for this IS bookmark instance. */
    private BrowseMetadataInterface _browseBookmark;

    /**
     * Construct a bookmark instance.
     */
    WRSDataExplorationBookmark(BrowseMetadataInterface browseBookmark) {
        // The metadata is not copied; later changes to it show through every getter.
        super();
        _browseBookmark = browseBookmark;
    }

    //
    // Metadata constructor/methods
    //

    /**
     * Return this bookmark's text.
     */
    public String getBookmarkText() {
        // Unlike the other getters this may return null, and the cast assumes the StoredText
        // element is a String.
        String result = (String) _browseBookmark.get(WRSDataExploration.METADATA_KEY_STOREDTEXT);
        return result;
    }

    /**
     * Return the <code>name</code> value that represents this bookmark instance.
     * 
     * @return Will not be <code>null</code>, but may be an empty <code>String</code>;
     */
    public String getName() throws CitationRepositoryException {
        String result = _browseBookmark.getName();
        // Null becomes an empty String here, so callers can append or compare without a null
        // check.
        return CommonUtils.nonNull(result);
    }

    /**
     * Return the <code>description</code> value that represents this bookmark instance.
     * 
     * @return Will not be <code>null</code>, but may be an empty <code>String</code>;
     */
    public String getDescription() throws CitationRepositoryException {
        String result = _browseBookmark.getDescription();
        return CommonUtils.nonNull(result);
    }

    /**
     * Return the "Id" metadata value of this bookmark.
     * 
     * @return Will not be <code>null</code>, but may be an empty <code>String</code>;
     */
    public String getMetadataId() throws CitationRepositoryException {
        String result = (String) _browseBookmark.get(WRSDataExploration.METADATA_KEY_ID);
        // The cast assumes the "Id" element is a String; another type throws ClassCastException
        // before the null check.
        return CommonUtils.nonNull(result);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer result = new StringBuffer(300);

        try {
            result.append("WRSDataExplorationBookmark: name(").append(getName());
            result.append("), description(").append(getDescription());
            result.append("), metadataId(").append(getMetadataId());
            result.append("), text[\n").append(getBookmarkText());
            result.append("\n]");
        } catch (Exception e) {
            // Errors while reading metadata are appended instead of thrown, so this is usable for
            // logging.
            result.append(e);
        }
        return result.toString();
    }

}
