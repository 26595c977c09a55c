// Stand-in for the platform's iom.SASEvents: the base of a listener of language events.
package com.ralnoro.iom.SASEvents;

public abstract class _ILanguageEventsImplBase {
	public abstract void ProcStart(String procname);
	public abstract void SubmitComplete(int sasrc);
	public abstract void ProcComplete(String procname);
	public abstract void DatastepStart();
	public abstract void DatastepComplete();
	public abstract void StepError();
}
