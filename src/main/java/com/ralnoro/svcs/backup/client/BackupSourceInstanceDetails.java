package com.ralnoro.svcs.backup.client;

import java.util.List;

/**
 * One instance of a source (a server at a host and port) with the entries saved for it and
 * the node that holds its backup.
 */
public class BackupSourceInstanceDetails {
	private String instanceName;
	private String host;
	private String port;
	/**
	 * Null until set.
	 */
	private String backupHoldingNode;
	/**
	 * Null until set. The list is stored as given.
	 */
	private List<BackupSourceEntryDetails> sourceEntries;

	/**
	 * Name, host and port are fixed at construction. The port is kept as a string.
	 */
	public BackupSourceInstanceDetails(String instanceName, String host, String port) {
		this.instanceName = instanceName;
		this.host = host;
		this.port = port;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getBackupHoldingNode() {
		return backupHoldingNode;
	}

	public void setBackupHoldingNode(String backupHoldingNode) {
		this.backupHoldingNode = backupHoldingNode;
	}

	public List<BackupSourceEntryDetails> getSourceEntries() {
		return sourceEntries;
	}

	public void setSourceEntries(List<BackupSourceEntryDetails> sourceEntries) {
		this.sourceEntries = sourceEntries;
	}
}
