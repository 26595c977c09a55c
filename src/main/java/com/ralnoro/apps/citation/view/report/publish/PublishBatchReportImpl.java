package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.report.repository.EntryInterface;

/**
 * Publishes reports using the publishing behaviour of <code>PublishReportBase</code>.
 *
 */
class PublishBatchReportImpl extends PublishReportBase {
    /**
     * Class constructor.
     * @param session The current user's session.
     */
    PublishBatchReportImpl(SessionScopeManager session) {
        // Adds no behaviour of its own; batch publishing reuses the report-base path, writing the
        // report as XML.
        super(session);
    }

    /**
     * Publishes the supplied entry.
     */
    public void publish(EntryInterface entry) throws PublishException {
        super.publish(entry);
    }


    public void publish(RenderingInterface renderer) throws PublishException {
        super.publish(renderer);
    }
}
