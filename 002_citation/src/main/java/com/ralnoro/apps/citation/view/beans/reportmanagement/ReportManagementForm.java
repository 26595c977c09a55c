package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * ReportManagementForm
 */
public class ReportManagementForm extends AbstractReportChooserForm {
}
