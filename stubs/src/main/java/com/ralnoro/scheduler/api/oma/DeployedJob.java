// Stand-in for the platform's scheduler.api.oma: a deployed job (JFJob) with its command line and batch server.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdObjectStoreImpl;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.remote.ServerComponent;
import java.rmi.RemoteException;
import java.util.List;

public class DeployedJob {
	private final JFJob _job;

	public DeployedJob(JFJob job) { _job = job; }

	MdRecord record() { return MdModel.record(_job); }
	public JFJob getDeployedJobObject() { return _job; }
	public MdObjectStore getStore() { return new MdObjectStoreImpl(); }
	public String getJobArgs() { return record().attr("CommandLine"); }
	public void setJobArgs(String args) { record().attrs.put("CommandLine", args); }
	public AssociationList getResponsibleParties() { return record().assoc("ResponsibleParties"); }
	public ServerComponent getBatchServer() { List<Object> l = record().assoc("BatchServer"); return l.isEmpty() ? null : (ServerComponent) l.get(0); }
	public void setBatchServer(ServerComponent server) {
		for (Object o : record().assoc("BatchServer").toArray()) MdModel.get().unlink(record(), "BatchServer", MdModel.record(o));
		if (server != null) MdModel.get().link(record(), "BatchServer", MdModel.record(server));
	}
	/** The encoded (hidden) command line arguments of the job. */
	public static String getEncodedJobArgsProperty(JFJob job) { return MdModel.record(job).attr("HiddenCommandLine"); }
	/** The flows (JFJobs with role SCHEDULER_FLOW) that hold the job. */
	public static List getListofFlows(JFJob job) throws RemoteException, MdException { return MdModel.record(job).assoc("Flows"); }
}
