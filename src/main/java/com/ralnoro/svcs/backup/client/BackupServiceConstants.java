package com.ralnoro.svcs.backup.client;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Constants of the backup service.
 */
public final class BackupServiceConstants {

	/** Dates in history and configuration files: ISO-8601 with the time zone offset. Not thread-safe: lock on it. */
	public static final DateFormat iso8601format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * Constants only; no instances.
	 */
	private BackupServiceConstants() {
	}
}
