/*
 * Describes a host and configuration directory pair, which is the identity used by equals and
 * hashCode, together with tier flags, install paths and an OS type set through setters. A node is
 * built from the two parts or parsed from one "host|configDir" string. Host and directory have no
 * setters, so a node's identity cannot change after it is added to a hash set.
 */
package com.ralnoro.svcs.backup.client;

/**
 * A machine of the deployment that holds backup sources, identified by its host name and
 * configuration directory, with what the backup server needs to know about it.
 */
public class BackupSourceNode {
	private String hostName;
	private String configDirPath;
	private String nickName;
	private String sasHome;
	private String sasRoot;
	private String osType;
	private boolean midTier;
	private boolean metadataTier;
	private boolean metadataCluster;
	private boolean primary;
	private String levUtilitiesDir;
	private String platformTypesInstallDir;
	private String appDataFolder;

	public BackupSourceNode(String hostName, String configDirPath) {
		this.hostName = hostName;
		this.configDirPath = configDirPath;
	}

	/** A node written as "host|configDir", the form kept in the list of configured hosts. */
	public BackupSourceNode(String hostNameAndConfigDir) {
		// Splits at the first bar. "hostA|/opt/cfg" gives host "hostA" and directory "/opt/cfg",
		// and "hostA|x|y" gives directory "x|y". With no bar, the whole string is the host and the
		// directory is null.
		int bar = hostNameAndConfigDir.indexOf('|');
		this.hostName = bar < 0 ? hostNameAndConfigDir : hostNameAndConfigDir.substring(0, bar);
		this.configDirPath = bar < 0 ? null : hostNameAndConfigDir.substring(bar + 1);
	}

	public String getHostName() {
		return hostName;
	}

	public String getConfigDirPath() {
		return configDirPath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSasHome() {
		return sasHome;
	}

	public void setSasHome(String sasHome) {
		this.sasHome = sasHome;
	}

	public String getSasRoot() {
		return sasRoot;
	}

	public void setSasRoot(String sasRoot) {
		this.sasRoot = sasRoot;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public boolean isMidTier() {
		return midTier;
	}

	public void setMidTier(Boolean midTier) {
		this.midTier = midTier;
	}

	public boolean isMetadataTier() {
		return metadataTier;
	}

	public void setMetadataTier(boolean metadataTier) {
		this.metadataTier = metadataTier;
	}

	public boolean isMetadataCluster() {
		return metadataCluster;
	}

	public void setMetadataCluster(boolean metadataCluster) {
		this.metadataCluster = metadataCluster;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setIsPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getLevUtilitiesDir() {
		return levUtilitiesDir;
	}

	public void setLevUtilitiesDir(String levUtilitiesDir) {
		this.levUtilitiesDir = levUtilitiesDir;
	}

	public String getPlatformTypesInstallDir() {
		return platformTypesInstallDir;
	}

	public void setPlatformTypesInstallDir(String platformTypesInstallDir) {
		this.platformTypesInstallDir = platformTypesInstallDir;
	}

	public String getAppDataFolder() {
		return appDataFolder;
	}

	public void setAppDataFolder(String appDataFolder) {
		this.appDataFolder = appDataFolder;
	}

	/** Nodes are equal when host names (ignoring case) and configuration directories are. */
	public boolean equals(Object obj) {
		if (!(obj instanceof BackupSourceNode)) {
			return false;
		}
		BackupSourceNode other = (BackupSourceNode) obj;
		// Host names compare without case, so "HOSTA" and "hosta" with the same directory are one
		// node. Directories compare exactly, and two null values match.
		return (hostName == null ? other.hostName == null : hostName.equalsIgnoreCase(other.hostName))
				&& (configDirPath == null ? other.configDirPath == null : configDirPath.equals(other.configDirPath));
	}

	/**
	 * The host is lowercased so that nodes equals treats as equal also hash alike, which keeps
	 * sets of nodes free of case variants. The host hash is multiplied by 31 before the directory
	 * hash is added.
	 */
	public int hashCode() {
		return (hostName == null ? 0 : hostName.toLowerCase().hashCode()) * 31
				+ (configDirPath == null ? 0 : configDirPath.hashCode());
	}

	/**
	 * A null host or directory prints as "null", as string concatenation does.
	 */
	public String toString() {
		return hostName + " : " + configDirPath;
	}
}
