package com.ralnoro.report.repository;

import com.ralnoro.scheduler.model.SchedulerException;

import java.rmi.RemoteException;

/**
 * Marks the scheduling objects (jobs, flows) of a metadata object for deletion through the
 * scheduler's delete helper, before the object itself is deleted.
 */
public class SchedulingDeleteHelper implements SchedulingDeleteHelperInterface {

	private final com.ralnoro.scheduler.api.oma.SchedulingDeleteHelper _schedulerHelper =
		new com.ralnoro.scheduler.api.oma.SchedulingDeleteHelper();

	public void markForDeletion(Object deleteObj) throws RemoteException, SchedulerException {
		_schedulerHelper.markForDeletion(deleteObj);
	}
}
