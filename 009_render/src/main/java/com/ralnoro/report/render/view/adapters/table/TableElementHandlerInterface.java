package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;

/**
 * DESC
 */
public interface TableElementHandlerInterface
{
    void process(ViewElement element) throws ReportRenderException;
}
