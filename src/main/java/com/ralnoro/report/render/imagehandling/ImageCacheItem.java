package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;

import java.io.File;

/**
 * Defines the interface for access to image data, properties, name and type for a particular report session. A proxy for the actual data within the content provider,
 * deferring resolution until actually used to satisfy image requests.
 * 
 *  
 * 
 */
public interface ImageCacheItem {

    /**
     * Create a byte array from the underlying data buffer.
     * 
     * @return byte array that represents the image - can be PNG, SAS7BITM, or any of the other image formats for the current JVM.
     * @throws ReportRenderException
     *             - if there are problems reading or writing the bytes.
     */
    public byte[] getByteArray() throws ReportRenderException;

    /**
     * Called immediately after instantiating the cache item. This method initializes a few required elements.
     * 
     * @param name
     *            name to refer to the cache key
     * @param type
     *            file type of the cache item, like png, gif, svg...
     * @param dir
     *            the temp directory where the cache item is stored while presenting
     * @param imageProcessingUrl
     *            the URL from which the image is served, if any.
     * @param uriPathEncode
     *            whether the name is URI-encoded in the image URL.
     */
    public void initializeReferences(final String name, final String type, final File dir, final String imageProcessingUrl, boolean uriPathEncode);

    /**
     * Get the image url.
     * 
     * @return image URL as a String.
     */
    public String getImageUrl();

    /**
     * Gets the name of this ImageCacheItem
     * 
     * @return name of the image
     */
    public String getName();

    /**
     * Gets the type of this ImageCacheItem, maps to the file type - png, jpe for jpeg, etc.
     * 
     * @return the type of the image
     */
    public String getType();

    /**
     * The location in the temp directory where the image is written; valid only after
     * initializeReferences.
     */
    public File getImageFile();

}
