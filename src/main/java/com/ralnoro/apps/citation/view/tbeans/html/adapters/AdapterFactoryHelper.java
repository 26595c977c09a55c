package com.ralnoro.apps.citation.view.tbeans.html.adapters;

/**
 * Kept per user session by the renderer: whether the adapters the factories make are to write
 * their content through script (AJAX) or inline, and sets that on each new adapter.
 */
public class AdapterFactoryHelper {

    /**
     * True by default: adapters write through script until the session turns this off.
     */
    private boolean _javaScriptGeneration = true;

    /**
     * Synchronized with initialize, so each new adapter gets either the old value or the new one.
     */
    public synchronized void setJavaScriptGeneration(boolean javaScriptGeneration) {
        _javaScriptGeneration = javaScriptGeneration;
    }

    /** Sets the session's script generation on a newly made adapter; null is ignored. */
    public synchronized void initialize(AjaxAdapterInterface adapter) {
        // An adapter without an AJAX helper is left as it is.
        if (adapter == null || adapter.getAJAXHelper() == null) {
            return;
        }
        if (_javaScriptGeneration) {
            adapter.getAJAXHelper().enableJavascriptGeneration();
        } else {
            adapter.getAJAXHelper().disableJavascriptGeneration();
        }
    }
}
