// Stand-in for the platform's services: the error a publishing transport reports.
package com.ralnoro.services;

public class TransportException extends ServiceException {
	public TransportException() { super(); }
	public TransportException(String message) { super(message); }
	public TransportException(String message, Throwable cause) { super(message, cause); }
	public TransportException(Throwable cause) { super(cause); }
}
