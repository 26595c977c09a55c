/*
 * Tracks temporary files and folders and deletes each one once its retention time has passed,
 * including files left over from an earlier run. getInstance builds a single instance. Its
 * constructor replays the old deletions journal, opens a fresh journal, picks a new base folder
 * and starts a daemon cleanup thread. Registered files are kept in two maps that
 * executeRegisterFileForDeletion and executeCleanup keep in step: a sorted map from termination
 * date to a list of files, and a map from file to date. At each interval the thread deletes the
 * files that are due, journals each removal, and grows the set of round-robin subfolders that
 * newTemporaryFile fills. Journal lines pass through a queue to a writer thread until shutdown
 * switches the journal to direct writes.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.io.util.FileCleanupInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class FileCleanup implements FileCleanupInterface {
    /**
     * Retention times in milliseconds (minutes times getMultiplier) for retentionPeriod <= 0, == 1
     * and >= 2; they stay zero until doSetFileDeletion(true) loads them.
     */
    private long    _cleanupRetentionShort;
    private long    _cleanupRetentionMedium;
    private long    _cleanupRetentionLong;
    private TempDirs _tmpDirs;
    /**
     * Termination Date to List of File, ordered by date, so executeCleanup can stop at the first
     * date that is still in the future; guarded by synchronizing on the map itself.
     */
    private SortedMap _cleanupMap;
    /**
     * File to termination Date, the reverse index of _cleanupMap, used to find and replace a
     * file's existing entry; null until cleanup is first enabled.
     */
    private ConcurrentHashMap _filesToCleanup;
    /**
     * Milliseconds between cleanup runs, and also the boundary that termination times are rounded
     * up to.
     */
    private long    _cleanupInterval;
    /**
     * __performCleanup gates both deletion runs and new registrations, while __cleanupStarted
     * ensures the maps and the cleanup thread are created only once.
     */
    private boolean __performCleanup;
    private boolean __cleanupStarted;

    public static final String CLEANUP_INTERVAL_MINUTES_PROPERTY =
            "webreportstudio.file.cleanup.interval";

	private static final String
							_CLEANUP_THREAD_NAME = "webreportstudio.file.cleanup";

	private static final int	_MS_PER_SEC  = 1000,
								_SEC_PER_MIN = 60,
								_MS_PER_MIN  = _MS_PER_SEC * _SEC_PER_MIN,
								_DEFAULT_CLEANUP_INTERVAL_MIN = 5;

	private static final String	_JOURNAL_FILE_NAME = "wrs.deletions.journal";

	private static final String	_ADD_PREFIX    = "+",
						 		_REMOVE_PREFIX = "-";

	/**
	 * Both prefixes are one character long, so this single length strips either one from a journal
	 * line.
	 */
	private static final int	_PREFIX_LENGTH   = _ADD_PREFIX.length();

	private JournalHandler _journalHandler;

	private static FileCleanup _instance = null;
	private static boolean _accelerated = false;
	
	/**
	 * When accelerated, one configured "minute" becomes 500 ms instead of 60000 ms.
	 */
	private final static int _acceleratedMultiplier = 500;

	private static final boolean USE_DATE_BASED_FOLDER;
	private static final boolean USE_THREADED_STARTUP;
	private static final int TARGET_MAX_FILES_PER_FOLDER;
	
	static {
		// Read once at class load; changing these properties later has no effect on a running
		// instance.
		USE_DATE_BASED_FOLDER = PropertyHelper.getPropertyAsBool("wrs.fileCleanup.useDateBasedFolderName", true);
		USE_THREADED_STARTUP = PropertyHelper.getPropertyAsBool("wrs.fileCleanup.useThreadedStartup", false);
		TARGET_MAX_FILES_PER_FOLDER = PropertyHelper.getPropertyAsInt("wrs.fileCleanup.targetMaxFilesPerFolder", 500);
	}
	
	private FileCleanup() {
		try
		{
			// Prevent multiple clients from calling this last method and spinning off multiple threads.
			__cleanupStarted = false;
			
			// The journal must exist before TempDirs is built, because the TempDirs constructor
			// writes the base folder to it. startup also deletes files that the previous journal
			// still lists.
			_journalHandler = new JournalHandler();
			_journalHandler.startup();
	
			// Returns a folder name not yet on disk, so this run never shares a base folder with
			// an earlier one.
			File tmpFileBaseDir = setTmpFileDirectory();
			_tmpDirs = new TempDirs(tmpFileBaseDir);
			
			TempFileManager.cleanUserFolder();
			
	        print(Log.WARN, toString());
	
			// Loads the interval and retention values, creates both maps and starts the cleanup
			// thread; until this runs, registering a file would hit null maps.
			doSetFileDeletion(true);
		}
		catch ( RuntimeException e)
		{
			e.printStackTrace();
			// The stack trace is printed here because getInstance may be called where the rethrown
			// exception is not logged.
			throw e;
		}
	}
	
	private L10N getL10N() {
		return L10N.getL10N((Locale)null);
	}

	private File setTmpFileDirectory() {
		
		// For the sas.wrs.tmpfiles folder, use date based prefix.
		String wrsTmpRoot = TempFileManager.getTempRoot();
		// The product folder is chosen by Capabilities, so the viewer and the full product keep
		// their temporary files apart.
		String productDirName = getStaticTempFolder();

		File productTmp = new File( wrsTmpRoot, productDirName);
		
		String dateTime;
		
		// With date-based names the folder looks like "d" plus yyyyMMdd_HHmm; without them it is
		// just "d".
		if (USE_DATE_BASED_FOLDER) {
			dateTime = getDateTimeStamp();
		} else {
			dateTime = "";
		}
		
		File rval = null;
		
		int nextDir = 1;
		// Tries "dX", then "dX_2", "dX_3" and so on until a name does not exist. For example, if
		// "d" and "d_2" are present, the result is "d_2" replaced by "d_3".
		while (rval==null) {
			
			String dirName = new StringBuffer().append("d").append(dateTime).toString();	
			
			if (nextDir > 1) {
				dirName = new StringBuffer(dirName).append("_").append(nextDir).toString();
			}
					
			rval = new File(productTmp, dirName);
			if (rval.exists()) {
				rval=null;
				nextDir++;
			}
		}

		prune(rval);
		
		return rval;
	}
	

	public static String getStaticTempFolder() {
		if (Capabilities.isViewerProductStatic()) {
			return "sas.wrv.tmpfiles";
		}
		else {
			return "sas.wrs.tmpfiles";
		}
	}
	
	/**
	 * Pads only values 0 to 9 to two digits: 7 becomes "07" and 12 stays "12". A four-digit year
	 * passes through unchanged.
	 */
	private static String twoChar(int i) {
		String rval;
		if (i >= 10) {
			rval = String.valueOf(i);
		}
		else {
			rval = new StringBuffer().append("0").append(String.valueOf(i)).toString();
		}
		
		return rval;
	}
	
	private String getDateTimeStamp() {
		
		Calendar now = Calendar.getInstance();
		StringBuilder rval = new StringBuilder();
		
		// yyyyMMdd_HHmm
		rval.append(twoChar(now.get(Calendar.YEAR)))
			.append(twoChar(1 + now.get(Calendar.MONTH)))
			.append(twoChar(now.get(Calendar.DAY_OF_MONTH)))
			.append('_')
			.append(twoChar(now.get(Calendar.HOUR_OF_DAY)))
			.append(twoChar(now.get(Calendar.MINUTE)));

		return rval.toString();
	}

	/**
	 * Synchronized, so concurrent first callers build only one instance and its startup, which
	 * deletes stale files and starts threads, runs once.
	 */
	public static synchronized FileCleanup getInstance() {
		if ( _instance == null ) {
			_instance = new FileCleanup();
			// Register self with the following packages.
			com.ralnoro.io.util.FileCleanup.registerImplementation( _instance );
			com.ralnoro.services.webdav.FileCleanup.registerImplementation( _instance );
		}
		return _instance;
	}

    /**
     * Deletes every registered file without retrying failures and without removing map entries; a
     * later cleanup run finds those files gone and journals them as removed. Before cleanup is
     * enabled the map is null, and the resulting exception is swallowed.
     */
    public void deleteAllFilesNow() {
        try
        {
            Iterator iter = _filesToCleanup.keySet().iterator();
			/* note that we are directly iterating over the keyset of the
			 * concurrent map. This is as strongly consistent as iterating over
			 * the values of a regular HashMap (i.e. weak.)
			 * */
			for ( ; iter.hasNext() ; )
				executeFileDelete((File) iter.next(), false );
        }
        catch (RuntimeException e) {/*silently eat*/}
    }

	/**
	 * retry=true means a file that cannot be deleted is rescheduled with short retention, moved
	 * earlier if needed.
	 */
	public void deleteNow(File file) {
        try
        {
			if ( file != null )
				executeFileDelete(file, true );
        }
        catch ( RuntimeException e) {/*silently eat*/}
	}

    /**
     * A retention of 1 ms rounds up to the next interval boundary, so the file goes out on the
     * next or following run.
     */
    public void deleteSoon(File file) {
        try {
            if (file == null)
                return;
            /* Schedule the file for the next cleanup run, even if that is
             * earlier than its current termination date. */
            executeRegisterFileForDeletion( file, 1, true);
        }
        catch ( RuntimeException e) {/*silently eat*/}
    }

    public File newTemporaryFile() {
		return newTemporaryFile(1);
	}

	public File newTemporaryFile(int retentionPeriod) {
		return newTemporaryFile(retentionPeriod, "tmp", "file");
	}

	/**
	 * File.createTempFile rejects prefixes shorter than three characters, so those (and null) fall
	 * back to "tmp". Each call takes the next subfolder from TempDirs in round robin. On
	 * IOException the subfolders are recreated on disk and creation is tried once more; if that
	 * also fails, null is returned.
	 */
	public File newTemporaryFile(int retentionPeriod, String prefix, String suffix) {
		File temp = null;
		String workingPrefix = prefix;
		if(prefix == null || prefix.length() < 3) {
			workingPrefix = "tmp";
		}
		try {
			temp = File.createTempFile(workingPrefix, suffix, _tmpDirs.getTmpDir());
		} catch (SecurityException e) {
			/* temp stays null here; registering a null file is ignored */
			e.printStackTrace();
		} catch (IOException ioe) {
			try {
	            print(Log.WARN, new StringBuffer().append("WRS FileCleanup could not create temporary file (prefix=\"").append(prefix).append("\", suffix=\"").append(suffix).append("\", directory=\"").append(_tmpDirs.getTmpDir()).append("\")").toString());
				ioe.printStackTrace();
				_tmpDirs.ensureDirs();
				temp = File.createTempFile(workingPrefix, suffix, _tmpDirs.getTmpDir());
			}
			catch (Exception e) {/*final catch all*/ e.printStackTrace(); }
		}
		registerFileForDeletion(temp, retentionPeriod);
		return temp;
    }

    public void registerFileForDeletion(File file) {
		registerFileForDeletion(file, 1);
	};

	/**
	 * retentionPeriod selects a tier: <= 0 is short, 1 is medium and >= 2 is long, with defaults
	 * of 15, 30 and 720 minutes. An existing later termination is kept.
	 */
	public void registerFileForDeletion(File file, int retentionPeriod) {
        try {
            if (file == null)
                return;
            long retention = _cleanupRetentionMedium;
            if (retentionPeriod <= 0)
                retention = _cleanupRetentionShort;
            else if (retentionPeriod >= 2)
                retention = _cleanupRetentionLong;
            executeRegisterFileForDeletion(file, retention, false );
        } catch (RuntimeException e) {/*silently eat*/}
	}

	public long getFileDeletionRetentionInMinutes() {
		return getFileDeletionRetentionInMinutes(1);
	}

	/**
	 * Returns null for an unregistered file or before cleanup is enabled.
	 */
	public Date getTerminationDate(File file) {
		Date result = null;
		if ( this._filesToCleanup != null )
			result = (Date)this._filesToCleanup.get( file );
		return( result );
	}

    public synchronized boolean isFileDeletionEnabled() {
		return __performCleanup;
	}


	/**
	 * If the folder exists and exceptionIfExists is false, an existing directory is reused and
	 * registered exactly like a new one, while an existing plain file causes an IOException. The
	 * retention tier follows registerFileForDeletion.
	 */
	public File newTemporaryFolder(SessionScopeManager sessionOrNull, int retentionPeriod, String folderName, boolean exceptionIfExists)
																throws IOException, FileNotFoundException
	{
		File tempRoot = TempFileManager.getTempDir(sessionOrNull);
		File folder = new File(tempRoot, folderName);
		if (folder.exists())
			if ( exceptionIfExists )
				throw( new IOException(new StringBuffer().append("folder (").append(folderName).append(") already exists").toString()));
			else if ( folder.isDirectory() == false )
				throw( new IOException(new StringBuffer().append("Cannot create folder, (").append(folderName).append(") is a file.").toString()));
			else
				;	/* if it is a directory, we will silently return the folder
			         * which exists exactly as if we created it ourselves
			 		 */
		else
			if ( folder.mkdirs() == false )
				throw( new FileNotFoundException(new StringBuffer().append("Cannot create folder (").append(folderName).append("), mkdirs failed").toString()));
		registerFileForDeletion(folder, retentionPeriod);
		return folder;
	}

	/**
	 * Tries folderName, folderName1, folderName2 and so on until one does not exist, then creates
	 * it. For example, with "rep" and "rep1" taken, it returns "rep2". The FileNotFoundException
	 * catch must come before the IOException catch, since it is a subclass: a failed mkdirs
	 * aborts, while "already exists" moves on to the next suffix.
	 */
	public File newTemporaryFolder(SessionScopeManager sessionOrNull, int retentionPeriod, String folderName)
																throws FileNotFoundException
	{
		int	i = 0;
		File rval = null;

		while ( rval == null )
			{
			try
				{
				String folderNameToUse = (i > 0)
                        ? new StringBuffer().append(folderName).append(i).toString() : folderName;
				rval = newTemporaryFolder(sessionOrNull, retentionPeriod, folderNameToUse, true );
				}
			catch (FileNotFoundException e)
				{ throw( e ); }
			catch (IOException e) { }
			i++;
			}
		return rval;
	}

	/**
	 * After the first enable, this only toggles __performCleanup. While disabled, due files are
	 * not deleted and new registrations are not recorded.
	 */
	public synchronized void setFileDeletion(boolean value) {
        print(Log.WARN,
                getL10N().getString(value ? "wrs.util.automaticfilecleanupenabled.txt" :
                "wrs.util.automaticfilecleanupdisabled.txt"));
        doSetFileDeletion(value);
    }

	/**
	 * Sets the medium tier only; the value is converted to milliseconds with the current
	 * multiplier.
	 */
	public void setFileDeletionRetentionInMinutes(long minutes) {
		setFileDeletionRetentionInMinutes(minutes, 1);
	}

	/** The folder of the busy folders that newTemporaryFile fills, or null before it is set up. */
	public File getTempFilesFolder() {
		return _tmpDirs == null ? null : _tmpDirs.getBaseDir();
	}

	public String toString() {
        File baseDir = null;
        if (_tmpDirs != null) {
            baseDir = _tmpDirs.getBaseDir();
        }
        return getL10N().processFormat("wrs.util.tempFilesAt.fmt.txt", baseDir);
	}
	
	/**
	 * Stopping is driven by ShutdownClientRegistry calling the cleanup thread's initShutdown and
	 * completeShutdown instead.
	 */
	public void shutdown() {
		// Nothing to do here.
	}

	// **********
	// SPECIAL ******************************************************************
	// **********

	static int accelerate() {
		// Once set, the accelerated multiplier stays in effect.
		_accelerated = true;
		return _acceleratedMultiplier;
	}

	/**
	 * Rounds currentTime + retention up to the next multiple of interval, so files due within the
	 * same interval share one map key. For example, with time 1000000, retention 1800000 and
	 * interval 300000: 2800000 + 299999 = 3099999, divided by 300000 gives 10, times 300000 gives
	 * 3000000.
	 */
	static long calculateTermination(long currentTime, long retention, long interval) {
		return ((currentTime + retention + interval - 1L)/interval)*interval;
	}

	void executeCleanup() {
		// Flushes the journal each run, so "+" entries written since the last minute-based flush
		// reach disk.
		try { _journalHandler.flush(); } catch (RuntimeException e) {/* eat */}
		int numFilesSupported = 0;
		if ( isFileDeletionEnabled() && _cleanupMap.size() > 0 ) {
			List eligible_files = new ArrayList();
			Date now = new Date();

			synchronized ( _cleanupMap ) {
				// Keys are ascending dates, so every due list comes first and the loop breaks at
				// the first future date. Emptied lists left by rescheduling add nothing here.
				for ( Iterator iter=_cleanupMap.keySet().iterator(); iter.hasNext() ; )
					{
					Date then = (Date)iter.next();
					if ( now.after(then) )
						{
						List files = (List)_cleanupMap.get( then );
						eligible_files.addAll( files );
						iter.remove();
						}
					else
						break;
					}
				}
			// The count is taken before due files are removed, so folder sizing reflects all files
			// tracked in this run. It stays 0 when cleanup is disabled or nothing is registered.
			numFilesSupported = _filesToCleanup.size();
			// Due files are removed from both maps before deletion; a failed delete with retry
			// then registers a fresh entry instead of finding a stale one.
			_filesToCleanup.keySet().removeAll( eligible_files );

			if ( !eligible_files.isEmpty() )
				for ( Iterator iter=eligible_files.iterator() ; iter.hasNext() ;  )
					{
					File f = (File)iter.next();
					executeFileDelete( f, true );
					}
		}
		_tmpDirs.noteNumFilesSupported(numFilesSupported);
	}

	/**
	 * Converts the stored milliseconds back: for example, 1800000 / 60000 gives 30.
	 */
	public long getFileDeletionRetentionInMinutes(int retentionPeriod) {
		if (retentionPeriod <= 0)
			return _cleanupRetentionShort/(long)getMultiplier();
		else if (retentionPeriod >= 2)
			return _cleanupRetentionLong/(long)getMultiplier();
		else
			return _cleanupRetentionMedium/(long)getMultiplier();
	}

	/**
	 * Already registered files keep their computed termination times; only later registrations use
	 * the new value.
	 */
	void setFileDeletionRetentionInMinutes(long minutes, int retentionPeriod) {
		if (retentionPeriod <= 0)
			_cleanupRetentionShort = minutes * getMultiplier();
		else if (retentionPeriod >= 2)
			_cleanupRetentionLong = minutes * getMultiplier();
		else
			_cleanupRetentionMedium = minutes * getMultiplier();
	}

	// ***********
	// PRIVATE ******************************************************************
	// ***********

	private synchronized void doSetFileDeletion(boolean value) {
		// The first enabling loads all settings and starts the thread. Later calls skip this
		// block, so the configured values and the maps are never reset.
		if ((value) && (!__cleanupStarted)) {
			synchronized ( this ) {
				setCleanupInterval( getMultiplier() * PropertyHelper.getPropertyAsInt(CLEANUP_INTERVAL_MINUTES_PROPERTY, _DEFAULT_CLEANUP_INTERVAL_MIN) );
				_cleanupRetentionShort =  getMultiplier() * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.short", 15);
				_cleanupRetentionMedium =  getMultiplier() * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.medium", 30);
				_cleanupRetentionLong =  getMultiplier() * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.long", 720);
				_cleanupMap = new TreeMap();
				_filesToCleanup = new ConcurrentHashMap(500);
				Thread cleanupThread = new FileCleanupThread();
				cleanupThread.start();
				__cleanupStarted = true;
			}
		}
		__performCleanup = value;
	}

	/**
	 * A removal is journaled when the delete succeeds or when the file has already gone. A file
	 * that still exists is only logged and, if retry is set, rescheduled with short retention.
	 */
	private void executeFileDelete(File file, boolean retry) {
		if ( ! prune( file ) )
			if ( file.exists() )
				{
				print(Log.WARN, getL10N().processFormat(
                        "wrs.util.unsuccessfulfilecleanup.fmt.txt", file));
				if ( retry )
					executeRegisterFileForDeletion( file, _cleanupRetentionShort, true );
				}
			else
				_journalHandler.writeToJournal(_REMOVE_PREFIX, file);
		else
			_journalHandler.writeToJournal(_REMOVE_PREFIX, file);
	}

	/**
	 * forceEarly lets callers such as deleteSoon and failed deletes move a termination earlier.
	 * Otherwise a later existing date wins. For example, a long-tier file registered again as
	 * short keeps its long date.
	 */
	private void executeRegisterFileForDeletion(File file, long retentionInMsec, boolean forceEarly) {
		Date newTermination = new Date( FileCleanup.calculateTermination(System.currentTimeMillis(), retentionInMsec, getCleanupInterval()) );
		Date oldTermination = getTerminationDate( file );

		/* Unless forced, never move an existing termination date
		 * to an earlier one.
		 */
		if ((!forceEarly) &&
			(oldTermination != null) && (oldTermination.after(newTermination)))
			return;

        // The old entry is removed even when cleanup is disabled, so re-registering while disabled
        // drops the file from the schedule.
        if (oldTermination != null) {
            synchronized (_cleanupMap) {
                List oldList = (List) _cleanupMap.get(oldTermination);
                if (oldList != null) oldList.remove(file);
            }
            _filesToCleanup.remove(file);
        }
        if (isFileDeletionEnabled()) {
            synchronized (_cleanupMap) {
                List list = (List) _cleanupMap.get(newTermination);
                if (list == null) {
                    list = new ArrayList();
                    _cleanupMap.put(newTermination, list);
                }
                list.add(file);
            }
            _filesToCleanup.put(file, newTermination);
            // Paths under the base temp folder are filtered out by the journal, since the folder
            // itself is journaled once.
            _journalHandler.writeToJournal(_ADD_PREFIX, file);
        }
	}

	private int getMultiplier() {
		return (_accelerated) ? _acceleratedMultiplier : _MS_PER_MIN;
	}

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. The result
     * reflects only the top file, so a leftover child makes it false.
     */
    private static boolean prune(File file) {
        if (file.isDirectory()) {
            String contents[] = file.list();
            if (contents != null) {
                for (int k = 0; k < contents.length; k++) {
                    prune(new File(file, contents[k]));
                }
            }
        }

        boolean rval;
        try {
            rval = file.delete();
        } catch (SecurityException e) {
            print(Log.WARN, new StringBuffer().append(e.toString()).append("(").append(file).append(")").toString());
            rval = false;
        }

        return rval;
    }

	/**
	 * Before PFS is initialized no session logger exists, so messages go to standard output.
	 */
	private static void print( int logLevel, String msg) {
        if (PFSFactory.isPfsInitialized()) {
            SessionScopeManager.getLogWOSession(FileCleanup.class).log( logLevel, msg);
        } else {
            System.out.println(msg);
        }
    }

	// ***********
	// ACCESSORS ****************************************************************
	// ***********

	void setCleanupInterval(long cleanupInterval)		{ _cleanupInterval = cleanupInterval; }
	long getCleanupInterval()							{ return( _cleanupInterval ); }

	// ********
	// INNER ********************************************************************
	// ********

    private class FileCleanupThread extends Thread implements ShutdownClientInterface {
        /**
         * _okToRun asks the loop to stop; _running tells the shutdown methods whether there is a
         * live thread to interrupt.
         */
        private boolean _okToRun;
        private boolean _running;

        FileCleanupThread() {
            super(_CLEANUP_THREAD_NAME);
            // Daemon, so this thread alone never keeps the JVM alive.
            setDaemon(true);
            _okToRun = true;
        }

        // **
        // Runnable implementation ------------------------------------------

        public void run() {
            _running = true;
            _okToRun = true;

            ShutdownClientRegistry.instance().registerClient(this);
            while (_okToRun) {
                try {
                    // Sleeps first, so the first cleanup happens one interval after startup. An
                    // interrupt during sleep or cleanup ends the loop, while any other exception
                    // is ignored so the thread survives a bad run.
                    Thread.sleep(getCleanupInterval());
                    executeCleanup();
                } catch (InterruptedException e) {
                    break;
                } catch (Exception ignored) {}
            }

            _okToRun = false;
            _running = false;
            ShutdownClientRegistry.instance().deregisterClient(this);
        }

        /**
         * {@inheritDoc}
         */
        public void completeShutdown() {
            _okToRun = false;
            if (_running) {
                // interrupt wakes the sleep; join then waits at most 2 seconds for run to
                // deregister and exit.
                interrupt();
                try {
                    join(2000L);
                } catch (InterruptedException ignored) {}
            }
        }

        /**
         * {@inheritDoc}
         */
        public void initShutdown() {
			// Switches the journal to flushing on every write before stopping the writer thread,
			// so entries written after shutdown still reach disk.
			_journalHandler.setAggressiveFlush();
			_journalHandler.shutdown();
            _okToRun = false;
            if (_running) {
                interrupt();
            }
        }
    }

    private class JournalHandler {
        private BufferedWriter _journal;
        /**
         * Capacity 100: put blocks callers when the writer thread falls that far behind.
         */
        private BlockingQueue _queue = new ArrayBlockingQueue(100);
		private boolean _aggressiveJournalFlush;
		/**
		 * Time at which the next buffered flush is allowed; starting at 0 makes the first write
		 * flush.
		 */
		private long	_nextFlushTime;
		private boolean _threadActive;
		private Thread _writerThread;

		/**
		 * Absolute path of the base temp folder, or null until TempDirs sets it; paths starting
		 * with it are not journaled.
		 */
		private String _tmpBaseDir;
		
        /**
         * The old journal must be read and deleted before createNewJournalFile truncates a file at
         * the same path. Writes made before the writer thread sets _threadActive go straight to
         * the file.
         */
        public void startup() {
			File journal = findJournalFile();
			processJournalFile(journal);
			createNewJournalFile(journal);

            _writerThread = new Thread(new ThreadedWriter(),"FileCleanupJournalWriter");
            _writerThread.setDaemon(true);
            _writerThread.start();
        }

		public void shutdown() {
			try {if (_writerThread != null) _writerThread.interrupt();} catch (RuntimeException e) {/*silently eat*/}
		}

		public void writeToJournal(String prefix, File file) {
			String fileStr = file.getAbsolutePath();
			if (_tmpBaseDir != null &&  fileStr.startsWith(_tmpBaseDir)) {
				return;
			}

            /* Create a sufficiently large StringBuilder to hold prefix + fileStr
             * with no allocation inefficiency.
             */
			StringBuilder payload = new StringBuilder(prefix.length() + fileStr.length());
			payload.append(prefix).append(fileStr);
			try {
				if (_threadActive) {
					// Once the writer thread is running, the caller only enqueues, and the file
					// I/O happens on that thread.
					_queue.put(payload.toString());
				} else {
					actuallyWrite(payload.toString());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void setAggressiveFlush() {
			synchronized (_journal) {
				_aggressiveJournalFlush = true;
				try {_journal.flush();}catch (IOException e) {/*silently eat*/}
			}
		}

        /**
         * A NullWriter stands in when no journal file is available, so later writes and flushes
         * succeed but record nothing.
         */
        private void createNewJournalFile(File journalFile) {
            if (null == journalFile) {
                _journal = new BufferedWriter(new NullWriter());
				return;
            }
			try {
				_journal = new BufferedWriter(new FileWriter(journalFile));
			} catch (Exception e) {
                print(Log.WARN, getL10N().processFormat(
                        "wrs.util.cannot.open.file.fmt.txt", journalFile, e));
                _journal = new BufferedWriter(new NullWriter());
			}
        }

		private void processJournalFile(File journalFile) {
            if (null != journalFile && journalFile.exists()) {
                deleteStaleFiles(openJournalFile(journalFile));
				try {journalFile.delete();} catch (SecurityException e) {/* nothing to do*/}
			}
		}

		/**
		 * Replays the journal into a set: "+" adds a path and "-" removes it. For example, "+/a",
		 * "+/b", "-/a" leaves {/b}. The reader is fully consumed and closed before any deletion,
		 * so background deletion works only from the in-memory set.
		 */
		private void deleteStaleFiles(BufferedReader reader) {
			if (reader == null) return;
			final Set toBeDeleted = new HashSet(4096);
            try {
				String entry = null;
                while ((entry = reader.readLine()) != null) processEntry(toBeDeleted, entry);
            } catch (Exception e) {
                print(Log.WARN, getL10N().processFormat(
                        "wrs.util.cannot.read.file.fmt.txt", _JOURNAL_FILE_NAME, e));
            }
            try {reader.close();} catch (Exception e) {/* ignore */}
            // When enabled, the stale files are deleted on the thread pool.
            if (USE_DATE_BASED_FOLDER && USE_THREADED_STARTUP) {
	            ThreadPool.instance().executeAsynchronously(new Runnable() {
	                public void run() {
	                    deleteStaleFilesImpl(toBeDeleted);
	                }
	            });
            }
            else {
            	// Just do it now.  Make sure to run before the rest of the app uses files
            	// under the temp folder.
                deleteStaleFilesImpl(toBeDeleted);
            }
        }

        private void deleteStaleFilesImpl(Set toBeDeleted) {
            Iterator iter = toBeDeleted.iterator();
            while (iter.hasNext()) {
                prune(new File((String) iter.next()));
            }
        }

		private void processEntry(Set toBeDeleted, String entry) {
			// Lines of one character or fewer, and lines without a known prefix, are ignored.
			if ( entry.length() > _PREFIX_LENGTH )
				if ( entry.startsWith(_ADD_PREFIX) )
					toBeDeleted.add( entry.substring(_PREFIX_LENGTH) );
				else if ( entry.startsWith(_REMOVE_PREFIX) )
					toBeDeleted.remove( entry.substring(_PREFIX_LENGTH) );
		}

        private BufferedReader openJournalFile(File deletions) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(deletions));
			} catch (Exception e) {
                print(Log.WARN, getL10N().processFormat(
                        "wrs.util.cannot.open.file.fmt.txt", _JOURNAL_FILE_NAME, e));
            }
			return reader;
		}

        private File findJournalFile()
            {
			File deletions = null;
			try
				{
				// A failure here leaves the journal null, which makes startup skip the replay and
				// use a NullWriter.
				deletions = TempFileManager.createFile(null, _JOURNAL_FILE_NAME);
				}
			catch (Exception e)
				{
                print(Log.WARN, getL10N().processFormat(
                        "wrs.util.cannot.create.file.fmt.txt", _JOURNAL_FILE_NAME, e));
				}
			return deletions;
			}

		private class ThreadedWriter implements Runnable {
            public void run() {
                // Set from inside the thread, so writes issued before the thread is scheduled
                // still take the direct path.
                _threadActive = true;
				while (true) {
					try {
						String payload = (String) _queue.take();
						actuallyWrite(payload);
					} catch (InterruptedException e) {
						// Clearing the flag under the journal lock means a later writeToJournal
						// writes directly instead of queueing to a thread that has stopped.
						synchronized (_journal) {
							// prevent any further write attempts
							_threadActive = false;
							// write any pending data
							flush();
						}
                        print(Log.INFO, new StringBuffer().append(
                                Thread.currentThread().getName()).append(
                                " received interrupt (probably shutdown), " +
                                "converting to non-threaded operation").toString());
						break;
					}
				}
            }
		}

		private void actuallyWrite(String payload) {
			long now = System.currentTimeMillis();
			synchronized(_journal) {
				try {
					_journal.write(payload);
					_journal.newLine();
					// Flushes at most once per real minute unless aggressive flushing is on,
					// trading durability for fewer disk writes; executeCleanup's flush covers the
					// gap.
					if (now > _nextFlushTime ||
						_aggressiveJournalFlush) {
						_journal.flush();
						_nextFlushTime = now + _MS_PER_MIN;
                	}
				} catch (Exception e) {
					print(Log.WARN, getL10N().processFormat(
                            "wrs.util.cannot.write.file.fmt.txt", _JOURNAL_FILE_NAME, e));
                }
			}
        }

		public void flush() {
			try { synchronized (_journal) { _journal.flush(); } } catch (Exception e) {/* ignore */}
        }

		public void setTmpBaseDir(File tmpFileBaseDir) {
			_tmpBaseDir = tmpFileBaseDir.getAbsolutePath();
        }
    }

    private class NullWriter extends Writer {
        public void close() throws IOException {
        }

        public void flush() throws IOException {
        }

        public void write(char cbuf[], int off, int len) throws IOException {
        }

        public void write(String str) throws IOException {
        }
    }

    /**
     * Splits new temporary files across subfolders d0, d1 and so on under the base folder to limit
     * the number of files in each one.
     */
    private class TempDirs {

		private File _tmpBaseDir;
		private File[] _tempDirs;
		private int _tempDirsLen;
		private int _nextTempDir;

        TempDirs(File tmpFileBaseDir) {
            if (tmpFileBaseDir == null) {
                throw new IllegalArgumentException("tmpFileBaseDir must be non-null");
            }
            /* This _MUST_ match the JournalHandler.setTmpBaseDir or we won't
             * correctly delete the files under that directory since the journal
             * would have not been written.
             */
			_journalHandler.writeToJournal(FileCleanup._ADD_PREFIX, tmpFileBaseDir);
			_journalHandler.flush();
			_journalHandler.setTmpBaseDir(tmpFileBaseDir);
            _tmpBaseDir = tmpFileBaseDir;
            // Starts with five subfolders.
            ensureDirs(5);
        }

        public synchronized void noteNumFilesSupported(int currentNumFiles) {
            // note, we don't shrink numDirs here.
            // Creating (the empty) "d[number]" folders.
            int idealFolders = 1 + (currentNumFiles / TARGET_MAX_FILES_PER_FOLDER);
            ensureDirs(idealFolders);
        }
        
		public File getBaseDir() {
			return _tmpBaseDir;
		}
        
		public synchronized File getTmpDir() {
			// Pre-increments, so with five folders the first call returns d1 and the calls cycle
			// d1, d2, d3, d4, d0.
			if (++_nextTempDir >= _tempDirsLen) {
				_nextTempDir = 0;
			}
			return _tempDirs[_nextTempDir];
		}

		/**
		 * Rebuilds the array at the larger size, reusing existing d0..dN folders. A folder that
		 * cannot be created is replaced by the system temp directory so getTmpDir always returns
		 * something.
		 */
		private synchronized void ensureDirs(int numDirs) {
            int currentDirs = _tempDirs == null ? 0 : _tempDirs.length;
            if ( currentDirs >= numDirs ) {
                return;
            }
            File dirs[] = new File[numDirs];
			for (int i = 0; i < numDirs; i++) {
				File dir = new File(_tmpBaseDir, "d"+i);
				if (!dir.exists() && !dir.mkdirs()) {
					dir = new File(System.getProperty("java.io.tmpdir"));
				}
                dirs[i] = dir;
			}
            _tempDirs = dirs;
            _tempDirsLen = numDirs;
		}

		/**
		 * Recreates folders that disappeared from disk; the array is read under the lock but
		 * mkdirs runs outside it.
		 */
		void ensureDirs() {
            File dirs[];
			synchronized (this) {
                dirs = _tempDirs;
			}
            for (int i = 0; i < dirs.length; i++) {
                dirs[i].mkdirs();
			}
		}
    }
}
