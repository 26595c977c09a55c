package com.ralnoro.report.render.offline;

/**
 * TODO
 */
public interface EmbeddedDataReportModel
{
}
