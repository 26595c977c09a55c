package com.ralnoro.report.repository;

import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

//------------------------------------------------------------------------
//
//   Creates entry objects based on information
//   passed to us from metadata on the object.
//
//------------------------------------------------------------------------
public interface ReportEntryCreatorInterface {
    /**
     * Creates an instance of the Entry or an object that implements the
     * EntryInterface.
     * @param entryObject  a metadata interface representing the entry in the repository.
     * @param reportRepositoryId the repository id used when creating the entry.
     * @param ci the content of the entry.
     * @throws RepositoryException
     * @throws RemoteException 
     * @return The newly created instance of the OMREntry or Entry object, which implements EntryInterface.
     */    
    public EntryInterface createEntry(MetadataInterface entryObject,
                                      OMRID reportRepositoryId,
                                      ContentInterface ci)
         throws RepositoryException, RemoteException;
    
   
    /**
     * Creates an instance of an Entry or an object that implements the
     * EntryInterface.
     * @param entryName  A string with the entry name.
     * 
     * @param publicType A string with the public type of the entry.
     * 
     * @param reportRepositoryId the repository id used when creating the entry.
     * 
     * @param ci the content of the entry.
     * @param oMIRepository the OMI repository holding the entry.
     * @throws RepositoryException
     * @throws RemoteException
     * 
     * @return The newly created instance of the OMREntry or Entry object, which implements EntryInterface.
     */
    public EntryInterface createEntry(String entryName, String publicType,
    		                          OMRID reportRepositoryId,
    		                          ContentInterface ci,
    		                          OMIRepositoryInterface oMIRepository)
        throws RepositoryException, RemoteException;
}
