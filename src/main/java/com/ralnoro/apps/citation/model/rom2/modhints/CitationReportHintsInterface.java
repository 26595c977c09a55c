/*
 * Declares a store of change hints keyed by report element, where a hint can be read, set or
 * removed per element, the whole store reset, and the session scope manager reached.
 */
package com.ralnoro.apps.citation.model.rom2.modhints;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

public interface CitationReportHintsInterface {

    ReportElementChangeHintInterface getChangeHint(ReportElement reportElement);

    SessionScopeManager getSessionScopeManager();

    void removeChangeHint(ReportElement reportElement);

    void reset();

    void setChangeHint(ReportElement reportElement, ReportElementChangeHintInterface changeHint);
}
