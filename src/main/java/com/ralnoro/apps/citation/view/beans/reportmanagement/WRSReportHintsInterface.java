package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Rendering hints of the web report viewer: the change hints of the edited report, the request
 * being rendered, the callbacks to the editable report and a per-render context.
 */
public interface WRSReportHintsInterface extends CitationReportHintsInterface, ReportHintsInterface {

    /**
     * Null when no hint was noted for the element.
     */
    ReportElementChangeHintInterface getChangeHint(ReportElement reportElement);

    RenderingCallbacksInterface getRenderingCallbacks();

    ReportHintsRenderingContext getRenderingContextManager();

    HttpServletRequest getRequest();

    void setRequest(HttpServletRequest request);

    /**
     * With a null parent, any element counts.
     */
    boolean hasUnprocessedRenderingHintsConsideringDescendants(ReportElement parent);

    boolean isEnabled();

    /**
     * True when the view's structure changed and its pages must be laid out again from scratch.
     */
    boolean isRendererResetNeeded();

    /**
     * Drops every hint, processed or not.
     */
    void reset();

    /**
     * Drops only the processed hints and keeps those still pending.
     */
    void resetProcessedHints();
}
