package com.ralnoro.report.repository;

/**
 * An interface to user information to a repository service.
 * This interface is for implementing different services to
 * pass user information, like User Name
 *
 */
public abstract class RepositoryUserInformation {

    public RepositoryUserInformation() {
    }

    /**
     * Implementations may throw any exception, SecurityException included.
     */
    public abstract String getUserName() throws SecurityException, Exception;
}
