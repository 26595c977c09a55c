package com.ralnoro.svcs.backup.client;

/**
 * A recovery in the history: an operation that restored the sources of a backup.
 */
public class RecoveryDetails extends OperationDetails {
	/**
	 * Fixed at construction; there is no setter.
	 */
	private BackupDetails backupDetails;
	private String pauseComments;

	/** A recovery of the given backup (null when not known), in the backup's configuration. */
	public RecoveryDetails(BackupDetails backupDetails) {
		// The config is read inline because the super call must come first. A null backup gives a
		// null config.
		super(backupDetails != null ? backupDetails.getConfig() : null);
		this.backupDetails = backupDetails;
		setType("Recovery");
	}

	public BackupDetails getBackupDetails() {
		return backupDetails;
	}

	public String getPauseComments() {
		return pauseComments;
	}

	public void setPauseComments(String pauseComments) {
		this.pauseComments = pauseComments;
	}
}
