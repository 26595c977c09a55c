package com.ralnoro.report.render.offline;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when a report with flattened by-groups is to be taken offline, which is not supported.
 */
public class FlattenedByGroupNotSupportedException extends ReportRenderException
{
}
