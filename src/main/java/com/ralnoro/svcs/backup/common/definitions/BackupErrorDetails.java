package com.ralnoro.svcs.backup.common.definitions;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors of one backup service operation together with the notification sent about them and
 * the messages an error logger generated from them.
 */
public class BackupErrorDetails {

	/**
	 * Never null. It starts empty and the setter turns null into a new empty list, so callers can
	 * iterate without a check.
	 */
	private List<BackupErrorEntry> backupErrorEntries = new ArrayList<BackupErrorEntry>();
	private String mailSubject;
	private String mailToAddress;
	private boolean notified;
	private String formattedErrorMessage;
	private String displayString;

	/**
	 * Appends to the current list, which may be the caller's own list passed to the setter.
	 */
	public void addBackupErrorEntry(BackupErrorEntry entry) {
		backupErrorEntries.add(entry);
	}

	public List<BackupErrorEntry> getBackupErrorEntries() {
		return backupErrorEntries;
	}

	/**
	 * The given list is kept as is, not copied.
	 */
	public void setBackupErrorEntries(List<BackupErrorEntry> entries) {
		backupErrorEntries = entries != null ? entries : new ArrayList<BackupErrorEntry>();
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailToAddress() {
		return mailToAddress;
	}

	public void setMailToAddress(String mailToAddress) {
		this.mailToAddress = mailToAddress;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	/** The complete error message the logger generated (null before generation). */
	public String getFormattedErrorMessage() {
		return formattedErrorMessage;
	}

	public void setFormattedErrorMessage(String formattedErrorMessage) {
		this.formattedErrorMessage = formattedErrorMessage;
	}

	/** The errors as readable text (null before generation). */
	public String getDisplayString() {
		return displayString;
	}

	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}
}
