// Stand-in for the platform's svcs.metadata.mgmt.client: the options of a metadata backup (comment, reorganize).
package com.ralnoro.svcs.metadata.mgmt.client;

public class BackupOptions implements java.io.Serializable {
	private String _comment;
	private boolean _reorganize;

	public static BackupOptions newOptions(String comment) { BackupOptions o = new BackupOptions(); o._comment = comment; return o; }
	public String getComment() { return _comment; }
	public void setReorganizeRepositories(boolean b) { _reorganize = b; }
	public boolean isReorganizeRepositories() { return _reorganize; }
}
