// Stand-in for the platform's svcs.reportrepository.client.domain: a fault of the report repository web service, with its details.
package com.ralnoro.svcs.reportrepository.client.domain;

public class RepositoryDeleteExceptionHolder extends Exception {
	private final ExceptionType _type;

	public RepositoryDeleteExceptionHolder(String message) { super(message); _type = new ExceptionType(message); }
	public ExceptionType getExceptionType() { return _type; }
}
