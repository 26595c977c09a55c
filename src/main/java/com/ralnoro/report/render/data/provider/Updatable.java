package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.render.ReportRenderException;

/**
 * A data provider that can bring its data up to date with its element.
 */
public interface Updatable
{
    /**
     * Brings the data in line with its element. A failure is reported as a ReportRenderException.
     */
    void update() throws ReportRenderException;
}
