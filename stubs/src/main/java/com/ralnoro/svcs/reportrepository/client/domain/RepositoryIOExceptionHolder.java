// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryIOExceptionHolder extends Exception {
	public RepositoryIOExceptionHolder() { super(); }
	public RepositoryIOExceptionHolder(String message) { super(message); }
	public RepositoryIOExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryIOExceptionHolder(Throwable cause) { super(cause); }
}
