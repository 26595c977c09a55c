// Stand-in for the platform's scheduler.api.oma: a flow: deployed jobs run together on a time event.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.remote.ServerComponent;
import java.util.ArrayList;
import java.util.List;

public class DeployedFlow {
	private final JFJob _flow;

	public DeployedFlow(JFJob flow, MdObjectStore store) { _flow = flow; }

	MdRecord record() { return MdModel.record(_flow); }
	public JFJob getMetadataObject() { return _flow; }
	public String getName() { return record().getName(); }
	/** The jobs of the flow, as DeployedJobs. */
	public List getJobs() {
		List l = new ArrayList();
		for (Object o : record().assoc("Steps")) l.add(new DeployedJob((JFJob) o));
		return l;
	}
	public ServerComponent getSchedulerComponent() { List<Object> l = record().assoc("SchedulerComponent"); return l.isEmpty() ? null : (ServerComponent) l.get(0); }
}
