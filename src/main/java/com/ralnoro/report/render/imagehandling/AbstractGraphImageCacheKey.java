/*
 * Builds cache keys for graph images from a BaseGraph: the subtype of the content type becomes the
 * image type, the graph id becomes the name, and generateUniqueIdentifier, which subclasses may
 * override, supplies the identifier. The constructor rejects a null graph, a null type or a null
 * identifier with a ReportRenderException.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

abstract class AbstractGraphImageCacheKey implements ImageCacheKey {

    protected String _originalType;
    protected String _originalName;
    protected String _uniqueIdentifier;

    /**
     * AbstractGraphImageCacheKey is a base abstract class for graph image cache keys.
     * @param graph    A OBT SDK BaseGraph element.
     * @throws ReportRenderException on error
     */
    public AbstractGraphImageCacheKey(final BaseGraph graph) throws ReportRenderException { 

        if (graph == null) {
            final String message = RB.getStringResource("AbstractGraphImageCacheKey.AbstractGraphImageCacheKey.graphIsNull.exception.txt");           
            throw new ReportRenderException(message);
        }

        // Initialize the image type and image name
        _originalType = resolveImageTypeFromMime(graph.getContentType());
        _originalName = graph.getId();

        // This test calls the overridable generateUniqueIdentifier, so an override runs inside
        // this superclass constructor, before any field initializers of the subclass. It may rely
        // only on the fields set above.
        if ((_originalType == null) ||
            (generateUniqueIdentifier() == null)) {
            final String message = RB.getStringResource("AbstractGraphImageCacheKey.AbstractGraphImageCacheKey.originalTypeOrNameIsNull.exception.txt");                       
            throw new ReportRenderException(message);
        }

        _uniqueIdentifier = generateUniqueIdentifier();
    }

    /**
     * Keeps the text after the first slash, so "image/png" gives "png" and "image/svg+xml" gives
     * "svg+xml". A value with no slash is returned unchanged, and null stays null, which makes the
     * constructor throw.
     */
    public String resolveImageTypeFromMime(final String imageType) {
        String imageTypeSpecifier = imageType; 
        if ((imageTypeSpecifier != null) && (imageTypeSpecifier.indexOf('/') >= 0)) {
            imageTypeSpecifier = imageTypeSpecifier.substring(imageTypeSpecifier.indexOf('/')+1);
        }
        return imageTypeSpecifier;
    }

    public String getOriginalName() {
        return _originalName;
    }

    public String getOriginalType() {
        return _originalType;
    }

    public String getUniqueIdentifier() {
        return _uniqueIdentifier;
    }

    protected String generateUniqueIdentifier() {
        return _originalName; // Default is to use the Image Name. 
    }

    /**
     * DefaultImageHandler puts an item in its maps only when the key returns true here, so with
     * this default each registration writes its file again.
     */
    public boolean isCached() {
        return false;
    }
}
