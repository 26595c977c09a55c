// Stand-in for the platform's scheduler.api.servers.ip.engine: a job of the in-process scheduler: the command it runs.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class Job {
	private final String _name, _command;

	public Job(String name, String command) { _name = name; _command = command; }
	public String getName() { return _name; }
	public String getCommand() { return _command; }
	public String toString() { return "Job[" + _name + "]"; }
}
