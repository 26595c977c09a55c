package com.ralnoro.report.render.helpers;

import com.ralnoro.report.repository.Repository;

import java.util.Hashtable;

/**
 * Repository hash table.
 *
 */
public class Repositories extends Hashtable
{

  /**
  * Gets a repository from a hash table of repositories.
  * @param name Name of the repository being sought
  * @return The repository entry specified by name
  */
  public Repository getRepository(String name)
  {
    // A null name returns null instead of reaching Hashtable.get, which would throw
    // NullPointerException for a null key.
    if(name == null)
    {
      return null;
    }

    return (Repository) super.get(name);
  }

  /**
  * Updates a hash table of repositories with a given name/repository pair.
  * @param name String name of the repository 
  * @param repository Repository object 
  */
  public void setRepository(String name, Repository repository)
  {
    // Hashtable rejects a null name or repository with NullPointerException; an existing name is
    // replaced.
    super.put(name, repository);
  }
}
