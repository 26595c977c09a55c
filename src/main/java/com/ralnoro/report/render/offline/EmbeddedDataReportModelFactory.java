package com.ralnoro.report.render.offline;

import com.ralnoro.report.render.models.ReportModelInterface;

import java.io.File;

/**
 * The only way outside this package to build an EmbeddedDataReportModel, because its constructor
 * is package-private.
 */
public class EmbeddedDataReportModelFactory
{
    /** The folder is the one the generator wrote into; the model's report holds the embedded data. */
    public EmbeddedDataReportModel newFileBasedReportModel(File folder, ReportModelInterface model)
    {
        return new EmbeddedDataReportModel(folder, model);
    }
}
