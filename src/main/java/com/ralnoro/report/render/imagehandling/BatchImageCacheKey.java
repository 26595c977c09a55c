package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.batch.Image;

/**
 * BatchImageCacheKey is an implemenation of the ImageCacheKey api to 
 * represent Images from the SERVER or in a BATCH report. 
 */
public class BatchImageCacheKey implements ImageCacheKey {

    private String _originalName;
    private String _originalType;
    private String _uniqueIdentifier;

    /**
     * Keys a batch image by its location. The location must be non-empty and the type and name
     * must be non-null; otherwise construction fails.
     */
    public BatchImageCacheKey(final Image image) throws ReportRenderException { 

        if (image == null) {
            final String message = RB.getStringResource("BatchImageCacheKey.BatchImageCacheKey.imageIsNull.exception.txt");
            throw new ReportRenderException(message);
        }

        // Get the unique identifier first.
        final String location = image.getLocation();
        if (stringIsEmpty(location)) {
            // An image without source information cannot be keyed.
            throw new ReportRenderException();
        }

        // Initialize the image type and image name
        _originalType = image.getType();
        _originalName = image.getName();

        if ((_originalType == null) ||
            (_originalName == null)) {
            final String message = RB.getStringResource("BatchImageCacheKey.BatchImageCacheKey.originalTypeOrNameIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }

        // The image location serves as the unique identifier.
        _uniqueIdentifier = location;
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

    private boolean stringIsEmpty(final String str) {
        return ((str == null) || (str.length() == 0));
    }

    /**
     * Always false, so the handler never keeps batch keys in its map.
     */
    public boolean isCached() {
        return false;
    }
}
