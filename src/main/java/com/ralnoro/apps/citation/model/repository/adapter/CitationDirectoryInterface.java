/*
 * Declares what callers can do with a repository folder: create, find, list and delete its
 * entries, check permissions and names, and read or change its metadata (description,
 * metadata-server folder and tree). RRBasedCitationDirectory is the implementation shown.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * A folder of the report repository.
 */
public interface CitationDirectoryInterface extends CitationEntryInterface {

    CitationDirectoryInterface createDirectory(String name) throws CitationRepositoryException;

    CitationFileInterface createFile(String name) throws CitationRepositoryException;

    /**
     * In RRBasedCitationDirectory, a name that already exists in any case returns the existing
     * file when overwrite is true and fails with ALREADY_EXISTS otherwise.
     */
    CitationFileInterface createFile(String name, boolean overwrite) throws CitationRepositoryException;

    /** Deletes the entries the filter accepts. */
    void delete(RepositoryMetadataFilter filter) throws CitationRepositoryException;

    /**
     * The comparison ignores case: RRBasedCitationDirectory lower-cases both the listed names and
     * the argument.
     */
    boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException;

    CitationDirectoryInterface[] getDirectories() throws CitationRepositoryException;

    CitationDirectoryInterface getDirectory(String name) throws CitationRepositoryException;

    CitationEntryInterface getEntry(String name) throws CitationRepositoryException;

    CitationFileInterface getFile(String name) throws CitationRepositoryException;

    CitationFileInterface[] getFiles() throws CitationRepositoryException;

    /** The files of the given type, and optionally those of no known type. */
    CitationFileInterface[] getFiles(Object type, boolean returnUnknownTypesToo) throws CitationRepositoryException;

    /**
     * RRBasedCitationDirectory requires both the session's save capability and the
     * write-member-metadata permission.
     */
    boolean canModifyFolderContents() throws CitationRepositoryException;

    FolderInterface getInfoServiceFolder() throws CitationRepositoryException;

    String getDescription();

    void setDescription(String description) throws CitationRepositoryException;

    Tree getTree() throws CitationRepositoryException;
}
