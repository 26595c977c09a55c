package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import org.apache.struts.action.ActionMessage;

/**
 * Saves an open report, or saves it as a template, to the session's repository, and turns
 * repository failures into messages for the user.
 */
public final class SaveReportUtil {

    private SaveReportUtil() {
    }

    /** Saves the report where its description says (live or as a batch report). */
    public static CitationFileInterface saveReport(OpenReport report, SessionScopeManager session, boolean saveAsBatch,
            Log log) throws Exception {
        // Always saved as TYPE_REPORT; saveAsBatch decides between live and batch.
        CitationFileInterface file = report.save(AdapterFactory.getRepository(session), saveAsBatch,
            ReportDescription.TYPE_REPORT);
        log.log(Log.INFO, "Saved report ", file.getCitationUrl(), saveAsBatch ? " (batch)" : "");
        return file;
    }

    /**
     * Saves the report as a template where the description says; the template lists are read
     * again on next use.
     *
     * @return null (failures are thrown)
     */
    public static ActionMessage saveTemplate(OpenReport report, SessionScopeManager session,
            ReportDescription description, Log log) throws Exception {
        // The template is saved under its own description; the open report keeps the one it had, and its
        // address (the save moves the report to the template's), so that its next Save writes the report;
        // a report never saved goes back to having none.
        ReportDescription reportsOwn = report.getReportDescription();
        CitationUrl ownUrl = report.getWebReport().getUrl();
        // The template's description is set only for the save; the finally block below always
        // takes it off again.
        report.setReportDescription(description);
        CitationFileInterface file;
        try {
            file = report.save(AdapterFactory.getRepository(session), false, ReportDescription.TYPE_TEMPLATE);
        } finally {
            // Runs even when the save throws, so that a failed template save does not leave the
            // open report under the template's description or address.
            CitationUrl templateUrl = report.getWebReport().getUrl();
            // A null URL, or an unchanged one, means the report was not moved, so putting its
            // description back is enough.
            if (templateUrl != null && !templateUrl.equals(ownUrl)) {
                report.resetReportDescription(reportsOwn);
                // Moves the open report back to its own address, so that the session's open
                // reports list it where it was.
                OpenReportManager.renameReport(templateUrl, ownUrl, session);
            } else {
                report.setReportDescription(reportsOwn);
            }
        }
        // Reached only after a successful save. Both lists are reset so that whichever now holds
        // the template is read again.
        session.getTemplateManager().reset(session, TemplateManager.SHARED);
        session.getTemplateManager().reset(session, TemplateManager.PERSONAL);
        log.log(Log.INFO, "Saved template ", file.getCitationUrl());
        return null;
    }

    public static ActionMessage transformExceptionForReports(CitationRepositoryException e, String reportName, Log log) {
        log.log(Log.ERROR, "Saving report ", reportName, " failed: ", e);
        return transform(e, "error.save.report.failed.txt", "confirm.report.already.exists.fmt.txt", reportName);
    }

    public static ActionMessage transformExceptionForTemplates(CitationRepositoryException e, String templateName, Log log) {
        log.log(Log.ERROR, "Saving template ", templateName, " failed: ", e);
        return transform(e, "error.save.template.failed.txt", "confirm.template.already.exists.fmt.txt", templateName);
    }

    /**
     * An existing entry that was not to be replaced asks for confirmation (the caller shows it and saves again
     * when confirmed); permission failures get the file operations' permission messages; others the failure message.
     */
    private static ActionMessage transform(CitationRepositoryException e, String failedKey, String existsKey, String name) {
        // Only these three reason codes get their own messages; any other code gives the general
        // failure message.
        switch (e.getReasonCode()) {
            case CitationRepositoryException.ALREADY_EXISTS:
                // Only this message carries the name, for the confirmation the caller shows before
                // saving again.
                return new ActionMessage(existsKey, name);
            case CitationRepositoryException.NO_PERMISSION:
                return new ActionMessage("error.fileOperation.noPermission.txt");
            case CitationRepositoryException.NO_PERMISSION_DIR:
                return new ActionMessage("error.fileOperation.noPermission.folder.txt");
            default:
                return new ActionMessage(failedKey);
        }
    }
}
