package com.ralnoro.report.repository;

/**
 * Thrown when a duplicate entry name exists in the destination directory.
 */
public class RepositoryDuplicateNameException extends RepositoryException {
	/**
	 * A fixed serial version keeps serialized forms readable across builds that keep compatible
	 * fields.
	 */
	static final long serialVersionUID = -8521727791828549387L;
	
	/**
	 * Creates a RepositoryDuplicateNameException.
	 */
	public RepositoryDuplicateNameException() {
		super();
	}

	/**
	 * Creates a RepositoryDuplicateNameException.
	 * @param msg The message to associate with this exception
	 */
	public RepositoryDuplicateNameException(String msg) {
		super(msg);
	}

	/**
	 * Creates a RepositoryDuplicateNameException.
	 * @param rootException The exception that caused this exception to 
	 *        be thrown
	 * @param msg The message to associate with this exception
	 */
	public RepositoryDuplicateNameException(Throwable rootException, String msg) {
		super(rootException, msg);
	}
}
