package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Keeps the images a rendered report makes, in a folder, and gives the urls they are reached by.
 */
public interface ImageServerInterface {

    /** The folder the images are written to. */
    File getDirectory() throws FileNotFoundException;

    /** The url of the image of the given name and type (file suffix). */
    String makeUrl(String name, String type) throws IOException;

    /** The url of any image, with the place holders {$imagename} and {$imagetype}. */
    String getURLTemplate() throws IOException;

    /**
     * Sets how long this server's images should be kept, from the longevity's hint, which is one
     * of RenderedReportModel's longevity codes.
     */
    void setImageLongevity(ImageLongevityInterface longevity, SessionScopeManager session, String baseFolder,
            boolean safeToDelete) throws IOException;

    /** Whether image urls must be relative (to the page that shows them). */
    boolean forceRelativeImageURLs();

    /** A new server of the same kind, with no images yet. */
    ImageServerInterface copyMyself();

    /** The images are no longer needed. */
    void closeDirectory();
}
