// Stand-in for the platform's svcs.metadata.mgmt.client: backs up the in-memory metadata server to a folder and recovers it from one.
package com.ralnoro.svcs.metadata.mgmt.client;

import com.ralnoro.metadata.remote.MdModel;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MetadataBackupService {
	public static final String BACKUP_DIR_PROPERTY = "ralnoro.metadata.backup.dir";
	private File _root;

	/** Backups go under the folder the system property ralnoro.metadata.backup.dir names. */
	public MetadataBackupService() { String p = System.getProperty(BACKUP_DIR_PROPERTY); _root = p == null ? null : new File(p); }
	public void setBackupDirectory(String folder) { _root = new File(folder); }

	private File root() {
		if (_root == null) throw new IllegalStateException("no backup folder: set the system property " + BACKUP_DIR_PROPERTY);
		return _root;
	}
	/** Writes all objects to <name>/metadata.xml and a log to <name>/backup.log. */
	public Backup backup(BackupOptions options) throws IOException {
		String name = "Backup_" + new SimpleDateFormat("yyyy-MM-dd'T'HH_mm_ss_SSS").format(new Date());
		File dir = new File(root(), name);
		if (!dir.mkdirs()) throw new IOException("cannot create " + dir);
		File data = new File(dir, "metadata.xml"), log = new File(dir, "backup.log");
		MdModel.get().save(data);
		Files.write(log.toPath(), ("Backup " + name + " of the metadata server" + (options.getComment() == null ? "" : ": " + options.getComment()) + "\n").getBytes("UTF-8"));
		return new Backup(name, dir, Operation.Status.SUCCESS, log.getPath(), data.length());
	}
	public String getAbsoluteBackupDirectory(Backup b) { return b.getFolder().getAbsolutePath(); }
	/** The backup of that name, else null. */
	public Backup getBackupByName(String name) {
		File dir = new File(root(), name), data = new File(dir, "metadata.xml");
		return data.isFile() ? new Backup(name, dir, Operation.Status.SUCCESS, new File(dir, "backup.log").getPath(), data.length()) : null;
	}
	/** Replaces all objects of the metadata server by those of the backup. */
	public Recovery recover(Backup b, RecoveryOptions options) throws IOException {
		File data = new File(b.getFolder(), "metadata.xml"), log = new File(b.getFolder(), "recovery-" + System.currentTimeMillis() + ".log");
		MdModel.get().replaceWith(data);
		Files.write(log.toPath(), ("Recovered the metadata server from " + b.getName() + "\n").getBytes("UTF-8"));
		return new Recovery(b.getName(), Operation.Status.SUCCESS, log.getPath(), data.length());
	}
}
