package com.ralnoro.report.render.view.html.hints;

/**
 * Tells the renderer what changed in a report element since it was last rendered, so that only
 * what is needed is done again.
 */
public interface ReportElementChangeHintInterface
{
    boolean hasStyleChanged();

    boolean hasPresentationRuleChanged();

    boolean hasLayoutChanged();

    boolean hasStructureChanged();

    /**
     * @return true when the element's query must run again.
     */
    boolean isQueryRefreshNeeded();

    /**
     * @return true once the renderer has acted on the hint.
     */
    boolean isProcessed();

    /**
     * After this call, isProcessed is expected to return true.
     */
    void setProcessed();
}
