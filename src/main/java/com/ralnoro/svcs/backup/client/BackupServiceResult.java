package com.ralnoro.svcs.backup.client;

import com.ralnoro.svcs.backup.common.definitions.BackupErrorDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.common.impl.BackupErrorXmlLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Result of a backup service call: the actual result and the exceptions met on the way.
 */
public class BackupServiceResult<T> {

	private T actualResult;
	/**
	 * LinkedHashSet keeps the order in which exceptions were added and drops ones equal to an
	 * exception already held.
	 */
	private Set<BackupException> exceptions;
	private BackupErrorDetails errorDetails;

	public T getActualResult() {
		return actualResult;
	}

	public void setActualResult(T actualResult) {
		this.actualResult = actualResult;
	}

	/** The exceptions added, or null when there are none. */
	public Set<BackupException> getExceptions() {
		return exceptions;
	}

	public void addException(BackupException exception) {
		if (exceptions == null) {
			// Created on the first add, which is why getExceptions is null before then.
			exceptions = new LinkedHashSet<BackupException>();
		}
		exceptions.add(exception);
	}

	public BackupErrorDetails getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(BackupErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}

	/**
	 * Builds the error details from the exceptions, unless details are already set.
	 */
	public void generateErrorDetails() throws BackupException {
		// Does nothing when details are already set or there are no exceptions. Exceptions added
		// after the first build are therefore not reflected on a second call.
		if (errorDetails == null && exceptions != null && !exceptions.isEmpty()) {
			BackupErrorXmlLogger errorLogger = new BackupErrorXmlLogger();
			BackupErrorDetails details = new BackupErrorDetails();
			// The set is copied into a list in insertion order because the logger takes a list.
			details.setBackupErrorEntries(errorLogger.getErrorEntries(new ArrayList<BackupException>(exceptions)));
			errorLogger.generateCompleteErrorMessage(details);
			// Assigned only after the message is built. If the logger throws, errorDetails stays
			// null and a later call tries again.
			errorDetails = details;
		}
	}
}
