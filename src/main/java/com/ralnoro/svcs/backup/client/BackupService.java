/*
 * Declares the backup service calls: start a backup from a configuration and options, list the
 * available backups within a session, add a backup to the history, and read or replace the weekly
 * schedule.
 */
package com.ralnoro.svcs.backup.client;

import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.List;

/**
 * The backup service: backups of a deployment, their history and their schedule.
 */
public interface BackupService {

	public BackupServiceResult<BackupDetails> startBackup(BackupConfiguration config, BackupOptions backupOptions)
			throws BackupException;

	public List<BackupDetails> getAvailableBackups(BackupServiceSession<?> session) throws BackupException;

	public void addToHistory(BackupDetails backup) throws BackupException;

	public BackupServiceResult<List<BackupSchedule>> getBackupSchedule() throws BackupException;

	public BackupServiceResult<Boolean> setBackupSchedule(List<BackupSchedule> schedule) throws BackupException;
}
