package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;

import java.util.List;

/**
 * Runs the stored process of a stored-process section or container adapter when its content is
 * needed, and tells the adapter whether execution results are present.
 */
public class SASProcessAdapterHelper
{
    private final AbstractTransformationBeanAdapter _adapter;
    /**
     * False until postPrepareAdapter sees a process that has run, or until content is generated.
     * resetExecutionState clears it again.
     */
    private boolean _executionResultsPresent = false;

    public SASProcessAdapterHelper(AbstractTransformationBeanAdapter adapter)
    {
        _adapter = adapter;
    }

    /**
     * @return true when the process has run and its results are in the report.
     */
    public boolean isExecutionResultsPresent()
    {
        return _executionResultsPresent;
    }

    /**
     * Called once the adapter is prepared: the results are present when the process has run.
     */
    public void postPrepareAdapter()
    {
        SASProcessExecutionInterface process = getProcess();
        // An element that does not run a process counts as having no results.
        _executionResultsPresent = process != null && process.hasBeenRun();
    }

    /**
     * Runs the process unless its results are present, then prepares the adapter again so that
     * it takes up the results.
     */
    public void generateProcessContentIfNeeded() throws ReportRenderException
    {
        SASProcessExecutionInterface process = getProcess();
        // Repeated calls run the process at most once until resetExecutionState is called, because
        // the flag is set below.
        if (_executionResultsPresent || process == null)
        {
            return;
        }
        // A process that has already run is not run again. A false result from run() is treated as
        // a failure.
        if (!process.hasBeenRun() && !process.run())
        {
            throw new ReportRenderException("The stored process of " + _adapter.getViewElement().getName() + " did not run");
        }
        // Set before the adapter is prepared again: that is when it makes the adapters of the results.
        _executionResultsPresent = true;
        _adapter.prepareAdapter(_adapter.getViewElement(), _adapter.getReportSession());
    }

    /**
     * Drops the results of the process, so that it runs again when its content is next needed.
     */
    public void resetExecutionState()
    {
        SASProcessExecutionInterface process = getProcess();
        // Output is removed only when the process ran, but the flag is cleared either way.
        if (process != null && process.hasBeenRun())
        {
            process.removeOutput();
        }
        _executionResultsPresent = false;
    }

    /**
     * @return the log of the run of the process (HTML), or null when it has not run or the log
     *         cannot be read.
     */
    public String getExecutionLog()
    {
        SASProcessExecutionInterface process = getProcess();
        if (process == null || !process.hasBeenRun())
        {
            return null;
        }
        try
        {
            return process.readSASLog(SASProcessExecutionInterface.LOG_ALL_LINES, SASProcessExecutionInterface.LOG_FORMAT_HTML);
        }
        catch (Exception e)
        {
            // Any failure while reading is logged and gives null, which callers cannot tell apart
            // from a process that has not run.
            Logger.warn("The log of the stored process cannot be read", SASProcessAdapterHelper.class, e);
            return null;
        }
    }

    /**
     * True for null as well as for an empty list.
     */
    public static boolean isEmpty(List list)
    {
        return list == null || list.isEmpty();
    }

    private SASProcessExecutionInterface getProcess()
    {
        ViewElement viewElement = _adapter.getViewElement();
        // Null unless the element itself implements the process interface.
        return viewElement instanceof SASProcessExecutionInterface ? (SASProcessExecutionInterface) viewElement : null;
    }
}
