package com.ralnoro.apps.citation.util.progress;

/**
 * What a progress inquiry (progressQuery.do, its page) asks of the session's transactions: a copy of the progress
 * report of the transaction that an inquiry key names (running or recently ended), and the state of a cancel that
 * the user started from the page.
 */
public interface ProgressInquiryInterface {

    /**
     * The report is a copy; changing it leaves the transaction's own report alone.
     */
    ProgressReport getProgressReport(String inquiryKey);

    boolean isGUICancelInProgress();

    /**
     * Set when the user starts a cancel from the page, and cleared when it is over.
     */
    void setGUICancelInProgress(boolean inProgress);
}
