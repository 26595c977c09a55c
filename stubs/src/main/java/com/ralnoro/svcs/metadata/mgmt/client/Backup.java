// Stand-in for the platform's svcs.metadata.mgmt.client: a backup of the metadata server (a folder holding the objects as XML).
package com.ralnoro.svcs.metadata.mgmt.client;

import java.io.File;

public class Backup extends Operation {
	private final File _folder;

	public Backup(String name, File folder, Status status, String log, double size) { super(name, status, log, size, false); _folder = folder; }
	public File getFolder() { return _folder; }
}
