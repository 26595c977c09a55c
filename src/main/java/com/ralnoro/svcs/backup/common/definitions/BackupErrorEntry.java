/*
 * Holds one reported error as a code, a message, a cause text and ordered named details, filled in
 * by an error logger from a BackupException.
 */
package com.ralnoro.svcs.backup.common.definitions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One error of a backup service operation as reported: code, message, cause and details.
 */
public class BackupErrorEntry {

	private int errorCode;
	private String message;
	private String cause;
	/**
	 * Has no setter, so callers fill it through getErrorInfo. Its insertion order decides the
	 * order of the XML logger's Info elements and text lines.
	 */
	private Map<String, String> errorInfo = new LinkedHashMap<String, String>();

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public Map<String, String> getErrorInfo() {
		return errorInfo;
	}
}
