package com.ralnoro.report.render.offline;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when the data a report embeds for offline use exceeds the allowed size.
 */
public class EmbeddedDataReportOverSizeException extends ReportRenderException
{
}
