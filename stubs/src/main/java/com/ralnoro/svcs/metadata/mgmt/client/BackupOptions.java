// Stand-in for the platform's svcs.metadata.mgmt.client: options of a metadata backup.
package com.ralnoro.svcs.metadata.mgmt.client;

public class BackupOptions {
}
