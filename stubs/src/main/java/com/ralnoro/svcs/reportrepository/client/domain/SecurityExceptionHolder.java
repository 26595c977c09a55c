// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class SecurityExceptionHolder extends Exception {
	public SecurityExceptionHolder() { super(); }
	public SecurityExceptionHolder(String message) { super(message); }
	public SecurityExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public SecurityExceptionHolder(Throwable cause) { super(cause); }
}
