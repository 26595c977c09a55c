/*
 * Declares the operations for reading and writing backup and recovery history, the backup
 * configuration and schedules. Every method can raise BackupException, so callers handle one
 * checked failure type.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.List;

public interface XMLOperationDAO {

	public void addOperationToHistory(OperationDetails detail) throws BackupException;
	public List<OperationDetails> getHistory() throws BackupException;
	public BackupDetails getMostRecentBackup() throws BackupException;
	public RecoveryDetails getMostRecentRecovery() throws BackupException;
	public BackupConfiguration getConfig() throws BackupException;
	public void setConfig(BackupConfiguration config) throws BackupException;
	/**
	 * Each kind can be looked up by name here or by slug name below. Both take a single String, so
	 * the compiler cannot catch passing one key where the other is expected.
	 */
	public BackupDetails getBackupByName(String name) throws BackupException;
	public RecoveryDetails getRecoveryByName(String name) throws BackupException;
	public OperationDetails getDetails(String operationId, String type, String kind) throws BackupException;
	public void setSchedule(List<BackupSchedule> schedules) throws BackupException;
	public void clearInprogressNodes() throws BackupException;
	public BackupDetails getBackupBySlugName(String slugName) throws BackupException;
	public RecoveryDetails getRecoveryBySlugName(String slugName) throws BackupException;
}
