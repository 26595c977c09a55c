package com.ralnoro.apps.citation.model.report;

/**
 * How long the images of a report should be kept (a longevity code of RenderedReportModel).
 */
public interface ImageLongevityInterface {

    /**
     * Read by image servers through setImageLongevity.
     */
    int getLongevityHint();
}
