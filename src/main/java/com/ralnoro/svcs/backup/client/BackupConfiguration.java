/*
 * Holds one deployment's backup settings as plain properties with no checks. Fields not set stay
 * null, zero or false, except sources, which starts as an empty list.
 */
package com.ralnoro.svcs.backup.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup configuration of a deployment: its sources, the vault, how long backups are kept,
 * whether scheduled backups run and who is notified.
 */
public class BackupConfiguration {
	private String id;
	/**
	 * The getter returns this list itself, so items added through it change the configuration, and
	 * the setter can replace it with null.
	 */
	private List<BackupSourceConfig> sources = new ArrayList<BackupSourceConfig>();
	private String vaultLocation;
	/**
	 * Zero until set.
	 */
	private int daysToRetainBackups;
	private boolean scheduledBackupsAllowed;
	/**
	 * Null until set, and the array is handed out and taken in without a copy.
	 */
	private String[] emailToList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BackupSourceConfig> getSources() {
		return sources;
	}

	public void setSources(List<BackupSourceConfig> sources) {
		this.sources = sources;
	}

	public String getVaultLocation() {
		return vaultLocation;
	}

	public void setVaultLocation(String vaultLocation) {
		this.vaultLocation = vaultLocation;
	}

	public int getDaysToRetainBackups() {
		return daysToRetainBackups;
	}

	public void setDaysToRetainBackups(int daysToRetainBackups) {
		this.daysToRetainBackups = daysToRetainBackups;
	}

	public boolean isScheduledBackupsAllowed() {
		return scheduledBackupsAllowed;
	}

	public void setScheduledBackupsAllowed(boolean scheduledBackupsAllowed) {
		this.scheduledBackupsAllowed = scheduledBackupsAllowed;
	}

	public String[] getEmailToList() {
		return emailToList;
	}

	public void setEmailToList(String[] emailToList) {
		this.emailToList = emailToList;
	}
}
