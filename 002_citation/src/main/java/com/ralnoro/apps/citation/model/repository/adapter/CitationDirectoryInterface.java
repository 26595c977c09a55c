package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;

public interface CitationDirectoryInterface {

    boolean canModifyFolderContents() throws CitationRepositoryException;

    CitationDirectoryInterface createDirectory(String name) throws CitationRepositoryException;

    CitationFileInterface createFile(String name) throws CitationRepositoryException;

    boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException;

    CitationRepositoryInterface getCitationRepository();

    CitationUrl getCitationUrl();

    String getDescription();

    CitationDirectoryInterface[] getDirectories() throws CitationRepositoryException;

    CitationDirectoryInterface getDirectory(String name) throws CitationRepositoryException;

    CitationFileInterface getFile(String name) throws CitationRepositoryException;

    CitationFileInterface[] getFiles() throws CitationRepositoryException;

    EntryInterface getImpl() throws CitationRepositoryException;

    OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException;

    String getName();

    Tree getTree() throws CitationRepositoryException;

    String getUrl();

    void setDescription(String description) throws CitationRepositoryException;
}
