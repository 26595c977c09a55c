package com.ralnoro.report.repository.visuals;

/**This class defines an exception for invalid deletions
*/
class InvalidDeletionException extends Exception {
	public InvalidDeletionException(String message) {
		super(message);
		// Prints the message as soon as the exception is created.
		System.out.println(message);
	}
}
