package com.ralnoro.report.render.view.html;

import java.io.File;

/**
 * Implementers of this class store image data contained in a page and
 * handle request to expose the images to the browser. Request from the
 * browser for an image are in the format of a URL. The URL points to
 * an image processing servlet.
 */
public interface ImageHandlingInterface {

    /**
     * Sets the servlet which will handle request for an image file.
     * This is used when constructing the URL's which point to an 
     * image processing servlet which will serve up images.
     *
     * @param url the URL that points to the image processing servlet
     */
    public void setImageProcessingURL(String url);

    /**
     * Obtains the image names.
     *
     * @return String[]
     */
    public String[] getImageNames();

    /**
     * Obtains the type for the image with the specified name.
     *
     * @param imageName the image name.
     * @return String
     */
    public String getImageType(String imageName);

    /**
     * Removes the specified image from the image handler.
     *
     * @param imageName the name of the image.
     */
    public void removeImage(String imageName);

    /**
     * Sets the image temp directory.
     *
     * @param dir the temp directory.
     */
    public void setImageTempDirectory(File dir);

    /**
     * Adds an image loader to this image handler.
     *
     * @param protocol the protocol that the loader loads
     * @param loader the image loader.
     */
    public void addImageLoader(String protocol, ImageLoaderInterface loader);

    /**
     * Tells the image handler to use image caching so each image is only
     * added one time.
     */
    public void useCache(boolean cacheEnabled);
}
