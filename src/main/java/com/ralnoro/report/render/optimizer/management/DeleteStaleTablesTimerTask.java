package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;

import java.util.TimerTask;

/**
 * Task delivered when the {@link java.util.Timer} expires.
 */
public final class DeleteStaleTablesTimerTask extends TimerTask {
	/**
	 * Class responsible for trying to delete stale tables.
	 */
	private DeleteStaleTableRecieverInterface _eventReciever = null;

	/**
	 * Constructor
	 * @param eventReciever {@link DeleteStaleTableRecieverInterface}
	 */
	public DeleteStaleTablesTimerTask(DeleteStaleTableRecieverInterface eventReciever) {
		_eventReciever = eventReciever;
	}

	/**
	 * Call the {@link DeleteStaleTablesTimerTask#_eventReciever}
	 * deleteStaleTables().
	 */
	public void run() {
		// All three messages are logged at debug level, so they show only when debug logging is
		// on.
		logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.start.logging.txt"));

		try {
			// Only RuntimeException is caught; an Error escaping here would end the Timer thread
			// and stop all later tasks scheduled on it.
			_eventReciever.deleteStaleTables();
		}
		/* There isn't much we can do about it, so we'll log the exception to
		 * try to inform someone.
		 */
		catch (RuntimeException exc) {
			logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.UnexpectedException.logging.txt"));

			// The exception is logged and not rethrown, so the task and its timer stay usable for
			// the next run.
			logExc(exc);
		}

		logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.end.logging.txt"));
	}

	/**
	 * Logging
	 * @param msg The text to be logged.
	 */
	private void logMsg(String msg) {
		RendererLogger.debug(msg, DeleteStaleTablesTimerTask.class);
	}

	/**
	 * Logging
	 * @param exc The exception to be logged.
	 */
	private void logExc(RuntimeException exc) {
		RendererLogger.debug(exc.getMessage(), DeleteStaleTablesTimerTask.class, exc);
	}

}
