// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryNotFoundExceptionHolder extends Exception {
	public RepositoryNotFoundExceptionHolder() { super(); }
	public RepositoryNotFoundExceptionHolder(String message) { super(message); }
	public RepositoryNotFoundExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryNotFoundExceptionHolder(Throwable cause) { super(cause); }
}
