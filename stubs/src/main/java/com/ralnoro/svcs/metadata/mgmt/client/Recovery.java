// Stand-in for the platform's svcs.metadata.mgmt.client: a recovery of the metadata server from a backup.
package com.ralnoro.svcs.metadata.mgmt.client;

public class Recovery extends Operation {
	public Recovery(String name, Status status, String log, double size) { super(name, status, log, size, false); }
}
