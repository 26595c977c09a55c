package com.ralnoro.report.repository;

import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

//------------------------------------------------------------------------
//
//   This class creates entry objects based on information
//   passed to us from metadata on the object.
//
//------------------------------------------------------------------------
public class ReportEntryCreator implements ReportEntryCreatorInterface, Serializable {
    /**
     * Fixed id keeps serialized creators compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance of OMREntry.
     * @param entryObject  a metadata interface representing the entry in the repository.
     * @param omrRepositoryId the repository id used when creating the entry.
     * @param ci the content of the entry.
     * @return The newly created entry.
     * @throws RepositoryException
     * @throws RemoteException 
     */
    public EntryInterface createEntry(MetadataInterface entryObject,
                                      OMRID omrRepositoryId,
                                      ContentInterface ci)
              throws RepositoryException, RemoteException {
        // Builds an entry from existing metadata, so it reflects an object already in the
        // repository.
        return new OMREntry(entryObject, omrRepositoryId,ci);
    }

    /**
     * Builds an entry from a name and public type in the given OMI repository, with no existing
     * metadata object.
     */
    public EntryInterface createEntry(String entryName, String publicType,
                                      OMRID fReportRepositoryId,
                                      ContentInterface ci,
                                      OMIRepositoryInterface oMIRepository)
              throws RepositoryException, RemoteException {
        // Either way, the result is always an OMREntry.
        return new OMREntry(entryName, publicType, fReportRepositoryId,ci,oMIRepository);
    }
}
