package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Makes the image processor of a session: images of the repository are served from the image
 * cache; other references are used as they are.
 */
public final class ImageProcessorFactory {

    private static final String REPOSITORY_PREFIX = "SBIP://";

    private ImageProcessorFactory() {
    }

    public static ImageProcessorInterface getImgProcessor(final SessionScopeManager session) {
        return new ImageProcessorInterface() {
            public String processSrcAttribute(String imageReference) {
                if (!isRepositoryUrl(imageReference)) {
                    return imageReference;
                }
                try {
                    return ImageCacheMgr.instance().getImageUrlForBrowser(session, new CitationUrl(imageReference));
                } catch (CitationRepositoryException e) {
                    // A repository url that cannot be parsed or served is an error for src,
                    // rethrown unchecked with the reference in the message.
                    throw new IllegalArgumentException("image " + imageReference + " cannot be served", e);
                }
            }

            public String processTitleAttribute(String imageReference) {
                if (!isRepositoryUrl(imageReference)) {
                    return imageReference;
                }
                try {
                    return new CitationUrl(imageReference).getFileNameForDisplay();
                } catch (CitationRepositoryException e) {
                    // Unlike src, a bad repository url still gets a title: the raw reference
                    // itself.
                    return imageReference;
                }
            }
        };
    }

    private static boolean isRepositoryUrl(String ref) {
        return ref != null && ref.regionMatches(true, 0, REPOSITORY_PREFIX, 0, REPOSITORY_PREFIX.length());
    }
}
