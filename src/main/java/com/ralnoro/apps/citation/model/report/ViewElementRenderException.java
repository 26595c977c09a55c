package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * The rendering of one view element failed; it names the adapter of that element, so the rest of
 * the report can stay as it is.
 */
public class ViewElementRenderException extends RuntimeException {

    private final String _adapterID;

    /**
     * The message names the process that failed, and the cause is kept.
     */
    public ViewElementRenderException(Throwable cause, AjaxAdapterInterface adapter, String processName) {
        super(processName + " failed for a view element", cause);
        // Only visual adapters carry an id. Any other adapter, or a null one, leaves the id null.
        _adapterID = adapter instanceof VisualAdapterInterface ? ((VisualAdapterInterface) adapter).getAdapterId() : null;
    }

    /** The id of the adapter whose element failed, or null when the failure is not tied to one. */
    public String getAdapterID() {
        return _adapterID;
    }
}
