package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.render.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The report chunks of one burst report in one format, kept as files in a working directory of
 * their own.
 */
public class ReportChunkManager {

	private final String _reportName;
	private final String _reportFormat;
	private final File _workingDirectory;
	private final List _reportChunks = new ArrayList();
	/**
	 * removeReportChunks never resets this, so chunk indexes keep rising across removals and are
	 * never reused within one manager.
	 */
	private int _nextIndex = 0;

	public ReportChunkManager(String reportName, String reportFormat) throws OutputManagementException {
		_reportName = reportName;
		_reportFormat = reportFormat;
		try {
			// Each manager gets a directory of its own. Chunks of different reports or formats
			// cannot clash even when they share an index.
			_workingDirectory = FileUtil.createTempDirectory("burst");
		} catch (IOException e) {
			throw new OutputManagementException(e, RB.getStringResource("ReportChunkManager.constructor.IOException.txt"));
		}
	}

	public String getReportName() {
		return _reportName;
	}

	/** "html" or "pdf". */
	public String getReportFormat() {
		return _reportFormat;
	}

	public ReportChunk newReportChunk() {
		ReportChunk reportChunk = new ReportChunk(_nextIndex++, _workingDirectory, _reportFormat);
		_reportChunks.add(reportChunk);
		return reportChunk;
	}

	public boolean isEmpty() {
		return _reportChunks.isEmpty();
	}

	/** The report chunks (ReportChunk) in the order they were created. */
	public Iterator iterator() {
		return _reportChunks.iterator();
	}

	/** Deletes the files of all chunks; new chunks can be created afterwards. */
	public void removeReportChunks() {
		// listFiles returns null when the directory is gone or unreadable. In that case no file is
		// deleted but the chunk list is still cleared.
		File[] files = _workingDirectory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
		}
		_reportChunks.clear();
	}

	/** Deletes the chunks and the working directory. */
	public void dispose() {
		removeReportChunks();
		// File.delete removes only empty directories, which is why the files are removed first.
		_workingDirectory.delete();
	}

	/**
	 * Children go before their parent for the same reason. For a plain file, listFiles returns
	 * null and only the file itself is deleted.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		file.delete();
	}
}
