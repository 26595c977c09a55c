// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryNotDirectoryExceptionHolder extends Exception {
	public RepositoryNotDirectoryExceptionHolder() { super(); }
	public RepositoryNotDirectoryExceptionHolder(String message) { super(message); }
	public RepositoryNotDirectoryExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public RepositoryNotDirectoryExceptionHolder(Throwable cause) { super(cause); }
}
