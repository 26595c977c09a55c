package com.ralnoro.apps.citation.model.report;

/**
 * Whether a report has been rendered, and whether the last rendering worked.
 */
public class RenderingStatus {

    private boolean _tried = false;
    private boolean _succeeded = false;

    /**
     * Both flags change under one lock, so readers never see a try without its outcome.
     */
    public synchronized void renderingSucceeded() {
        _tried = true;
        _succeeded = true;
    }

    public synchronized void renderingFailed() {
        _tried = true;
        // A failure after an earlier success clears the success: the status reflects the last
        // rendering only.
        _succeeded = false;
    }

    public synchronized boolean hasEverTriedToRender() {
        return _tried;
    }

    public synchronized boolean hasRenderedCorrectly() {
        return _succeeded;
    }
}
