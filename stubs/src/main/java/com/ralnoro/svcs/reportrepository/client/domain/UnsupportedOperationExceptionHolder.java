// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class UnsupportedOperationExceptionHolder extends Exception {
	public UnsupportedOperationExceptionHolder() { super(); }
	public UnsupportedOperationExceptionHolder(String message) { super(message); }
	public UnsupportedOperationExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public UnsupportedOperationExceptionHolder(Throwable cause) { super(cause); }
}
