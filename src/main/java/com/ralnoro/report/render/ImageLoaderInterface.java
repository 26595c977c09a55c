package com.ralnoro.report.render;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Loads the images that a report refers to by URL.
 */
public interface ImageLoaderInterface
{
    /**
     * Prepares the loader to load with the session's credentials.
     */
    void initialize(SessionContextInterface sessionContext);

    /**
     * Prepares the loader to load with the session's credentials, relative to the given URL.
     */
    void initialize(SessionContextInterface sessionContext, String optionalUrl);

    /**
     * @return the bytes of the image.
     */
    byte[] get(String url);

    /**
     * @return the type of the image (its format).
     */
    String getImageType(String url);

    /**
     * @return the name of the image.
     */
    String getImageName(String url);

    /**
     * @return an http URL under which the image can be fetched.
     */
    String getHttpUrl(String url);
}
