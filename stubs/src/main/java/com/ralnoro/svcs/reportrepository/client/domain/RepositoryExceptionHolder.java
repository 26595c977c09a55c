// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryExceptionHolder extends Exception {
	public RepositoryExceptionHolder() { super(); }
	public RepositoryExceptionHolder(String message) { super(message); }
	public RepositoryExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryExceptionHolder(Throwable cause) { super(cause); }
}
