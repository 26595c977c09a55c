package com.ralnoro.apps.citation.model.filechooser;

public class ReportChooserModel {
}
