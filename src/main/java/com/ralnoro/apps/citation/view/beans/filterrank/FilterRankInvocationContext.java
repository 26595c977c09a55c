package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * How the filter and rank dialog was asked for: from which view element (its adapter), in which
 * report context, from where on the element and on which tab the dialog opens.
 */
public class FilterRankInvocationContext {

    /**
     * Every field stays null until its setter is called, so any getter may return null when the
     * dialog was opened without that detail.
     */
    private VisualAdapterInterface _viewElementAdapter = null;
    private String _reportContext = null;
    private String _invocationSource = null;
    private String _activeTabId = null;

    public VisualAdapterInterface getViewElementAdapter() {
        return _viewElementAdapter;
    }

    public void setViewElementAdapter(VisualAdapterInterface viewElementAdapter) {
        _viewElementAdapter = viewElementAdapter;
    }

    public void setReportContext(String reportContext) {
        _reportContext = reportContext;
    }

    /**
     * Where on the view element the dialog was asked from, as a plain string; null if never set.
     */
    public String getInvocationSource() {
        return _invocationSource;
    }

    public void setInvocationSource(String invocationSource) {
        _invocationSource = invocationSource;
    }

    /** @return the tab the dialog opens on, or null for the dialog's default. */
    public String getActiveTabId() {
        return _activeTabId;
    }

    public void setActiveTabId(String activeTabId) {
        _activeTabId = activeTabId;
    }
}
