package com.ralnoro.report.repository.visuals;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class opens streams on repository files without showing a dialog.
 *
 * <p>
 */
public class RepositoryConnection
{
    /**
     * Opens a report file and returns an output stream for the file.
     * @return an output stream for the file.
     * @exception NoRepositoryServiceException if an error occurs while
     * registering the Save operation.
     * @exception IllegalSaveException if the application does not support saving.
     * @exception NotFoundException if the save location does not exist or
     * an output stream cannot be retrieved for it.
     */
     public static OutputStream saveFileNoDialog (final String fullFileName)
     throws NoRepositoryServiceException, IllegalSaveException, OutputStreamException, NotFoundException
     {
          OutputStream _fileStream = null;
          try
          {
              // A null session ID is passed here; the two-argument overload passes the caller's
              // session ID instead.
              _fileStream = GenericRepositoryAccess.getOutputStreamOnly(fullFileName, null);
          }
          catch (NoRepositoryServiceException ex)
          {
             // Each catch throws a new exception of the mapped type, so the message and cause of
             // the original are not carried to the caller.
             throw new NoRepositoryServiceException();
          }
          catch (NotFoundException ex)
          {
             throw new NotFoundException();
          }
          catch (OutputStreamException ex)
          {
             // An OutputStreamException from the repository reaches the caller as
             // NotFoundException, although OutputStreamException is still declared in the throws
             // clause.
             throw new NotFoundException();
          }
          catch (IllegalSaveException ex)
          {
             throw new IllegalSaveException();
          }
          // Returns whatever getOutputStreamOnly returned; the caller owns the stream and must
          // close it.
          return _fileStream;
     }

     /**
     * Opens a report file and returns an output stream for the file.
     * @param sessionId current session ID for the repository.
     * @return an output stream for the file.
     * @exception NoRepositoryServiceException if an error occurs while
     * registering the Save operation.
     * @exception IllegalSaveException if the application does not support saving.
     * @exception NotFoundException if the save location does not exist or
     * an output stream cannot be retrieved for it.
     */
     public static OutputStream saveFileNoDialog (final String fullFileName, final String sessionId)
     throws NoRepositoryServiceException, IllegalSaveException, OutputStreamException, NotFoundException
     {
          OutputStream _fileStream = null;
          try
          {
              _fileStream = GenericRepositoryAccess.getOutputStreamOnly(fullFileName, sessionId);
          }
          catch (NoRepositoryServiceException ex)
          {
             throw new NoRepositoryServiceException();
          }
          catch (NotFoundException ex)
          {
             throw new NotFoundException();
          }
          catch (OutputStreamException ex)
          {
             // As in the single-argument overload, a stream failure is reported as
             // NotFoundException.
             throw new NotFoundException();
          }
          catch (IllegalSaveException ex)
          {
             throw new IllegalSaveException();
          }
          return _fileStream;
    }

    /**
     * Opens a report file and returns an input stream for the file.
     * @return an input stream for the file.
     * @exception NoRepositoryServiceException if an error occurs while
     * registering the Open operation.
     * @exception IllegalOpenException if the application does not support opening.
     * @exception InputStreamException if an input stream cannot be retrieved
     * for the specified open location.
     * @exception NotFoundException if the open location does not exist.
     */
     public static InputStream openFileNoDialog (final String fullFileName)
     throws NoRepositoryServiceException, IllegalOpenException, InputStreamException, NotFoundException
     {
          InputStream _fileStream = null;
          try
          {
              // Unlike the save methods, every exception is rethrown as the same type it was
              // caught as, so InputStreamException does reach the caller.
              _fileStream = GenericRepositoryAccess.getInputStreamOnly(fullFileName, null);
          }

          catch (NoRepositoryServiceException ex)
          {
             throw new NoRepositoryServiceException();
          }
          catch (IllegalOpenException ex)
          {
             throw new IllegalOpenException();
          }
          catch (InputStreamException ex)
          {
             throw new InputStreamException();
          }
          catch (NotFoundException ex)
          {
             throw new NotFoundException();
          }
          // The caller owns the returned stream and must close it.
          return _fileStream;
    }

    /**
     * Opens a report file and returns an input stream for the file.
     * @param sessionId current session ID for the repository.
     * @return an input stream for the file.
     * @exception NoRepositoryServiceException if an error occurs while
     * registering the Open operation.
     * @exception IllegalOpenException if the application does not support opening.
     * @exception InputStreamException if an input stream cannot be retrieved
     * for the specified open location.
     * @exception NotFoundException if the open location does not exist.
     */
     public static InputStream openFileNoDialog (final String fullFileName, final String sessionId)
     throws NoRepositoryServiceException, IllegalOpenException, InputStreamException, NotFoundException
     {
          InputStream _fileStream = null;
          try
          {
              _fileStream = GenericRepositoryAccess.getInputStreamOnly(fullFileName, sessionId);
          }

          catch (NoRepositoryServiceException ex)
          {
             throw new NoRepositoryServiceException();
          }
          catch (IllegalOpenException ex)
          {
             throw new IllegalOpenException();
          }
          catch (InputStreamException ex)
          {
             throw new InputStreamException();
          }
          catch (NotFoundException ex)
          {
             throw new NotFoundException();
          }
          return _fileStream;
    }
}
