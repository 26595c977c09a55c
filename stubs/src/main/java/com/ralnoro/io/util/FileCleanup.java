// Stand-in for the platform's io part: deletes the temporary files registered with it (on request and at exit);
// an application may register its own implementation, which getInstance then hands out.
package com.ralnoro.io.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileCleanup implements FileCleanupInterface {
	private static FileCleanupInterface implementation;
	private static FileCleanup defaultInstance;
	private final Set<File> files = ConcurrentHashMap.newKeySet();

	protected FileCleanup() {
		Runtime.getRuntime().addShutdownHook(new Thread(this::deleteAllFilesNow, "FileCleanup"));
	}

	public static synchronized void registerImplementation(FileCleanupInterface impl) {
		implementation = impl;
	}

	public static synchronized FileCleanupInterface getInstance() {
		if (implementation != null) return implementation;
		if (defaultInstance == null) defaultInstance = new FileCleanup();
		return defaultInstance;
	}

	public File newTemporaryFile() {
		return newTemporaryFile(1);
	}

	public File newTemporaryFile(int retentionPeriod) {
		return newTemporaryFile(retentionPeriod, "tmp", null);
	}

	public File newTemporaryFile(int retentionPeriod, String prefix, String suffix) {
		try {
			File f = File.createTempFile(prefix == null || prefix.length() < 3 ? "tmp" : prefix, suffix);
			registerFileForDeletion(f, retentionPeriod);
			return f;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void registerFileForDeletion(File file) {
		if (file != null) files.add(file);
	}

	/** The retention period is not kept here: the file is deleted on request or at exit. */
	public void registerFileForDeletion(File file, int retentionPeriod) {
		registerFileForDeletion(file);
	}

	public void deleteNow(File file) {
		if (file == null) return;
		files.remove(file);
		delete(file);
	}

	public void deleteAllFilesNow() {
		for (File f : files.toArray(new File[0])) deleteNow(f);
	}

	private static void delete(File f) {
		File[] children = f.isDirectory() ? f.listFiles() : null;
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}
}
