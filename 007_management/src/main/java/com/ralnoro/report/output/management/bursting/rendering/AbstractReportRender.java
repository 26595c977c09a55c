package com.ralnoro.report.output.management.bursting.rendering;

public abstract class AbstractReportRender {
}
