/*
 * Measures elapsed wall-clock time from construction and logs it at INFO only when it is strictly
 * above a threshold, 50 ms unless changed. For example, 50 ms is not logged and 51 ms is.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.Log;

final class Timer
{
	private Log			_log;
	private String		_description;
	private long		_startTime;
	private long		_threshold;

	Timer(final String description, final Log log)
	{
		_log = log;
		_description = description;
		_threshold = 50;
		begin();
	}

	private final void begin()
	{
		_startTime = now();
	}

	private static long now()
	{
		return System.currentTimeMillis();
	}

	private final long done()
	{
		return now() - _startTime;
	}

	final void setThreshold(final long msec)
	{
		_threshold = msec;
	}

	final void doneAndMaybeLog()
	{
		if (done() > _threshold)
		{
			_log.log(Log.INFO, this);
		}
	}

	/**
	 * Recomputes the elapsed time on each call, so the logged value can be slightly later than the
	 * one compared with the threshold.
	 */
	public String toString()
	{
		return new StringBuffer(_description).append(" took ").append(done()).append(" msec").toString();
	}

}
