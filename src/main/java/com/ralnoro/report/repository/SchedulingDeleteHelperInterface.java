/*
 * Extends the scheduler model's interface of the same simple name with one operation that marks an
 * object for deletion.
 */
package com.ralnoro.report.repository;

import com.ralnoro.scheduler.model.SchedulerException;

import java.rmi.RemoteException;

public interface SchedulingDeleteHelperInterface extends com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface {
	   public static final String ImplementationClass = "com.ralnoro.report.services.SchedulingDeleteHelper";

	/**
	 * Takes any Object and declares both RemoteException and SchedulerException, so callers must
	 * handle both.
	 */
	public void markForDeletion(Object deleteObj) throws RemoteException, SchedulerException;
 }
