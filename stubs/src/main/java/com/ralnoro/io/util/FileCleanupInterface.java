// Stand-in for the platform's io part: registers temporary files for deletion and makes temporary files.
package com.ralnoro.io.util;

import java.io.File;

public interface FileCleanupInterface {
	File newTemporaryFile();

	File newTemporaryFile(int retentionPeriod);

	File newTemporaryFile(int retentionPeriod, String prefix, String suffix);

	void registerFileForDeletion(File file);

	void registerFileForDeletion(File file, int retentionPeriod);

	void deleteNow(File file);

	void deleteAllFilesNow();
}
