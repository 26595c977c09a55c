// Stand-in for the platform's scheduler.api.servers: one past run of a flow.
package com.ralnoro.scheduler.api.servers;

import java.util.Date;

public class FlowHistory {
	/** States: 0 done, 1 exited with an error, 3 running. */
	public static final int STATE_DONE = 0, STATE_EXITED = 1, STATE_RUNNING = 3;
	private final String _id, _flowName, _instanceName;
	private final Date _start;
	private Date _finish;
	private int _state = STATE_RUNNING, _status, _errorCode;

	public FlowHistory(String id, String flowName, String instanceName, Date start) { _id = id; _flowName = flowName; _instanceName = instanceName; _start = start; }
	public String getID() { return _id; }
	public String getFlowName() { return _flowName; }
	public String getInstanceName() { return _instanceName; }
	public Date getStartTime() { return _start; }
	public Date getFinishTime() { return _finish; }
	public int getState() { return _state; }
	public int getStatus() { return _status; }
	public int getErrorCode() { return _errorCode; }
	/** Records the end of the run with its exit status (0: done). */
	public void finish(Date when, int status) { _finish = when; _status = status; _state = status == 0 ? STATE_DONE : STATE_EXITED; _errorCode = status; }
}
