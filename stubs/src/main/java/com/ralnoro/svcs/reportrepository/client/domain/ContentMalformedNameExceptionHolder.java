// Stand-in for the platform's svcs.reportrepository.client.domain: an error it reports.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ContentMalformedNameExceptionHolder extends Exception {
	public ContentMalformedNameExceptionHolder() { super(); }
	public ContentMalformedNameExceptionHolder(String message) { super(message); }
	public ContentMalformedNameExceptionHolder(String message, Throwable cause) { super(message, cause); }
	public ContentMalformedNameExceptionHolder(Throwable cause) { super(cause); }
}
