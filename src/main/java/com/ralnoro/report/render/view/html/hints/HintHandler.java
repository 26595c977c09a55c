package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Processes the rendering hints (changes since the last rendering) of an adapter.
 */
public interface HintHandler
{
    /**
     * Each boolean method handles one kind of hint, and all of them may throw a render exception.
     */
    boolean processRefreshQueryHint() throws ReportRenderException;

    void processHints() throws ReportRenderException;

    boolean processLayoutChangeHint() throws ReportRenderException;

    boolean processPresentationRuleHint() throws ReportRenderException;

    boolean processStructureChangedHint() throws ReportRenderException;
}
