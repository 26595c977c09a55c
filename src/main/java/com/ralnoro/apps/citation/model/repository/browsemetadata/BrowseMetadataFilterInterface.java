/*
 * Decides whether a browsed metadata entry is kept; it returns true to accept it.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public interface BrowseMetadataFilterInterface {

    boolean accept(BrowseMetadataInterface browseMetadata);
}
