// Stand-in for the platform's scheduler.api.servers.ip: the in-process scheduler: runs flows now or at the times of their time events.
package com.ralnoro.scheduler.api.servers.ip;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase;
import com.ralnoro.scheduler.api.servers.ip.engine.Job;
import com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IPScheduler {
	private static IPScheduler current;
	private ServerComponent _component;
	private InProcessExecutionProviderBase _provider;
	private Timer _timer;
	private final java.util.Map<String, TimerTask> _tasks = new java.util.HashMap<>();

	public IPScheduler() { }

	/** The scheduler started in this process, else null. */
	public static synchronized IPScheduler getCurrent() { return current; }

	public void initializeScheduler(ServerComponent component, InProcessExecutionProviderBase provider, Object clientLog, SchedulerInitializationCallback callback) {
		_component = component;
		_provider = provider;
		_timer = new Timer("in-process scheduler", true);
		synchronized (IPScheduler.class) { current = this; }
		if (callback != null) callback.schedulerInitializationCompleted();
	}
	public ServerComponent getServerComponent() { return _component; }

	/** Hands the flow's first job to the execution provider; true when accepted. */
	public boolean runNow(TopLevelFlow flow) {
		Object j = flow.getSubItems().isEmpty() ? null : flow.getSubItems().get(0);
		return j instanceof Job && _provider.executeJob((Job) j, new ExecutionCallback(flow, _provider), null);
	}
	/** The runs of the flow that the execution provider recorded. */
	public List getFlowHistory(TopLevelFlow flow) { return _provider.getFlowHistory(java.util.Collections.singletonMap("flow", flow), null); }
	/** Stops the timed runs of the flow of that name. */
	public void unschedule(String flowName) {
		synchronized (_tasks) { TimerTask t = _tasks.remove(flowName); if (t != null) t.cancel(); }
	}
	/** Runs the flow at hour:minute on each date of the recurrence, from now on. */
	public void schedule(final TopLevelFlow flow, final IRecurrenceInfo recurrence, final int hour, final int minute) throws com.ralnoro.scheduler.model.InvalidRecurrenceException {
		Calendar now = Calendar.getInstance();
		Calendar from = (Calendar) now.clone();
		from.set(Calendar.HOUR_OF_DAY, 0); from.set(Calendar.MINUTE, 0); from.set(Calendar.SECOND, 0); from.set(Calendar.MILLISECOND, 0);
		List dates = recurrence.getNextDates(from, null, 2);
		for (Object o : dates) {
			Calendar c = (Calendar) ((Calendar) o).clone();
			c.set(Calendar.HOUR_OF_DAY, hour); c.set(Calendar.MINUTE, minute); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
			if (c.after(now)) {
				TimerTask task = new TimerTask() {
					public void run() {
						runNow(flow);
						try { schedule(flow, recurrence, hour, minute); } catch (com.ralnoro.scheduler.model.InvalidRecurrenceException e) { throw new IllegalStateException(e); }
					}
				};
				synchronized (_tasks) { TimerTask old = _tasks.put(flow.getName(), task); if (old != null) old.cancel(); }
				_timer.schedule(task, c.getTime());
				return;
			}
		}
	}
}
