package com.ralnoro.report.render.models;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Exception for issues that occur in the model that are related
 * to database connectivity.
 * 
 */
public class DataConnectionException extends ReportRenderException
{
	/**
	 * Constructor for class DataConnectionException
	 */
	public DataConnectionException()
	{
		// Thin wrapper so callers can catch connectivity failures apart from other
		// ReportRenderException cases.
		super();
	}

	/**
	 * Constructor for class DataConnectionException
	 * @param msg the exception message
	 */
	public DataConnectionException(final String msg)
	{
		super(msg);
	}

	/**
	 * Constructor for class DataConnectionException
	 * @param th the cause of this exception
	 * @param msg the exception message
	 */
	public DataConnectionException(final Throwable th, final String msg)
	{
		// The cause comes before the message, the reverse of the usual Java exception order.
		super(th, msg);
	}
}
