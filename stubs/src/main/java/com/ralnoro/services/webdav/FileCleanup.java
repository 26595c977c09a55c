// Stand-in for the platform's services.webdav: temporary files for WebDAV transfers (the implementation registered, else the io one).
package com.ralnoro.services.webdav;

import com.ralnoro.io.util.FileCleanupInterface;

public class FileCleanup {
	private static FileCleanupInterface implementation;

	public static synchronized void registerImplementation(FileCleanupInterface impl) { implementation = impl; }
	public static synchronized FileCleanupInterface getInstance() {
		return implementation != null ? implementation : com.ralnoro.io.util.FileCleanup.getInstance();
	}
}
