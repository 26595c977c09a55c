package com.ralnoro.report.render.optimizer.management;

import java.util.TimerTask;

/**
 * TimerTask that is used to delete inactive SAS tables.
 */
public final class DeleteInactiveTablesTimerTask extends TimerTask
{
    /**
     * Held for the life of the task; run() calls it with no null check, so the receiver passed in
     * must not be null.
     */
    private DeleteInactiveTableRecieverInterface _eventReciever = null;

    /**
     * Constructor for DeleteInactiveTablesTimerTask.
     * 
     * @param eventReciever The receiver of the delete inactive tables event.
     */
    public DeleteInactiveTablesTimerTask(DeleteInactiveTableRecieverInterface eventReciever)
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
        // Runs on the java.util.Timer thread. If this call throws an unchecked exception, that
        // Timer thread ends and no further tasks scheduled on it run.
        _eventReciever.deleteInactiveTables();
    }
}
