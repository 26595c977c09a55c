/*
 * Declares, without implementing, the operations a concrete directory subclass must supply:
 * looking up and creating child directories, and listing entries either as a returned name array
 * or into a caller's list. It adds no state of its own to Entry.
 */
package com.ralnoro.report.repository;

import java.util.List;

public abstract class Directory extends Entry implements DirectoryInterface
{
    public abstract DirectoryInterface getDirectory( String name )
        throws RepositoryNotFoundException,
               RepositoryException,
               SecurityException;

    public abstract DirectoryInterface createDirectory( String name )
        throws RepositoryCreateException,
               RepositoryIllegalNameException,
               RepositoryLockedException,
               RepositoryDuplicateNameException,
               RepositoryException,
               SecurityException;

    public abstract String[] list()
        throws RepositoryException,
               SecurityException;

    public abstract void list( List entries )
        throws RepositoryException,
               SecurityException;

    public abstract String[] list( RepositoryFilter filter )
        throws RepositoryException,
               SecurityException;

    /**
     * Fills the caller's list instead of returning an array, applying both a filter and a sort
     * order.
     */
    public abstract void list( List entries,
                               RepositoryFilter filter,
                               SortOrder sortOrder )
        throws RepositoryException,
               SecurityException;
}
