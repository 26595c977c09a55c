package com.ralnoro.apps.citation.controller.action.report.filter.section;

public abstract class AbstractCustomFilterActionHandler {
}
