package com.ralnoro.report.repository;

/**
 * This exception indicates that a content item already exists.
 * 
 */
public class ContentAlreadyExistsException extends ContentException {

	/**
	 * Creates a new instance of ContentAlreadyExistsException .
	 */
	public ContentAlreadyExistsException() {
		super();
	}

	/**
	 * Creates a new instance of ContentAlreadyExistsException .
	 * 
	 * @param msg
	 */
	public ContentAlreadyExistsException(String msg) {
		super(msg);
	}

	/**
	 * Creates a new instance of ContentAlreadyExistsException .
	 * 
	 * @param rootException
	 * @param msg
	 */
	public ContentAlreadyExistsException(Throwable rootException, String msg) {
		// Keeps the underlying cause alongside the message.
		super(rootException, msg);
	}
}
