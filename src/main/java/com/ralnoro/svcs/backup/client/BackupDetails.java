/*
 * Records one backup: the operation details built from a configuration, plus flags for whether it
 * was recovered or is offline and the dates it expired and was verified. The type is fixed to
 * "Backup".
 */
package com.ralnoro.svcs.backup.client;

import java.util.Date;

/**
 * A backup in the history: an operation whose sources were saved to the vault.
 */
public class BackupDetails extends OperationDetails {
	private boolean recovered;
	private boolean offline;
	/**
	 * Both dates stay null until set, and both flags start false.
	 */
	private Date expiredDate;
	private Date verifiedDate;

	public BackupDetails(BackupConfiguration config) {
		super(config);
		// This runs after the superclass constructor, so the type is "Backup" whatever that
		// constructor set.
		setType("Backup");
	}

	public boolean isRecovered() {
		return recovered;
	}

	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public Date getVerifiedDate() {
		return verifiedDate;
	}

	public void setVerifiedDate(Date verifiedDate) {
		this.verifiedDate = verifiedDate;
	}
}
