// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryLockedExceptionHolder extends Exception {
	public RepositoryLockedExceptionHolder() { super(); }
	public RepositoryLockedExceptionHolder(String message) { super(message); }
	public RepositoryLockedExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryLockedExceptionHolder(Throwable cause) { super(cause); }
}
