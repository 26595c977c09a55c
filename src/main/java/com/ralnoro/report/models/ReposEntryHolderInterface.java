/*
 * Supplies a repository entry and input stream; elements inherit it from ancestors.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.repository.EntryInterface;

import java.io.InputStream;

public interface ReposEntryHolderInterface {
	public abstract InputStream getInput();
	public abstract EntryInterface getEntry();

}
