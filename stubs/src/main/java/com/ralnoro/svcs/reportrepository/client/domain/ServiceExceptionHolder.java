// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ServiceExceptionHolder extends Exception {
	public ServiceExceptionHolder() { super(); }
	public ServiceExceptionHolder(String message) { super(message); }
	public ServiceExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public ServiceExceptionHolder(Throwable cause) { super(cause); }
}
