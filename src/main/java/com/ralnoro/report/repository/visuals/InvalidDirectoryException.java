package com.ralnoro.report.repository.visuals;

/**This class defines an exception for invalid directories
*/
class InvalidDirectoryException extends Exception {
	/**
	 * Holds a message that it does not print.
	 */
	public InvalidDirectoryException(String message) {
		super(message);
	}
}
