// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryDuplicateNameExceptionHolder extends Exception {
	public RepositoryDuplicateNameExceptionHolder() { super(); }
	public RepositoryDuplicateNameExceptionHolder(String message) { super(message); }
	public RepositoryDuplicateNameExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryDuplicateNameExceptionHolder(Throwable cause) { super(cause); }
}
