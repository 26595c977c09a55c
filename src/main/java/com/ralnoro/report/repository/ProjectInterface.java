package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Representation of a project for reading or updating information from
 * the information repository.
 * <p>
 * The associated content can be read by calling <code>getInputStream()</code>
 * which returns <code>java.io.InputStream</code>
 * or written using <code>getOutputStream()</code>.
 *
 * @noimplement This interface is not intended to be implemented by clients.
 */
public interface ProjectInterface extends MetadataInterface
{
    /**
     * Gets an <code>InputStream</code> for reading from this
     * project.  You must close each <code>InputStream</code> object
     * as soon as you are finished reading from it.
     *
     * @throws RemoteException
     * @throws ServiceException
     * @throws SecurityException
     * @return An <code>InputStream</code> for reading from this
     * <code>ProjectInterface</code>.
     */
    InputStream getInputStream() throws RemoteException, ServiceException, SecurityException;

    /**
     * Gets an <code>OutputStream</code> for writing to this resource.
     *
     * @throws RemoteException
     * @throws ServiceException
     * @throws SecurityException
     * @return An <code>OutputStream</code> for writing output
     * resources from this object.
     */
    OutputStream getOutputStream() throws RemoteException, ServiceException, SecurityException;

    /**
     * Get all other repository objects that this Project is dependent
     * on.
     *
     * @return A list of {@link MetadataInterface}'s objects this Project is
     * dependent on.
     * @throws ServiceException
     * @throws RemoteException
     */
    List getDependencies() throws ServiceException, RemoteException;

}
