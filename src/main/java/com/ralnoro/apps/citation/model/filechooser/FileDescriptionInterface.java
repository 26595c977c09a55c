package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.swing.models.remotefileselector.RemoteFileMetadataInterface;

import java.util.Date;
import java.util.List;

/**
 *  FileDescriptionInterface is used when the need is to get info
 *  about a file in the repository. It specifies the metadata
 *  available for files.
 */
public interface FileDescriptionInterface extends RemoteFileMetadataInterface,
		com.ralnoro.swing.models.
		remotefileselector2.RemoteFileMetadataInterface{
	/** @returns The description of the file as stored in the repository itself. */
	public String getDescription();
	/**
	 * The element type of the keyword list is not fixed by this interface.
	 */
	public List getKeywords();
	/**
	 * This URL identifies the file across the chooser's cache and navigation.
	 */
	public CitationUrl getUrl();
	/**
	 * The key is returned untyped, so callers must cast it to the repository's own key type.
	 */
	public Object getKey();

	/**
	 * @returns The type of the file as stored in the repository itself. See
	 *          AbstractFileChooserService for known types. NOTE: the
	 *          return value might not be any of these known values but rather the
	 *          actual Enterprise Repository value (e.g. OLAP Cube (UM))
	 */
	public String getType();

	/** @returns boolean */
	public boolean isFolder();

	/** @returns boolean */
	public boolean isMyFolder();

	/** @returns boolean */
	public boolean isStoredProcess();

	/** @returns boolean */
	public boolean isInfoMap();

	/** @returns InfoMapType */
	public InfoMapType getInfoMapType();

	/** @returns String */
	public String getAuthor();

	/** @returns Date */
	public Date getModifiedDate();

	/** @returns Date */
	public Date getCreationDate();

	/** @returns boolean true if file has backups, false otherwise */
	public boolean isFileWithArchivedVersions();

	/**
	 * Marks whether the entry lives in the repository, as opposed to a local or external file.
	 */
	public boolean isRepositoryFile();

	/** @returns boolean */
	public boolean isWRSReportFile();

	/** @returns boolean */
	public boolean isPDFFile();

	/** @returns boolean */
	public boolean isImageFile();

}
