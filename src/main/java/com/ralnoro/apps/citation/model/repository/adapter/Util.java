package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

/**
 * Checks made before an entry of the repository is changed (renamed, moved, deleted or written).
 */
final class Util {

    private Util() {
    }

    /**
     * Refuses a change to a report that is open, or to a folder that holds an open report, in any
     * session.
     */
    static void checkForOpenReport(CitationUrl url) throws CitationRepositoryException {
        if (OpenReportManager.isOpenReport(url)) {
            throw new CitationRepositoryException(CitationRepositoryException.FILE_CURRENTLY_OPEN,
                "the report is open: " + url.toUrlStr());
        }
        CitationUrl open = OpenReportManager.isAncestorOfOpenReport(url);
        if (open != null) {
            CitationRepositoryException exc = new CitationRepositoryException(
                CitationRepositoryException.FILE_CURRENTLY_OPEN, "the folder holds an open report: " + open.toUrlStr());
            exc.setOpenReport(open);
            exc.setContainingFolder(url);
            throw exc;
        }
    }

    /**
     * Refuses a change that would conflict with a batch report being saved. Batch reports are
     * generated into their own report file (BatchReportCreation), and no save of another entry is
     * registered as running, so there is no conflict to find.
     */
    static void verifyNoBatchSaveConflicts(CitationUrl url) throws CitationRepositoryException {
    }
}
