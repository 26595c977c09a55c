package com.ralnoro.report.repository;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** 
 * Was an abstraction that eased the use of factory methods in creating type-specific meta-data.
 * @deprecated Rely on the instatiator to do creation.
 */

@Deprecated 
public interface EntryCreatorInterface {
	/**
	 * Every method identifies the entry by repository id and name. The overloads differ by whether
	 * a reference file or a displayed name is given.
	 */
	EntryInterface createEntry(OMRID omrId, DirectoryInterface parentDir, 
						File referenceFile, String entryName);
	EntryInstantiatorInterface createEntryInstantiator(OMRID omrId, String entryName);
	EntryInterface createBogusEntry(OMRID omrId, DirectoryInterface parentDir, 
									File referenceFile, String entryName);
	/**
	 * The method name is spelled "extryExists" in the interface.
	 */
	EntryInstantiatorInterface extryExists(OMRID omrId, String entryName);
	EntryInterface createEntry(OMRID omrId, DirectoryInterface parentDir, 
					String entryName, String displayedName);
	public FileFilter getFileFilter();
}
