package com.ralnoro.apps.citation.model.report;

/**
 * Turns an image reference of a report (a repository url or a web address) into the attributes
 * of an HTML img tag.
 */
public interface ImageProcessorInterface {

    /** The address the browser loads the image from. */
    String processSrcAttribute(String imageReference);

    /** The text shown for the image: its file name. */
    String processTitleAttribute(String imageReference);
}
