package com.ralnoro.apps.citation.view.beans.report.controller;

/**
 * Low-level control of a rendered report: gives the controller that renders it.
 */
public interface ReportControlInterface {

    /**
     * Gives the controller that renders this report.
     */
    public ReportControllerInterface getReportController();
}
