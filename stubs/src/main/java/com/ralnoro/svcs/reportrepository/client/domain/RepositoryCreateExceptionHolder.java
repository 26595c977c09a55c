// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryCreateExceptionHolder extends Exception {
	public RepositoryCreateExceptionHolder() { super(); }
	public RepositoryCreateExceptionHolder(String message) { super(message); }
	public RepositoryCreateExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryCreateExceptionHolder(Throwable cause) { super(cause); }
}
