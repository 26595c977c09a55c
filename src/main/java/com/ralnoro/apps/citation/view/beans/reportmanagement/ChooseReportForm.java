package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * Form of the dialog in which the user chooses a report to open.
 */
public class ChooseReportForm extends AbstractReportChooserForm {
}
