package com.ralnoro.report.render.optimizer.management;

import java.util.TimerTask;

/**
 * TimerTask that is used to identify inactive SAS tables that have not been
 * touched in a certain interval and should be deleted.
 */
public final class DeleteStaleTablesTimerTask extends TimerTask
{
    /**
     * Must not be null, because run() calls it directly.
     */
    private DeleteStaleTableRecieverInterface _eventReciever = null;

    /**
     * Constructor for DeleteStaleTablesTimerTask.
     * 
     * @param eventReciever The receiver of the delete stale tables event.
     */
    public DeleteStaleTablesTimerTask(DeleteStaleTableRecieverInterface eventReciever)
    {
        _eventReciever = eventReciever;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.TimerTask#run()
     */
    public void run()
    {
        // Runs on the Timer thread. An unchecked exception thrown here ends that Timer thread and
        // stops every later scheduled run.
        _eventReciever.deleteStaleTables();
    }
}
