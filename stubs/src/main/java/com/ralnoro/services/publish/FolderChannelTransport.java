// Stand-in for the platform's services.publish: publishes a package to a channel by writing its entries into the channel's local folder.
package com.ralnoro.services.publish;

import com.ralnoro.services.TransportException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FolderChannelTransport implements ChannelTransportInterface {
	private final File _folder;

	public FolderChannelTransport(File folder) { _folder = folder; }

	/** Writes each entry (and the companions of HTML entries) into a new sub-folder named by the package (else its first entry) and the time. */
	public void publishResultPackage(ResultPackageInterface pkg, boolean notify) throws TransportException {
		try { publish(pkg); } catch (java.rmi.RemoteException e) { throw new TransportException(e.getMessage(), e); }
	}
	private void publish(ResultPackageInterface pkg) throws TransportException, java.rmi.RemoteException {
		String name = pkg.getName() == null && pkg.getEntries().length > 0 ? pkg.getEntries()[0].getName() : String.valueOf(pkg.getName());
		File dir = new File(_folder, name.replaceAll("[\\\\/:*?\"<>|]", "_") + "-" + System.currentTimeMillis());
		if (!dir.mkdirs()) throw new TransportException("cannot create " + dir);
		try {
			for (EntryInterface e : pkg.getEntries()) {
				write(dir, e.getName(), e.getInputStream());
				if (e instanceof HTMLEntry) for (Object c : ((HTMLEntry) e).getCompanionFiles()) write(dir, ((HTMLFile) c).getURL(), ((HTMLFile) c).getInputStream());
			}
			if (pkg.getDescription() != null) Files.write(new File(dir, "description.txt").toPath(), pkg.getDescription().getBytes("UTF-8"));
		} catch (IOException ex) {
			throw new TransportException("cannot publish to " + dir + ": " + ex.getMessage(), ex);
		}
	}
	private static void write(File dir, String name, InputStream in) throws IOException {
		if (in == null) return;
		try (InputStream i = in) { Files.copy(i, new File(dir, new File(name).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING); }
	}
}
