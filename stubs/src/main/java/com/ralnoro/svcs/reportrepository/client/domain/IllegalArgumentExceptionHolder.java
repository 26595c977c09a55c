// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class IllegalArgumentExceptionHolder extends Exception {
	public IllegalArgumentExceptionHolder() { super(); }
	public IllegalArgumentExceptionHolder(String message) { super(message); }
	public IllegalArgumentExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public IllegalArgumentExceptionHolder(Throwable cause) { super(cause); }
}
