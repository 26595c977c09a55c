package com.ralnoro.report.render.offline;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.ReportModelInterface;

import java.io.File;

/**
 * A report whose data has been embedded, together with the folder that holds its package files.
 */
public class EmbeddedDataReportModel
{
    private final File _folder;
    private final ReportModelInterface _model;

    EmbeddedDataReportModel(File folder, ReportModelInterface model)
    {
        _folder = folder;
        _model = model;
    }

    public File getFolder() { return _folder; }

    public ReportModelInterface getReportModel() { return _model; }

    /**
     * Read from the model at each call, so it follows any change to the model's report.
     */
    public SASReport getSASReport() { return _model.getSASReport(); }
}
