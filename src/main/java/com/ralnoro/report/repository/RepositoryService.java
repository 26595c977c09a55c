/*
 * Base class for repository back ends. Subclasses implement connecting and finding repositories
 * and report repositories by name or by PathUrl. This class only holds a user ID and password that
 * package-private setters store for them. RepositoryFactory creates one subclass and calls connect
 * before any lookup.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.List;

/**
 * An interface between a Repository and a repository service.
 * This interface is for implementing different services, like the Object
 * Metadata Repository (OMR) service.
 *
 */
public abstract class RepositoryService {

    /**
     * Both fields default to the empty string rather than null, and their accessors are
     * package-private, so only classes in this package can set or read them.
     */
    protected String userID = "";
    protected String password = "";

    public RepositoryService() {
    }

    void setUserID(String userID) {
        this.userID = userID;
    }

    String getUserID() {
        return userID;
    }

    void setPassword(String password) {
        this.password = password;
    }

    String getPassword() {
        return password;
    }

    public abstract void connect(String url)
            throws RepositoryIOException, RepositoryException;

    public abstract void disconnect();

    public abstract List getRepositories()
            throws RepositoryException;

    public abstract Repository getRepository(String name)
            throws RepositoryException;

    public abstract List getReportRepositories()
            throws RepositoryException;

    public abstract Repository getReportRepository(String name)
            throws RepositoryException;

    public abstract Repository setupRepository(String name)
            throws RepositoryException;

    public abstract Repository getReportRepository(PathUrl pathUrl)
        throws RepositoryException;
}
