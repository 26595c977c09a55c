// Stand-in for the platform's scheduler.api.servers.ip.engine: runs the jobs of the in-process scheduler and keeps their history through the reader and writer the subclass gives.
package com.ralnoro.scheduler.api.servers.ip.engine;

import com.ralnoro.scheduler.api.oma.DeployedFlow;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class InProcessExecutionProviderBase {
	private final Object _clientLog;

	protected InProcessExecutionProviderBase(Object clientLog, Object options) { _clientLog = clientLog; }

	public Object getClientLog() { return _clientLog; }

	/** Starts the job; true when it was accepted. */
	public abstract boolean executeJob(Job job, ExecutionCallback callback, UserInfo user);
	public abstract void killJob(String rendezvousId);
	public abstract String getNewFlowID(TopLevelFlow flow);
	public abstract String[] getSchedulerCredentials(DeployedFlow flow);
	protected abstract Reader getFlowHistoryReader(TopLevelFlow flow);
	protected abstract Writer getFlowHistoryWriter(TopLevelFlow flow);
	protected abstract void deleteFlowHistoryStore(TopLevelFlow flow);

	/** Adds the run to the flow's history (all records are written again). */
	public void addFlowHistoryItem(TopLevelFlow flow, FlowHistory history) {
		List l = read(flow);
		l.add(history);
		try (Writer w = getFlowHistoryWriter(flow)) {
			if (w == null) return;
			for (Object o : l) w.write(((FlowHistory) o).toLine() + "\n");
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the history of " + flow.getName(), e);
		}
	}
	/** The runs of the flow named by the key "flow" of the request (a TopLevelFlow). */
	public List getFlowHistory(Map request, UserInfo user) {
		Object f = request == null ? null : request.get("flow");
		return f instanceof TopLevelFlow ? read((TopLevelFlow) f) : new ArrayList();
	}
	protected void removeFlowHistoryRecords(TopLevelFlow flow) { deleteFlowHistoryStore(flow); }

	private List read(TopLevelFlow flow) {
		List l = new ArrayList();
		Reader r = getFlowHistoryReader(flow);
		if (r == null) return l;
		try (BufferedReader b = new BufferedReader(r)) {
			for (String s; (s = b.readLine()) != null; ) if (s.length() > 0) l.add(FlowHistory.fromLine(s));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the history of " + flow.getName(), e);
		}
		return l;
	}
}
