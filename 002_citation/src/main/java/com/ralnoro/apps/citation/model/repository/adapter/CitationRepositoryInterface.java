package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public interface CitationRepositoryInterface {

    void addListener(RepositoryChangeInterface listener);

    CitationDirectoryInterface createDirectoryFromRoot(String pathFromRoot) throws CitationRepositoryException;

    CitationFileInterface createFile(ReportDescription reportDescription) throws CitationRepositoryException;

    void createFileWouldSucceed(ReportDescription reportDescription) throws CitationRepositoryException;

    void ensureRequiredDirsExist() throws CitationRepositoryException;

    CitationUrl[] getBannerImageUrls() throws CitationRepositoryException;

    CitationDirectoryInterface getDirectory(String url, boolean ensureExists) throws CitationRepositoryException;

    CitationFileInterface getFile(ReportDescription reportDescription) throws CitationRepositoryException;

    ReportDescriptionCache getReportDescriptionCache();

    SessionScopeManager getSessionManager();

    boolean removeListener(RepositoryChangeInterface listener);
}
