package com.ralnoro.apps.citation.controller.action.report;

public class ReportControllerAction {
}
