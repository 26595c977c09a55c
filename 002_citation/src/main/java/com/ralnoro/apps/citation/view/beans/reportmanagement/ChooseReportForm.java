package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * ChooseReportForm
 */
public class ChooseReportForm extends AbstractReportChooserForm {
}
