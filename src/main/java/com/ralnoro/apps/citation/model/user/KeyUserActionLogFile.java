package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

/**
 * <p>
 * A helper class for {@link KeyUserActionLog}
 * to manage the opening of the log file, the rollover of the log file,
 * and writing to the log file.
 * </p>
 *
 */
final class KeyUserActionLogFile {

    // Local Constants
    private static final String _CONTAINER_ELEMENT = PropertyHelper.getProperty( "sas.wrs.keyUserActionLog.topElement", "wrskeyuseractions" ); //$NON-NLS-1$
    private static final String _DEFAULT_FOLDER_LOCATION = PropertyHelper.getProperty( "sas.wrs.pfs.logging.path" ); //$NON-NLS-1$
    private static final String _FOLDER_LOCATION = PropertyHelper.getProperty( "sas.wrs.keyUserActionLog.path", _DEFAULT_FOLDER_LOCATION ); //$NON-NLS-1$
    private static final String _FILE_NAME_BASE = PropertyHelper.getProperty( "wrs.productAppName", "SASWebReportStudio4.2" ); //$NON-NLS-1$
    static final String _FILE_NAME = PropertyHelper.getProperty( "sas.wrs.keyUserActionLog.filename", _FILE_NAME_BASE + "_KeyActions.log" ); //$NON-NLS-1$
    private static final int _MAX_ROLLOVERS = PropertyHelper.getPropertyAsInt( "sas.wrs.keyUserActionLog.rollover.max", -1 ); //$NON-NLS-1$
    /**
     * A value of 0 turns rollover off entirely; any negative value (the default of -1) keeps
     * rollover on but never prunes old rolled-over files.
     */
    private static final boolean _ROLLOVER_ENABLED = ( 0 != _MAX_ROLLOVERS );
    /**
     * Only a non-negative maximum makes old rolled-over files get counted and deleted, so the
     * filter, comparator and pruning task are built only in that case.
     */
    private static final boolean _MANAGED_ROLLOVERS = ( _MAX_ROLLOVERS >= 0 );
    private static final int _ROLLOVER_SIZE_THRESHOLD = PropertyHelper.getPropertyAsInt( "sas.wrs.keyUserActionLog.rollover.sizeKBytes", 4000 );
    /**
     * Kilobytes become bytes, so the default of 4000 gives a limit of 4,096,000 bytes.
     */
    private static final long _ROLLOVER_SIZE_THRESHOLD_IN_BYTES = ( 1024L * _ROLLOVER_SIZE_THRESHOLD );
    private static final int _ROLLOVER_AGE_THRESHOLD = PropertyHelper.getPropertyAsInt( "sas.wrs.keyUserActionLog.rollover.ageHours", 24 ); //$NON-NLS-1$
    /**
     * Hours become milliseconds, so the default of 24 gives 86,400,000 ms.
     */
    private static final long _ROLLOVER_AGE_THRESHOLD_IN_MS = ( 60L * 60L * 1000L * _ROLLOVER_AGE_THRESHOLD );
    private static final long _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS = ( 5L * 60L * 1000L ); // check every five minutes
    private static final long _ROLLOVER_CHECK_FREQUENCY_IN_MS = ( 20L * 60L * 1000L ); // check every twenty minutes
    private static final String _NEWLINE = System.getProperty( "line.separator" ); //$NON-NLS-1$

    // Instance Constants
    private static KeyUserActionLogFile _instance = null;

    // Instance Variables
    private File _logFile; // the log file
    private File _logFolder; // the folder where the log file resides
    private long _fileIsTooOld; // if currentTime() is greater than this value,
                                // the file should be rolled over
    private long _lastFileTooBigCheck; // if currentTime() is less than this
                                       // value, skip a check for the file size
    private int _openWriters; // the number of file writers that are open
    private SimpleDateFormat _rolloverTimeStampFormat;
    private FileFilter _rolloverFileFilter; // filters out all other files in the
                                            // folder
    private Comparator _rolloverFileComparator; // used for sorting rollover
                                                // files into oldest-to-newest
                                                // order
    private Runnable _rolloverFileManager;

    /**
     * Constructor
     */
    private KeyUserActionLogFile() {

        _logFile = null;

        if( null != _FOLDER_LOCATION ) {
            _logFolder = new File( _FOLDER_LOCATION );
        } else {
            _logFolder = new File( System.getProperty( "java.io.tmpdir" ) ); // This may throw a security exception? //$NON-NLS-1$
            getLog().log( Log.WARNING, getL10N().processFormat( "wrs.model.user.KeyUserActionLogFile.missingLogFolder.fmt.txt", _logFolder ) );
        }

        // Long.MAX_VALUE means "never too old" until createLogFile sets a real deadline, so no
        // rollover can start before a file exists.
        _fileIsTooOld = Long.MAX_VALUE;
        // Long.MAX_VALUE also holds off any size check until createLogFile sets the first check
        // time.
        _lastFileTooBigCheck = Long.MAX_VALUE;
        _openWriters = 0;
        _rolloverTimeStampFormat = new SimpleDateFormat( "_yyyyMMdd_HHmmss" ); //$NON-NLS-1$

        if( _MANAGED_ROLLOVERS ) {

            _rolloverFileFilter = new FileFilter() {

                @Override
                public boolean accept( File pathname ) {

                    if( ! pathname.isFile() ) {
                        return false;
                    }

                    // The active log file is not a rolled-over file.
                    if( pathname.getName().equals( _FILE_NAME ) ) {
                        return false;
                    }

                    // Rolled-over names are the active name plus a timestamp suffix, so a prefix
                    // match finds them while the equality test above leaves out the live file.
                    return pathname.getName().startsWith( _FILE_NAME );

                }

            };

            _rolloverFileComparator = new Comparator() {

                @Override
                public int compare( Object o1, Object o2 ) {

                    // Sorting oldest first lets pruning always delete from the front of the list.
                    return Long.compare( ( (File)o1 ).lastModified(), ( (File)o2 ).lastModified() );

                }

            };

            _rolloverFileManager = new Runnable() {

                @Override
                public void run() {

                    pruneRolloverFiles();

                }

            };

        } else {

            _rolloverFileFilter = null;
            _rolloverFileComparator = null;
            _rolloverFileManager = null;

        }

        if( _ROLLOVER_ENABLED ) {
            // The task runs only once, twenty minutes after construction. Later checks happen only
            // when closeOutput is called.
            MultiSessionManager.instance().getTimer().schedule( new TimerTask() {

                @Override
                public void run() {

                    maybeRollover();

                }

            }, _ROLLOVER_CHECK_FREQUENCY_IN_MS );
        }

    } // Constructor

    /*
     * Get an L10N object for the default locale.
     */
    private L10N getL10N() {

        return L10N.getL10N( Locale.getDefault() );

    }

    /**
     * Get an instance of the singleton.
     */
    static KeyUserActionLogFile getInstance() {

        // This check is not synchronized, so two threads calling it for the first time can each
        // build an instance.
        if( null == _instance ) {
            _instance = new KeyUserActionLogFile();
        }

        return _instance;

    }

    /**
     * Accessor with side effect of creating the output
     * @return A Writer for writing to the log file.
     * @throws java.io.IOException if there is a problem while creating the file or writer
     */
    synchronized Writer openOutput()
        throws java.io.IOException {

        // A rollover sets _logFile to null, so the next open starts a fresh file that gets its XML
        // header.
        if( ( null == _logFile ) || ( ! _logFile.exists() ) ) {
            createLogFile();
        }

        return createWriter();

    }

    /**
     * Create the log file and initialize it, if necessary.
     */
    private void createLogFile() {

        if( null == _logFile ) {
            _logFile = new File( _logFolder, _FILE_NAME );
        }

        long lastModified = currentTime();

        if( _logFile.exists() ) {

            // An existing file's age is measured from its last modification, so a restart does not
            // reset the rollover clock.
            lastModified = _logFile.lastModified();

            // If the file isn't already there, the following will be too late.
            // But that's OK, makes the logic a bit simpler.
            if( 0 == lastModified ) {
                lastModified = currentTime();
            }

        } else { // The file doesn't exist. Initialize it.

            initializeLogFile();

        }

        // Example: a file last modified at time T, with the default 24 hours, becomes due for
        // rollover at T + 86,400,000 ms.
        _fileIsTooOld = lastModified + _ROLLOVER_AGE_THRESHOLD_IN_MS;

        // Time-consuming checks on the file size should be done infrequently.
        // But the initial check should be delayed.
        _lastFileTooBigCheck = currentTime() + _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS;

    } // createLogFile

    /**
     * Create the initial content of the log file, to include the XML header
     * and the opening of the "container" element (i.e., the top-level
     * XML element as described in the XML Schema).
     */
    private void initializeLogFile() {

        Writer writer = null;

        try {

            // createWriter raises the open-writer count, and the closeWriter call in the finally
            // block lowers it again, even when the write fails.
            writer = createWriter();

            // XML header
            String[] parts = {
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", _NEWLINE, //$NON-NLS-1$
                "<", _CONTAINER_ELEMENT, ">", _NEWLINE }; //$NON-NLS-1$ //$NON-NLS-2$

            writer.write( makeString( parts ) );

        } catch( IOException ioe ) {

            getLog().log( Log.WARNING, ioe );

        } finally {

            closeWriter( writer );

        }

    } // initializeLogFile

    /**
     * @return Log context for this object
     */
    private Log getLog() {

        return SessionScopeManager.getLogWOSession( this );

    } // getLog

    /**
     * Helper method for concatenating strings
     * @param values to be concatenated
     * @return the concatenated strings
     */
    private String makeString( String[] values ) {

        int length = 0;

        for( int i = 0; i < values.length; i++ ) {
            // This size matches what StringBuffer.append writes for a null element, which is the
            // four characters "null".
            length += ( null == values[ i ] ) ? "null".length() : values[ i ].length(); //$NON-NLS-1$
        }

        StringBuffer buffer = new StringBuffer( length );

        for( int i = 0; i < values.length; i++ ) {
            buffer.append( values[ i ] );
        }

        return buffer.toString();

    } // makeString

    /**
     * Close an open Writer. After closing it, check if the log file needs to be
     * rolled over.
     * @param writer A Writer to close
     */
    synchronized void closeOutput( Writer writer ) {

        closeWriter( writer );

        // Rollover is checked only after the writer is closed, so the file is never renamed while
        // this caller still holds it open.
        maybeRollover();

    }

    /**
     * Rollover the log file if the rollover feature is enabled, the file
     * exists, and the file is too big or too old.
     */
    private synchronized void maybeRollover() {

        if( shouldRollover() ) {
            initiateRollover();
        }

    } // maybeRollover

    /**
     * Determine if the log file needs to be rolled over.
     * @return true if the log file should be rolled over.
     */
    private boolean shouldRollover() {

        return ( _ROLLOVER_ENABLED && logFileExists() && ( fileIsTooOld() || fileIsTooBig() ) );

    }

    /**
     * @return true if the file exists. Note that this check does not verify
     *         that the file is readable and writable (i.e., it doesn't take
     *         file locking into account).
     */
    private boolean logFileExists() {

        return ( null != _logFile );

    }

    /**
     * @return true if the file is old enough to be rolled over
     */
    private boolean fileIsTooOld() {

        return ( currentTime() > _fileIsTooOld );

    }

    /**
     * @return true if the file is large enough to be rolled over
     */
    private boolean fileIsTooBig() {

        // This keeps the file-length call to at most once per interval, because it can be slow.
        if( currentTime() < _lastFileTooBigCheck ) {
            return false;
        }

        // The next check time moves forward by one interval from the last scheduled time, not from
        // now. After a long idle gap, several calls in a row may each check the size.
        _lastFileTooBigCheck += _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS;

        return ( ( _logFile.length() ) > _ROLLOVER_SIZE_THRESHOLD_IN_BYTES );

    } // fileIsTooBig

    /**
     * Rollover the log file. Rollover is one of these actions:
     * <ul>
     * <li>Close this log file</li>
     * <li>Rename this log file</li>
     * </ul>
     */
    synchronized void initiateRollover() {

        // A file that still has open writers is never renamed. Rollover is put off until a later
        // close finds no writers open.
        if( haveOpenWriters() ) {
            return;
        }

        if( null == _logFile ) {
            return; // protect against multiple concurrent rollovers
        }

        // Closing the log file includes putting in some closing text
        // ... so it has to be closed before it is renamed.
        finalizeLogFile();

        // The result of renameTo is ignored. If the rename fails, the old file stays in place
        // holding its closing tag, and the next open appends to it because the file still exists.
        _logFile.renameTo( new File( _logFolder, createRolloverName() ) );

        // Pruning runs on another thread. It takes this object's lock, so it waits until the
        // current rollover has finished.
        manageRolloverFiles();

        // Clearing the field makes logFileExists return false and makes the next openOutput create
        // a new file.
        _logFile = null;

    } // initiateRollover

    /**
     * @return true if there are instances of open writers (i.e., file
     *         descriptors or file locks)
     */
    private boolean haveOpenWriters() {

        return ( _openWriters > 0 );

    }

    /**
     * Put some closing text into the log file.
     */
    private void finalizeLogFile() {

        Writer writer = null;

        try {

            writer = createWriter();

            String[] parts = { "</", _CONTAINER_ELEMENT, ">", _NEWLINE }; //$NON-NLS-1$ //$NON-NLS-2$

            writer.write( makeString( parts ) );

        } catch( IOException ioe ) {

            // Don't try finalizing the log file again. If things are not safe
            // to proceed, that would spawn an unending loop of messages.

            getLog().log( Log.WARNING, ioe );

        } finally {

            closeWriter( writer );

        }

    } // finalizeLogFile

    /**
     * @return the name of the log file if it should be rolled over
     */
    private String createRolloverName() {

        String[] parts = { _FILE_NAME, _rolloverTimeStampFormat.format( new Date() ) };
        return makeString( parts );

    } // createRolloverName

    private void manageRolloverFiles() {

        if( _MANAGED_ROLLOVERS ) {
            ThreadPool.instance().executeAsynchronously( _rolloverFileManager );
        }

    }

    /**
     * Close an open writer (if not null).
     */
    private void closeWriter( Writer writer ) {

        if( null == writer ) {
            return;
        }

        try {

            writer.close();

        } catch( IOException ioe ) {

            // Cannot report the error using getLog(). Go live with the error.
            return;
        } finally {

            // The count goes down even when close fails, so a failed close can never block
            // rollover forever.
            --_openWriters; // Must decrement the writer count regardless!

        }

    } // closeWriter

    /**
     * Create a Writer for the log file. This routine handles the
     * incrementation of the "open writer" count.
     * @return A Writer to the log file.
     * @throws java.io.IOException if the file is not ready for I/O yet
     */
    private Writer createWriter()
        throws java.io.IOException {

        Writer rval = null;

        try {

            // The stream opens in append mode, so the header, the entries and the closing tag all
            // add to the same file.
            rval = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( _logFile, true ), "UTF-8" ) );

        } catch( java.io.UnsupportedEncodingException e ) {

            // This fallback uses the platform's default encoding and truncates the file instead of
            // appending to it.
            rval = new BufferedWriter( new FileWriter( _logFile ) );

        } finally {

            // Cannot know if the writer has truly been opened until buffer is
            // flushed and the lock will not be released until the writer is
            // closed.
            if( null != rval ) {
                // Each non-null writer returned here must be passed to closeWriter exactly once,
                // or the count stays high and rollover never happens.
                ++_openWriters;
            }

        }

        return rval;

    } // createWriter

    /*
     * static accessor to make it clear that this is system time, not RTC
     */
    private static long currentTime() {

        return System.currentTimeMillis();

    }

    /*
     * Remove the oldest rolled-over log files until no more than the
     * configured maximum remain.
     */
    synchronized void pruneRolloverFiles() {

        // listFiles returns null if the folder is missing or cannot be read.
        File[] logFiles = _logFolder.listFiles( _rolloverFileFilter );

        // _MAX_ROLLOVERS is at least 0 here, because this task is created only for managed
        // rollovers.
        if( logFiles.length <= _MAX_ROLLOVERS ) {
            return;
        }

        List files = new ArrayList( logFiles.length );

        for( int i = 0; i < logFiles.length; i++ ) {
            files.add( logFiles[ i ] );
        }

        Collections.sort( files, _rolloverFileComparator );

        while( files.size() > _MAX_ROLLOVERS ) {

            File fileToRemove = ( File )files.remove( 0 );

            // An undeletable file is still taken off the list, so the loop always ends. It is
            // found again on the next prune.
            if( ! fileToRemove.delete() ) {

                getLog().log( Log.WARNING, getL10N().processFormat( "wrs.util.cannotdeletefile.fmt.txt", fileToRemove ) ); //$NON-NLS-1$

            }

        }

    }

}
