package com.ralnoro.svcs.backup.client;

/**
 * A custom directory to back up, with its id.
 */
public class DirectoryDetails {
	private String id;
	private String directoryPath;

	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	public DirectoryDetails(String id, String directoryPath) {
		this.id = id;
		this.directoryPath = directoryPath;
	}

	public String getId() {
		return id;
	}

	public String getDirectoryPath() {
		return directoryPath;
	}
}
