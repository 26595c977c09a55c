// Stand-in for the platform's svcs.reportrepository.client.domain: the details of a fault of the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ExceptionType implements java.io.Serializable {
	private final String _message;

	public ExceptionType(String message) { _message = message; }
	public String getMessage() { return _message; }
}
