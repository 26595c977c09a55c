// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ContentNameNotFoundExceptionHolder extends Exception {
	public ContentNameNotFoundExceptionHolder() { super(); }
	public ContentNameNotFoundExceptionHolder(String message) { super(message); }
	public ContentNameNotFoundExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public ContentNameNotFoundExceptionHolder(Throwable cause) { super(cause); }
}
