package com.ralnoro.report.repository;

import com.ralnoro.services.information.ServerInterface;

/**
* Provides the interface definitions required for any abstract class that will
* post process content after a content is added to a directory.
*/

public interface AddContentPostProcessorInterface {


    /**
    * Post process the content after it is added to the directory
    *
    * @param user User logged into the server
    * @param entry Entry added to the directory
    * @throws RepositoryException if there are problems, a RepositoryException
    * will be thrown
    */
    
    public void process(ServerInterface user, EntryInterface entry) throws RepositoryException;
    
}
