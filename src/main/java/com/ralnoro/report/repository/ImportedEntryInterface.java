package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * An entry whose transient data can be deleted.
 */

public interface ImportedEntryInterface extends EntryInterface
{
 /**
  * Removes only the transient data; the entry itself stays.
  */
 abstract void deleteTransientData() throws RepositoryException, RemoteException, ServiceException;
}
