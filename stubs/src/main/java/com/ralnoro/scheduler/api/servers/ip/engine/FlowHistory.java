// Stand-in for the platform's scheduler.api.servers.ip.engine: one run of a flow of the in-process scheduler.
package com.ralnoro.scheduler.api.servers.ip.engine;

import java.util.Date;

public class FlowHistory {
	private final String _flowName;
	private final Date _start, _finish;
	private final int _status;

	public FlowHistory(String flowName, Date start, Date finish, int status) { _flowName = flowName; _start = start; _finish = finish; _status = status; }
	public String getFlowName() { return _flowName; }
	public Date getStartTime() { return _start; }
	public Date getFinishTime() { return _finish; }
	public int getStatus() { return _status; }
	/** One line: flow, start, finish and status (tab separated, times in milliseconds). */
	public String toLine() { return _flowName + "\t" + _start.getTime() + "\t" + (_finish == null ? "" : String.valueOf(_finish.getTime())) + "\t" + _status; }
	public static FlowHistory fromLine(String s) {
		String[] p = s.split("\t", -1);
		return new FlowHistory(p[0], new Date(Long.parseLong(p[1])), p[2].isEmpty() ? null : new Date(Long.parseLong(p[2])), Integer.parseInt(p[3]));
	}
}
