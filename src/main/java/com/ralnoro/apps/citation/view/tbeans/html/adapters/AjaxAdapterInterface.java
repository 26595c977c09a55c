package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * An adapter whose content can be written on its own (for an AJAX update) through its
 * {@link WRSAjaxAdapterHelper}.
 */
public interface AjaxAdapterInterface extends VisualAdapterInterface {

    /**
     * May return null; AdapterFactoryHelper then leaves the adapter's script generation untouched.
     */
    public WRSAjaxAdapterHelper getAJAXHelper();

    /** Writes the adapter's own content, without the AJAX container around it. */
    public void writeCoreContent(RenderingContextInterface context) throws ReportRenderException;
}
