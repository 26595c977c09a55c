// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ContentFileExceptionHolder extends Exception {
	public ContentFileExceptionHolder() { super(); }
	public ContentFileExceptionHolder(String message) { super(message); }
	public ContentFileExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public ContentFileExceptionHolder(Throwable cause) { super(cause); }
}
