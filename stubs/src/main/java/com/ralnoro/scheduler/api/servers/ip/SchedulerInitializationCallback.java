// Stand-in for the platform's scheduler.api.servers.ip: told when the in-process scheduler has started.
package com.ralnoro.scheduler.api.servers.ip;

public interface SchedulerInitializationCallback {
	void schedulerInitializationCompleted();
}
