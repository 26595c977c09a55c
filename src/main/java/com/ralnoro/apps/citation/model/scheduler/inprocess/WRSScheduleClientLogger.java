package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.util.Log;

/**
 * The client log handed to the in-process scheduler: its messages go to the application's log.
 */
public class WRSScheduleClientLogger {
	private final Log _log;

	/**
	 * The log is kept as given and handed out unchanged; null is not checked here.
	 */
	public WRSScheduleClientLogger(Log log) {
		_log = log;
	}

	public Log getLog() {
		return _log;
	}
}
