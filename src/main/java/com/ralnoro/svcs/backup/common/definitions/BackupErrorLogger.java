package com.ralnoro.svcs.backup.common.definitions;

import java.util.List;

/**
 * Turns backup exceptions into error entries and error details into a complete error message.
 */
public interface BackupErrorLogger {

	public BackupErrorEntry getErrorEntry(BackupException exception);

	/**
	 * The XML logger returns one entry per exception in list order, and an empty list for null.
	 */
	public List<BackupErrorEntry> getErrorEntries(List<BackupException> exceptions);

	/**
	 * Generates the complete message of the details, stores it (and the readable text) in them
	 * and returns it.
	 */
	public String generateCompleteErrorMessage(BackupErrorDetails details) throws BackupException;
}
