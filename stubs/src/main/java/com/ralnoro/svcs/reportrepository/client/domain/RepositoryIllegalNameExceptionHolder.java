// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryIllegalNameExceptionHolder extends Exception {
	public RepositoryIllegalNameExceptionHolder() { super(); }
	public RepositoryIllegalNameExceptionHolder(String message) { super(message); }
	public RepositoryIllegalNameExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryIllegalNameExceptionHolder(Throwable cause) { super(cause); }
}
