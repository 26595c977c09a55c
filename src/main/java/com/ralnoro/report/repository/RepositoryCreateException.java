package com.ralnoro.report.repository;

/**
 * Thrown when a repository entry cannot be created.
 */
public class RepositoryCreateException extends RepositoryException {
  /**
   * A fixed serial version keeps serialized instances compatible while the class shape stays
   * compatible.
   */
  static final long serialVersionUID = -4342387164895895335L;

	/**
	 * Creates a RepositoryCreateException.
	 */
	public RepositoryCreateException() {
		super();
	}

	/**
	 * Creates a RepositoryCreateException.
	 * @param msg The message to associate with this exception
	 */
	public RepositoryCreateException(String msg) {
		super(msg);
	}

	/**
	 * Creates a RepositoryCreateException.
	 * @param rootException The exception that caused this exception to 
	 *        be thrown
	 * @param msg The message to associate with this exception
	 */
	public RepositoryCreateException(Throwable rootException, String msg) {
		super(rootException, msg);
	}
}
