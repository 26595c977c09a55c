/*
 * Holds the name, status and size of one saved or restored entry; either constructor may be used,
 * and setters fill in the rest.
 */
package com.ralnoro.svcs.backup.client;

/**
 * One entry (a file, a database, a repository...) saved or restored for a source instance.
 */
public class BackupSourceEntryDetails {
	private String name;
	private OperationDetails.OperationStatus status;
	/**
	 * Stays null after the no-argument constructor; the other constructor and setSize box a
	 * primitive long, so they never leave it null.
	 */
	private Long size;

	public BackupSourceEntryDetails() {
	}

	public BackupSourceEntryDetails(OperationDetails.OperationStatus status, String name, long size) {
		this.status = status;
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OperationDetails.OperationStatus getStatus() {
		return status;
	}

	public void setStatus(OperationDetails.OperationStatus status) {
		this.status = status;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
