package com.ralnoro.svcs.backup.common.definitions;

import java.util.HashMap;
import java.util.Map;

/**
 * Failure of a backup service operation: an error code of BackupErrorConstants.ErrorCodes and
 * named details (operation type, host, log file...) that the error loggers report.
 */
public class BackupException extends Exception {

	/**
	 * The DAO reads instances back from files with ObjectInputStream. If the writing side's class
	 * has a different value, those files cannot be read.
	 */
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/**
	 * A HashMap keeps no order, so entries built from it list the details in whatever order it
	 * iterates.
	 */
	private final HashMap<String, String> errorInfo = new HashMap<String, String>();

	private boolean logInNewSession;

	public BackupException(int errorCode) {
		this.errorCode = errorCode;
	}

	public BackupException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public BackupException(Throwable cause, int errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public BackupException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo(String name) {
		return errorInfo.get(name);
	}

	/**
	 * A second value for the same name replaces the first.
	 */
	public void setErrorInfo(String name, String value) {
		errorInfo.put(name, value);
	}

	public Map<String, String> getErrorInfo() {
		return errorInfo;
	}

	/** Whether the exception is to be recorded in a new session, the one it arose in having ended. */
	public boolean isLogInNewSession() {
		return logInNewSession;
	}

	public void setLogInNewSession(boolean logInNewSession) {
		this.logInNewSession = logInNewSession;
	}
}
