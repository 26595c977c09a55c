package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Makes the report publishers.
 */
public final class PublishFactory {

    /** Publishes the report itself (XML), so it can be refreshed. */
    public static final int PUBLISH_BATCH_REPORT = 1;
    /** Publishes a PDF of the report as it is now. */
    public static final int PUBLISH_PDF_REPORT = 2;

    /**
     * Only static factory use; no instances.
     */
    private PublishFactory() {
    }

    /**
     * Each call makes a new publisher bound to the given session. Any type other than the two
     * constants throws IllegalArgumentException.
     */
    public static IPublishReport newPublishReportInstance(int publishType, SessionScopeManager session) {
        switch (publishType) {
        case PUBLISH_BATCH_REPORT:
            return new PublishBatchReportImpl(session);
        case PUBLISH_PDF_REPORT:
            return new PublishPdfReportImpl(session);
        default:
            throw new IllegalArgumentException("unknown publish type " + publishType);
        }
    }
}
