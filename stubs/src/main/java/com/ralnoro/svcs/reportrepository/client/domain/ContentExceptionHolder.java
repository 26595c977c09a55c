// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ContentExceptionHolder extends Exception {
	public ContentExceptionHolder() { super(); }
	public ContentExceptionHolder(String message) { super(message); }
	public ContentExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public ContentExceptionHolder(Throwable cause) { super(cause); }
}
