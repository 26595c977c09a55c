// Stand-in for the platform's svcs.reportrepository.client.domain: a fault of the report repository web service, with its details.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ContentExceptionHolder extends Exception {
	private final ExceptionType _type;

	public ContentExceptionHolder(String message) { super(message); _type = new ExceptionType(message); }
	public ExceptionType getExceptionType() { return _type; }
}
