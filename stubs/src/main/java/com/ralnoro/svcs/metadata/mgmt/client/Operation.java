// Stand-in for the platform's svcs.metadata.mgmt.client: a metadata server management operation and its outcome.
package com.ralnoro.svcs.metadata.mgmt.client;

public abstract class Operation implements java.io.Serializable {
	public enum Status { SUCCESS, FAILURE, RUNNING }

	private final String _name, _log;
	private final Status _status;
	private final double _size;
	private final boolean _warning;

	protected Operation(String name, Status status, String log, double size, boolean warning) { _name = name; _status = status; _log = log; _size = size; _warning = warning; }
	public String getName() { return _name; }
	public Status getStatus() { return _status; }
	public String getLog() { return _log; }
	public double getSize() { return _size; }
	public int getPercentComplete() { return _status == Status.RUNNING ? 0 : 100; }
	public boolean isWarningDetected() { return _warning; }
}
