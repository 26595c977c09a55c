// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryDeleteExceptionHolder extends Exception {
	public RepositoryDeleteExceptionHolder() { super(); }
	public RepositoryDeleteExceptionHolder(String message) { super(message); }
	public RepositoryDeleteExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryDeleteExceptionHolder(Throwable cause) { super(cause); }
}
