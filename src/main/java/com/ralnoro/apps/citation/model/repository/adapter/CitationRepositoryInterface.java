/*
 * Declares a session's access to the report repository: lookups of files and folders by url, path
 * or report description, creation, copy, move, rename and delete of entries, and the caches and
 * listeners that follow changes. EntryCache registers itself through addListener.
 * RRBasedCitationDirectory resolves its children through getEntry, getFile and getDirectory, using
 * urls built from its own url and the child name.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.Repository;

import java.util.List;

/**
 * A session's view of the report repository: its files and folders by url, and the operations
 * on them. Changes are announced to the registered RepositoryChangeInterface listeners.
 */
public interface CitationRepositoryInterface {

    String getName();

    SessionScopeManager getSessionManager();

    // ----- entries

    CitationEntryInterface getEntry(CitationUrl url) throws CitationRepositoryException;

    CitationFileInterface getFile(CitationUrl url) throws CitationRepositoryException;

    CitationFileInterface getFile(String url) throws CitationRepositoryException;

    CitationFileInterface getFile(ReportDescription reportDescription) throws CitationRepositoryException;

    CitationFileInterface getFileIgnoreCache(CitationUrl url) throws CitationRepositoryException;

    CitationFileInterface getFileLightImpl(CitationUrl url, String metadataKey) throws CitationRepositoryException;

    CitationFileInterface getFileLightImpl(NameAndInfo browseMetadata) throws CitationRepositoryException;

    CitationFileInterface getFileLightImpl(String metadataKey) throws CitationRepositoryException;

    /**
     * RRBasedCitationDirectory passes false here when it looks up a child folder by name.
     */
    CitationDirectoryInterface getDirectory(CitationUrl url, boolean create) throws CitationRepositoryException;

    CitationDirectoryInterface getDirectory(String url, boolean ensureExists) throws CitationRepositoryException;

    CitationDirectoryInterface createDirectoryFromRoot(String pathFromRoot) throws CitationRepositoryException;

    CitationFileInterface createFile(ReportDescription reportDescription) throws CitationRepositoryException;

    void createFileWouldSucceed(ReportDescription reportDescription) throws CitationRepositoryException;

    void ensureRequiredDirsExist() throws CitationRepositoryException;

    CitationUrl pathToCitationUrl(String path) throws CitationRepositoryException;

    Repository getRealReportRepository(CitationUrl targetEntry) throws CitationRepositoryException;

    CitationUrl[] getBannerImageUrls() throws CitationRepositoryException;

    RepositoryHealthInfo getRepositoryHealthInfo();

    // ----- operations

    CitationUrl rename(CitationUrl srcUrl, String newName) throws CitationRepositoryException;

    CitationUrl copy(CitationUrl srcUrl, CitationUrl destDirUrl) throws CitationRepositoryException;

    CitationUrl copy(CitationUrl srcUrl, ReportDescription destFileDesc) throws CitationRepositoryException;

    List copy(List srcUrls, CitationUrl destDirUrl) throws CitationRepositoryException, CitationRepositoryMultiException;

    CitationUrl copyWithoutCache(CitationUrl srcUrl, ReportDescription destFileDesc) throws CitationRepositoryException;

    CitationUrl move(CitationUrl srcUrl, CitationUrl destDirUrl) throws CitationRepositoryException;

    List move(List srcUrls, CitationUrl destDirUrl) throws CitationRepositoryException, CitationRepositoryMultiException;

    void delete(CitationUrl url) throws CitationRepositoryException;

    List delete(List urls) throws CitationRepositoryException, CitationRepositoryMultiException;

    // ----- caches and listeners

    ReportDescriptionCache getReportDescriptionCache();

    void updateCaches(CitationUrl url, boolean isFile, int changeCode);

    void updateCaches(RepositoryChangeData change);

    void userInitiatedRefresh(String url);

    /**
     * EntryCache, one such listener, drops the changed url for any change code other than C_ADD
     * and C_CHANGE; for a folder it also drops every cached key that starts with the folder's key
     * and a slash.
     */
    void addListener(RepositoryChangeInterface listener);

    boolean removeListener(RepositoryChangeInterface listener);
}
