/*
 * Handles report hints for a SAS process adapter. Refresh-query and structure-changed hints both
 * reset the helper's execution state so the process runs again.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.hints.DefaultHintHandler;

public class SASProcessAdapterHintHandler extends DefaultHintHandler 
{

    /**
     * Taking only SASProcessAdapterInterface keeps the cast in getSASProcessAdapter valid.
     */
    public SASProcessAdapterHintHandler(SASProcessAdapterInterface adapter) 
    {
        super(adapter);
    }


    private SASProcessAdapterInterface getSASProcessAdapter() 
    {
        return (SASProcessAdapterInterface)getAdapter();
    }


    public boolean processRefreshQueryHint()
        throws ReportRenderException 
    {
        return _processHintRequiringNewExecution();
    }


    public boolean processStructureChangedHint()
        throws ReportRenderException 
    {
        return _processHintRequiringNewExecution();
    }


    /**
     * Always returns true, so each of these hints counts as handled once the reset is done.
     */
    private boolean _processHintRequiringNewExecution() 
    {
        //  Reset the execution state so the process is run again.
        SASProcessAdapterHelper helper = getSASProcessAdapter().getSASProcessHelper();
        helper.resetExecutionState();

        //  Return that we have the hint.
        return true;
    }


}
