package com.ralnoro.report.output.management.publishing.channels;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A result package to publish to channels, together with the stream or file its content comes
 * from and the number of days it is to stay on the channels; dispose releases the source.
 */
public class ResultPackageWrapper {

	private final ResultPackageInterface _resultPackage;
	private final InputStream _sourceStream;
	private final File _sourceFile;
	/**
	 * -1 means not given; PublishingManager sets only ages above 0.
	 */
	private int _channelAge = -1;

	/**
	 * dispose closes this stream, so do not close it elsewhere while the package is in use.
	 */
	public ResultPackageWrapper(ResultPackageInterface resultPackage, InputStream sourceStream) {
		_resultPackage = resultPackage;
		_sourceStream = sourceStream;
		_sourceFile = null;
	}

	public ResultPackageWrapper(ResultPackageInterface resultPackage, File sourceFile) {
		_resultPackage = resultPackage;
		_sourceStream = null;
		_sourceFile = sourceFile;
	}

	public ResultPackageInterface getResultPackage() {
		return _resultPackage;
	}

	/** Days the package is to stay on the channels; negative when not given. */
	public int getChannelAge() {
		return _channelAge;
	}

	public void setChannelAge(int channelAge) {
		_channelAge = channelAge;
	}

	/** Closes the source stream; a source file is left to its owner. */
	public void dispose() {
		// A file-based wrapper does nothing here. Close errors are only logged, so dispose in a
		// finally block cannot hide an earlier exception.
		if (_sourceStream != null) {
			try {
				_sourceStream.close();
			} catch (IOException e) {
				Logger.warn(e.getMessage(), e);
			}
		}
	}
}
