// Stand-in for the platform's scheduler.api.oma: a scheduled job: a deployed job in a flow with a time event, kept in the in-memory metadata server and run by the in-process scheduler.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.api.servers.ip.IPScheduler;
import com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Return codes: 0 done; 12 no job; 9 no in-process scheduler is running, so the job cannot be run; 31 no time event;
 * 5 scheduler log-on refused; 19 scheduled; 20 not scheduled.
 * The job (JFJob, role SCHEDULER_JOB) is a step of its flow (JFJob, role SCHEDULER_FLOW); the flow holds the time
 * event (attributes Hours, Minutes, Duration; the recurrence is kept with the flow in memory).
 */
public abstract class BatchJob {
	public static final int RC_OK = 0, RC_NO_JOB = 12, RC_NO_SCHEDULER = 9, RC_NO_TIME_EVENT = 31,
		RC_LOGIN_FAILED = 5, RC_SCHEDULED = 19, RC_NOT_SCHEDULED = 20;
	private static final java.util.Map<String, IRecurrenceInfo> recurrences = new java.util.HashMap<>();

	/** Makes the batch job objects for deployed jobs. */
	public interface JobFactory {
		BatchJob createJob(DeployedJob job, DeployedFlow flow) throws RemoteException, MdException, SchedulerException;
	}

	private DeployedJob _job;
	private DeployedFlow _flow;
	private boolean _authenticated;

	protected BatchJob() { }
	protected BatchJob(DeployedJob job, DeployedFlow flow) { _job = job; _flow = flow; }

	public DeployedJob getDeployedJob() { return _job; }
	public DeployedFlow getFlow() { return _flow; }
	public boolean isValid() { return _job != null; }

	/** The Job object that stands for the folder (tree), made when create is set; else null when there is none. */
	public static Job makeJobFromTree(Tree tree, MdObjectStore store, boolean create) throws RemoteException, MdException {
		MdRecord t = MdModel.record(tree);
		for (Object o : t.assoc("Members")) if (MdModel.record(o).type.equals("Job")) return (Job) o;
		if (!create) return null;
		MdRecord j = MdModel.get().create("Job", null, t.reposPart());
		j.attrs.put("Name", t.getName());
		MdModel.get().link(t, "Members", j);
		return (Job) MdModel.get().proxy(j);
	}

	/** Adds to results a batch job (made by the factory) for each deployed job of the transformation in each of its flows. */
	public static int findBatchJobs(Transformation t, ServerComponent batchServer, ServerComponent scheduler, boolean includeComplexJobs, List results, JobFactory factory)
			throws RemoteException, MdException, SchedulerException {
		MdRecord tr = MdModel.record(t);
		java.util.Map<String, String> c = new java.util.HashMap<>();
		c.put("TransformRole", "SCHEDULER_JOB");
		for (MdRecord j : MdModel.get().search(null, "JFJob", c)) {
			if (!j.assoc("TransformationSources").contains(MdModel.get().proxy(tr))) continue;
			DeployedJob dj = new DeployedJob((JFJob) MdModel.get().proxy(j));
			List flows = j.assoc("Flows");
			if (flows.isEmpty()) results.add(factory.createJob(dj, null));
			for (Object f : flows) results.add(factory.createJob(dj, new DeployedFlow((JFJob) f, null)));
		}
		return RC_OK;
	}

	/** A job name made of the transformation's name, the user and a number not used yet. */
	protected String createUniqueName(Transformation t, String user) throws RemoteException, MdException {
		String base = t.getName() + "_" + user;
		for (int i = 1; ; i++) {
			String n = base + "_" + i;
			java.util.Map<String, String> c = new java.util.HashMap<>();
			c.put("Name", n);
			if (MdModel.get().search(null, "JFJob", c).isEmpty()) return n;
		}
	}

	/** Deploys a job for the transformation in a new flow; the job and flow become this batch job's. */
	protected int createJob(Transformation t, ServerComponent batchServer, String name, String commandLine, String hiddenCommandLine, ResponsibleParty party)
			throws RemoteException, MdException {
		MdRecord tr = MdModel.record(t);
		MdRecord job = MdModel.get().create("JFJob", null, tr.reposPart());
		job.attrs.put("Name", name);
		job.attrs.put("TransformRole", "SCHEDULER_JOB");
		job.attrs.put("CommandLine", commandLine);
		job.attrs.put("HiddenCommandLine", hiddenCommandLine);
		MdModel.get().link(job, "TransformationSources", tr);
		if (party != null) MdModel.get().link(job, "ResponsibleParties", MdModel.record(party));
		MdRecord flow = MdModel.get().create("JFJob", null, tr.reposPart());
		flow.attrs.put("Name", name);
		flow.attrs.put("TransformRole", "SCHEDULER_FLOW");
		MdModel.get().link(flow, "Steps", job);
		_job = new DeployedJob((JFJob) MdModel.get().proxy(job));
		_job.setBatchServer(batchServer);
		_flow = new DeployedFlow((JFJob) MdModel.get().proxy(flow), null);
		return RC_OK;
	}

	public String getJobName() { return _job == null ? null : _job.record().getName(); }
	/** 19 when the job's flow runs at the times of its time event, 20 when not, 12 when there is no job. */
	public int isScheduled() { return _flow == null ? RC_NO_JOB : "Scheduled".equals(_flow.record().attr("State")) ? RC_SCHEDULED : RC_NOT_SCHEDULED; }
	public String getHiddenCommandLineArgs() { return _job == null ? null : _job.record().attr("HiddenCommandLine"); }
	public String getCommandLineArgs() throws RemoteException, MdException { return _job == null ? null : _job.getJobArgs(); }
	public void setCommandLineArgs(String s) throws RemoteException, MdException { _job.setJobArgs(s); }
	/** Sets the hidden arguments; the group is recorded as the only one allowed to read them. */
	protected boolean setHiddenCommandLineArgs(String s, IdentityGroup readers) throws RemoteException, MdException {
		if (_job == null) return false;
		_job.record().attrs.put("HiddenCommandLine", s);
		if (readers != null) MdModel.get().link(_job.record(), "HiddenArgsReaders", MdModel.record(readers));
		return true;
	}
	protected String getArgValue(String name) throws RemoteException, MdException { return getArgValue(getCommandLineArgs(), name); }
	protected String getHiddenArgValue(String name) throws RemoteException, MdException { return _job == null ? null : getArgValue(_job.record().attr("HiddenCommandLine"), name); }
	/** The token after the argument name in the command line (quotes removed), else null. */
	public static String getArgValue(String commandLine, String name) {
		if (commandLine == null || name == null) return null;
		List<String> t = new ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(commandLine);
		while (m.find()) t.add(m.group(1) != null ? m.group(1) : m.group(2));
		int i = t.indexOf(name.trim());
		return i >= 0 && i + 1 < t.size() ? t.get(i + 1) : null;
	}

	public TimeEvent getTimeEvent() {
		if (_flow == null) return null;
		MdRecord f = _flow.record();
		if (f.attr("Hours") == null) return null;
		com.ralnoro.scheduler.api.servers.Calendar cal = new com.ralnoro.scheduler.api.servers.Calendar(f.id, f.getName(), null, null, recurrences.get(f.id), true);
		return new TimeEvent(cal, f.attr("Hours"), f.attr("Minutes"), Integer.parseInt(f.attr("Duration")), null);
	}
	public int setTimeEvent(IRecurrenceInfo recurrence, String hours, String minutes, int duration) {
		if (_flow == null) return RC_NO_JOB;
		MdRecord f = _flow.record();
		f.attrs.put("Hours", hours);
		f.attrs.put("Minutes", minutes);
		f.attrs.put("Duration", String.valueOf(duration));
		synchronized (recurrences) { recurrences.put(f.id, recurrence); }
		return RC_OK;
	}
	private TopLevelFlow engineFlow() throws RemoteException, MdException {
		TopLevelFlow f = new TopLevelFlow(_flow.getName());
		f.getSubItems().add(new com.ralnoro.scheduler.api.servers.ip.engine.Job(_flow.getName(), getCommandLineArgs()));
		return f;
	}
	/** Runs the job now in the in-process scheduler. */
	public int runNow() throws RemoteException, MdException {
		IPScheduler s = IPScheduler.getCurrent();
		if (!isValid() || _flow == null) return RC_NO_JOB;
		if (s == null) return RC_NO_SCHEDULER;
		return s.runNow(engineFlow()) ? RC_OK : RC_NO_SCHEDULER;
	}
	/** Runs the job at the times of its time event, in the in-process scheduler. */
	public int runRecurring() throws RemoteException, MdException {
		IPScheduler s = IPScheduler.getCurrent();
		if (!isValid() || _flow == null) return RC_NO_JOB;
		TimeEvent te = getTimeEvent();
		if (te == null || te.getCalendar().getDays() == null) return RC_NO_TIME_EVENT;
		if (s == null) return RC_NO_SCHEDULER;
		try { s.schedule(engineFlow(), te.getCalendar().getDays(), Integer.parseInt(te.getHours().trim()), Integer.parseInt(te.getMinutes().trim())); }
		catch (com.ralnoro.scheduler.model.InvalidRecurrenceException e) { return RC_NO_TIME_EVENT; }
		_flow.record().attrs.put("State", "Scheduled");
		return RC_OK;
	}
	/** Takes the job off its timed runs (it runs only when asked). */
	public int runManually() {
		if (_flow == null) return RC_NO_JOB;
		IPScheduler s = IPScheduler.getCurrent();
		if (s != null) s.unschedule(_flow.getName());
		_flow.record().attrs.put("State", "Manual");
		return RC_OK;
	}
	public int deleteJob() {
		if (!isValid()) return RC_NO_JOB;
		runManually();
		if (_flow != null) MdModel.get().delete(_flow.record());
		MdModel.get().delete(_job.record());
		_job = null;
		return RC_OK;
	}
	public boolean isAuthenticated() { return _authenticated; }
	/** Keeps the scheduler credentials. The in-process scheduler runs flows in this process and has no log-on of its
	 *  own, so it takes the credential it is handed; else they are checked against the logins of the metadata server. */
	public int setSchedulerCredentials(String user, String password) {
		_authenticated = IPScheduler.getCurrent() != null || com.ralnoro.metadata.remote.MdLogins.check(user, password, null);
		return _authenticated ? RC_OK : RC_LOGIN_FAILED;
	}
	public int setSchedulerInfo(ServerComponent scheduler, String user, String password) {
		int rc = setSchedulerCredentials(user, password);
		if (rc == RC_OK && _flow != null && scheduler != null) MdModel.get().link(_flow.record(), "SchedulerComponent", MdModel.record(scheduler));
		return rc;
	}
	public void setFolder(Tree folder) {
		if (_job != null && folder != null) MdModel.get().link(MdModel.record(folder), "Members", _job.record());
	}

	/** The runs that the in-process scheduler recorded for the jobs' flows (most recent last), at most max per job. */
	public static List getJobHistoryList(List jobs, ServerComponent scheduler, String user, String password, int max) {
		List l = new ArrayList();
		IPScheduler s = IPScheduler.getCurrent();
		if (s == null) return l;
		for (Object o : jobs) {
			BatchJob j = (BatchJob) o;
			if (j.getFlow() == null) continue;
			List h = new ArrayList();
			try {
				for (Object r : s.getFlowHistory(j.engineFlow())) {
					com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory run = (com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory) r;
					if (!run.getFlowName().equals(j.getFlow().getName())) continue;
					FlowHistory f = new FlowHistory(j.getFlow().record().id + ":" + h.size(), run.getFlowName(), run.getFlowName(), run.getStartTime());
					if (run.getFinishTime() != null) f.finish(run.getFinishTime(), run.getStatus());
					h.add(f);
				}
			} catch (RemoteException | MdException e) {
				throw new IllegalStateException("cannot read the history of " + j.getJobName(), e);
			}
			l.addAll(h.subList(Math.max(0, h.size() - max), h.size()));
		}
		return l;
	}
	/** The runs recorded for this job's flow. */
	public List getJobHistoryList() throws SchedulerException { return getJobHistoryList(java.util.Collections.singletonList(this), null, null, null, Integer.MAX_VALUE); }
	/** The last run recorded for this job's flow, else null. */
	public FlowHistory getJobHistory() throws SchedulerException {
		List l = getJobHistoryList();
		return l.isEmpty() ? null : (FlowHistory) l.get(l.size() - 1);
	}
}
