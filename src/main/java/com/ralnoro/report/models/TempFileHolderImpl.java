/*
 * Adapts a local file to the entry holder interface. getInput opens a new stream on each call,
 * which the caller must close, and getEntry always returns null.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.repository.EntryInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TempFileHolderImpl implements ReposEntryHolderInterface
{
	public TempFileHolderImpl(File file)
	{
		setFile(file);
	}

	/**
	 * Returns null when no file is set or when opening it fails. The failure is printed, not
	 * thrown.
	 */
	public InputStream getInput()
	{
		try
		{
			if (_file == null)
				return null;
			return new FileInputStream(_file);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public EntryInterface getEntry() {
		return null;
	}

	public void setFile(File file)
	{
		_file = file;
	}

	public File getFile()
	{
		return _file;
	}

	private File _file = null;
}
