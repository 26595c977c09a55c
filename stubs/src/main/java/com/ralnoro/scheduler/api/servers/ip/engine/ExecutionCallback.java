// Stand-in for the platform's scheduler.api.servers.ip.engine: told by an execution provider how a job ended.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class ExecutionCallback {
	private final TopLevelFlow _flow;
	private final InProcessExecutionProviderBase _provider;
	private final java.util.Date _start = new java.util.Date();
	private Integer _exit;

	public ExecutionCallback(TopLevelFlow flow, InProcessExecutionProviderBase provider) { _flow = flow; _provider = provider; }
	public void markDone() { markExited(0); }
	/** Records the end of the run in the flow's history. */
	public synchronized void markExited(int code) {
		if (_exit != null) return;
		_exit = code;
		_provider.addFlowHistoryItem(_flow, new FlowHistory(_flow.getName(), _start, new java.util.Date(), code));
	}
}
