package com.ralnoro.report.render.view.html.hints;

/**
 * TODO
 */
public interface ReportHintsInterface
{
}
