// Stand-in for the platform's scheduler.model: marks scheduling objects for deletion when what they schedule is deleted.
package com.ralnoro.scheduler.model;

public interface SchedulingDeleteHelperInterface {
	void markForDeletion(Object metadataObject) throws SchedulerException, java.rmi.RemoteException;
}
