package com.ralnoro.report.render.batch.repository;

import com.ralnoro.report.repository.Repository;

import java.util.Hashtable;

/**
 * This is a Hashtable keyed by repository name, so null keys or values throw in put().
 */
public class Repositories extends Hashtable
{
    /**
     * Retrieve a Repository for a get request
     * 
     * @param repositoryName String used as a lookup key
     * 
     * @return Repository instance of the named repository or null
     */
    public Repository getRepository(String repositoryName)
    {
        if (repositoryName != null) {
            return (Repository) super.get(repositoryName);
        }
        else {
            // A null name returns null instead of throwing, as Hashtable.get would.
            return null;
        }
    }

    /**
     * Store a Repository instance under the named repository name
     * 
     * @param repositoryName String key for storage
     * @param repository Repository instance to store
     */
    public void setRepository(String repositoryName, Repository repository)
    {
        super.put(repositoryName, repository);
    }
}
