package com.ralnoro.report.output.management.bursting.rendering.pdf;

public class PdfReportRender {
}
