package com.ralnoro.svcs.backup.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One source of a backup: its type and the node (host and configuration directory) it is on,
 * with the properties and application contexts the source needs.
 */
public class BackupSourceConfig {
	/** The kinds of source a backup saves. */
	public enum BackupSource {
		METADATASERVER, CONTENTSERVER, DATABASE, CONFIGDIR, CUSTOMDIR
	}

	private BackupSource sourceType;
	/**
	 * Null until set.
	 */
	private BackupSourceNode backupSourceNode;
	/**
	 * Properties and context map both start empty, never null after construction.
	 */
	private Properties properties = new Properties();
	private Map<String, String> contextMap = new HashMap<String, String>();
	private boolean contextPropogationRequired;

	public BackupSource getSourceType() {
		return sourceType;
	}

	public void setSourceType(BackupSource sourceType) {
		this.sourceType = sourceType;
	}

	public BackupSourceNode getBackupSourceNode() {
		return backupSourceNode;
	}

	public void setBackupSourceNode(BackupSourceNode backupSourceNode) {
		this.backupSourceNode = backupSourceNode;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * There is no setter. Callers fill this same map through the getter.
	 */
	public Map<String, String> getContextMap() {
		return contextMap;
	}

	public boolean isContextPropogationRequired() {
		return contextPropogationRequired;
	}

	public void setContextPropogationRequired(boolean contextPropogationRequired) {
		this.contextPropogationRequired = contextPropogationRequired;
	}
}
