/*
 * Holds what happened to one source during a backup or recovery. The source configuration is fixed
 * at construction, and setters fill in the status, location, log, size, progress and instance map.
 * The second constructor builds a recovery record from a finished backup record.
 */
package com.ralnoro.svcs.backup.client;

import java.util.Map;

/**
 * What a backup or a recovery did for one source: its status, location, size, log and the
 * instances and entries it covered.
 */
public class BackupSourceDetails {
	private BackupSourceConfig sourceConfig;
	private OperationDetails.OperationStatus status;
	private String backUpLocation;
	private String logFilePath;
	/**
	 * A primitive int, so it reads 0 unless set.
	 */
	private int serverSideErrorCode;
	/**
	 * Starts at 0 rather than null, and setSize takes a primitive long, so getSize never returns
	 * null.
	 */
	private Long size = 0L;
	private Map<String, BackupSourceInstanceDetails> sourceInstances;
	private String scsBackupHost;
	private String scsBackupPath;
	/**
	 * A primitive float, so it reads 0 until set, unlike the nullable Float in OperationDetails.
	 */
	private float percentComplete;

	public BackupSourceDetails(BackupSourceConfig sourceConfig) {
		this.sourceConfig = sourceConfig;
	}

	/** Details for recovering what the given source backup saved: same source, location and instances. */
	public BackupSourceDetails(BackupSourceDetails sourceBackup) {
		// Status, log path, error code, size and percent complete are not carried over. They start
		// at their defaults (null, null, 0, 0, 0), so the record shows only the recovery's own
		// progress.
		this(sourceBackup.getSourceConfig());
		this.backUpLocation = sourceBackup.getBackUpLocation();
		// The instance map is the same object as in the backup record, not a copy, so a change
		// made through either record shows in both.
		this.sourceInstances = sourceBackup.getSourceInstances();
		this.scsBackupHost = sourceBackup.getSCSBackupHost();
		this.scsBackupPath = sourceBackup.getSCSBackupPath();
	}

	public BackupSourceConfig getSourceConfig() {
		return sourceConfig;
	}

	public OperationDetails.OperationStatus getStatus() {
		return status;
	}

	public void setStatus(OperationDetails.OperationStatus status) {
		this.status = status;
	}

	public String getBackUpLocation() {
		return backUpLocation;
	}

	public void setBackUpLocation(String backUpLocation) {
		this.backUpLocation = backUpLocation;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public int getServerSideErrorCode() {
		return serverSideErrorCode;
	}

	public void setServerSideErrorCode(int serverSideErrorCode) {
		this.serverSideErrorCode = serverSideErrorCode;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Map<String, BackupSourceInstanceDetails> getSourceInstances() {
		return sourceInstances;
	}

	public void setSourceInstances(Map<String, BackupSourceInstanceDetails> sourceInstances) {
		this.sourceInstances = sourceInstances;
	}

	public String getSCSBackupHost() {
		return scsBackupHost;
	}

	public void setSCSBackupHost(String scsBackupHost) {
		this.scsBackupHost = scsBackupHost;
	}

	public String getSCSBackupPath() {
		return scsBackupPath;
	}

	public void setSCSBackupPath(String scsBackupPath) {
		this.scsBackupPath = scsBackupPath;
	}

	public float getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(float percentComplete) {
		this.percentComplete = percentComplete;
	}
}
