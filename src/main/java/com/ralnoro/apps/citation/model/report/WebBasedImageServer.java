package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.ralnoro.apps.citation.util.Log;

/**
 * Manages image rendering and retrieval for a Citation report.
 * 
 * @see BaseImageServer
 */
class WebBasedImageServer extends BaseImageServer {

	/**
	 * The current count of the number of temporary folders created thusfar by
	 * this server.
	 */
	private static int _counter = 1;

	/**
	 * Lock object used to control access to the Counter
	 */
	private static final Object _COUNTER_LOCK = new Object();

	/**
	 * Anonymous subclass that returns the default longevity hint.
	 * 
	 */
	private static final ImageLongevityInterface _DEFAULT_IMAGE_LONGEVITY = new ImageLongevityInterface() {
		public int getLongevityHint() {
			return RenderedReportModel.getDefaultFileLongevityHint();
		}

	};

	/**
	 * The longevity object for any image - i.e. the object that helps determine
	 * how long any image should persist in this server.
	 */
	private ImageLongevityInterface _imageLongevity;

	/**
	 * The temporary directory being used to store the images for this server;
	 * may be null if no images have been created yet.
	 */
	private File _directory;

	/**
	 * The base URL for this image server.
	 */
	private String _baseURL;

	/**
	 * True if it is safe to delete the directory belonging to this server
	 * when it is closed.
	 */
	private boolean _safeToDelete;

	/**
	 * The base folder under which the temporary folders are created; may be
	 * null or empty.
	 */
	private String _baseFolder = null;

	/**
	 * Creates a new image server.
	 * 
	 * @param imageLongevity
	 *            the longevity hint object for this image server; can be null.
	 * @param sessionScopeManager
	 *            the SessionScopeManager managing the session scope.
	 * @param safeToDelete
	 *            true if it is safe to delete the directory belonging to this
	 *            image proxy when it goes away
	 */
	WebBasedImageServer(
		final ImageLongevityInterface imageLongevity,
		final SessionScopeManager sessionScopeManager,
		final boolean safeToDelete) {
		super(sessionScopeManager);
		// This is set before any directory exists, so closeDirectory honours it even if no images
		// are ever written.
		setSafeToDelete(safeToDelete);

		// A null hint falls back to the shared default, so _imageLongevity is never null
		// afterwards.
		_imageLongevity =
			(null == imageLongevity) ? _DEFAULT_IMAGE_LONGEVITY : imageLongevity;
	}

	/**
	 * Method setImageLongevity.
	 * 
	 * @param imageLongevity
	 *            the longevity hint object for the newly-created images; can be
	 *            null - in which case the current longevity is retained.
	 * @param candidateSessionScopeManager
	 *            the SessionScopeManager to use, if it has changed.
	 * @param baseFolder
	 *            the baseFolder to attach this temporary folder to (or null or
	 *            empty to just attach to temporary folder)
	 * @param safeToDelete
	 *            true if it is safe to delete the directory belonging to this
	 *            image proxy when it goes away
	 * @throws IOException
	 */
	public final synchronized void setImageLongevity(
		final ImageLongevityInterface imageLongevity,
		final SessionScopeManager candidateSessionScopeManager,
		final String baseFolder,
		final boolean safeToDelete)
		throws IOException {
		// set the flag indicating that deletion is okay
		// setup even if the object is to be invalidated
		setSafeToDelete(safeToDelete);
		// A null candidate never counts as a change. Only a different hint value replaces the
		// current longevity object, so an equal-hint object is ignored.
		final boolean imageLongevityChanged =
			(null != imageLongevity
				&& _imageLongevity.getLongevityHint() != imageLongevity
					.getLongevityHint());
		if (imageLongevityChanged) {
			_imageLongevity = imageLongevity;
		}

		// invalidate this particular object if the session scope manager does
		// not match the one that this image server currently has.
		// This will empty out the directory if there are any rendered reports
		// in existence
		if (getSessionScopeManager() == null
			&& candidateSessionScopeManager != null) {
			setSessionScopeManager(candidateSessionScopeManager);
			invalidateTemplate();
			resetDirectory();
			// The base folder is only stored when the manager changes. Otherwise the baseFolder
			// argument is ignored.
			_baseFolder = baseFolder;
		} else if (!CommonUtils.equalsConsiderNull(candidateSessionScopeManager,
			getSessionScopeManager())) {
			setSessionScopeManager(candidateSessionScopeManager);
			invalidateTemplate();
			deleteDirectorySoon();
			_baseFolder = baseFolder;
		}
		// Re-registers an existing directory so cleanup follows the new hint. If _directory is
		// null, nothing is registered, and the folder created later already uses the new hint.
		if (imageLongevityChanged && _directory != null) {
			FileCleanup.getInstance().registerFileForDeletion(getDirectory(),
				_imageLongevity.getLongevityHint());
		}
	}

	/**
	 * Method doOpenOutputStream.
	 * 
	 * @param filename
	 *            the filename requested
	 * @return OutputStream
	 * @throws IOException
	 */
	protected OutputStream doOpenOutputStream(String filename)
		throws IOException {
		// Calling getDirectory lazily creates the folder, so the first write also allocates it.
		File output = new File(getDirectory(), filename);
		return new FileOutputStream(output);
	}

	/**
	 * Method getDirectory.
	 * 
	 * @return the temporary image directory used by this server
	 * @exception FileNotFoundException
	 */
	public final synchronized File getDirectory() throws FileNotFoundException {
		ensureDirectoryAndBaseURLAreSet();
		return _directory;
	}

	/**
	 * Gets the URL for a file that will be created - and possibly is already
	 * created - with the given set of filename and extensions.
	 * 
	 * @param name
	 *            the name of the image, WITHOUT the extension
	 * @param type
	 *            the image extension to use for the type, e.g. 'gif'
	 * @return a full URL pointing to the given image in this server, using the
	 *         given extension
	 * @throws FileNotFoundException
	 */
	public synchronized String makeUrl(final String name, final String type)
		throws FileNotFoundException {
		// make sure that critical members are set
		ensureDirectoryAndBaseURLAreSet();

		StringBuffer buffer =
			new StringBuffer(_baseURL.length() + 1 + name.length() + 1
				+ type.length());
		// For example, base URL "tmp/tmpImageFolder2", name "chart" and type "gif" give
		// "tmp/tmpImageFolder2/chart.gif" before FileProxyServlet wraps it.
		buffer.append(_baseURL).append("/").append(name).append(".").append(
			type);

		return FileProxyServlet.createURL(getSessionScopeManager(),
			buffer.toString());
	}

	/**
	 * Ensures that the temporary directory and the base URL for this image
	 * server have been set, creating the directory if it does not exist yet.
	 * 
	 * @throws FileNotFoundException
	 *             if the temporary directory cannot be found
	 */
	private synchronized void ensureDirectoryAndBaseURLAreSet()
		throws FileNotFoundException {
		if (_directory != null) {
			return;
		}
		// keep trying to create the temporary directory until it succeeds
		// or the directory cannot be found at all
		String tmp = null;
		// Loops only while createTemporaryDirectory returns null or throws a plain IOException. A
		// FileNotFoundException is logged and rethrown, so a missing temp root ends the loop. Any
		// other IOException retries with a fresh counter value.
		while (tmp == null) {
			try {
				tmp = createTemporaryDirectory();
			} catch (FileNotFoundException e) {
				// Needs a non-null session scope manager, or logging here throws
				// NullPointerException instead of the original exception.
				getSessionScopeManager().getLog(this).log(Log.WARN, e);
				throw e;
			} catch (IOException e) {
			} // try again if not resolved, fall outside
		}

		// If the relative temp dir cannot be obtained, the new folder is scheduled for deletion,
		// _directory and _baseURL are cleared so a later call starts over, and the failure is
		// reported to the caller.
		try {
			// get the alternative temp dir; if this fails, then the
			// directory itself is inaccessible and cannot be
			// actually used as an image server - a bad thing
			String tempDir =
				TempFileManager.getTempDirAsRelativeString(getSessionScopeManager());
			StringBuffer buffer =
				new StringBuffer(tempDir.length() + 1 + tmp.length());
			buffer.append(tempDir).append("/").append(tmp);
			_baseURL = buffer.toString();
		} catch (IOException e) {
			getSessionScopeManager().getLog(this).log(Log.ERROR, e);
			deleteDirectorySoon();
			FileNotFoundException notFound = new FileNotFoundException(e.getMessage());
			notFound.initCause(e);
			throw notFound;
		}

	}

	/**
	 * Method createTemporaryDirectory.
	 * 
	 * @return String the temporary directory identifier
	 * @throws IOException
	 *             if the directory cannot be created
	 * @throws FileNotFoundException
	 *             if the temporary directory cannot be found
	 */
	private String createTemporaryDirectory()
		throws IOException,
			FileNotFoundException {
		// generate a new folder; the counter must be obtained
		// atomically in order to ensure that the caller indeed
		// gets a unique ticket if called from two different spots
		// - see _counter
		int counter;
		// Pre-increment under a lock shared by all instances gives each folder a distinct number.
		// The first folder gets 2 because _counter starts at 1.
		synchronized (_COUNTER_LOCK) {
			counter = ++_counter;
		}
		String tmp = getTemporaryFolder(counter);

		// now create the file directly
		_directory =
			FileCleanup.getInstance()
				.newTemporaryFolder(getSessionScopeManager(), _imageLongevity
					.getLongevityHint(), tmp, false);
		return tmp;
	}

	/**
	 * Schedules the current directory, if any, for deletion and resets the
	 * directory and base URL of this server.
	 * 
	 */
	private synchronized void deleteDirectorySoon() {
		if (null != _directory) {
			FileCleanup.getInstance().deleteSoon(_directory);
			// Clearing the fields makes the next getDirectory or makeUrl create a fresh folder
			// instead of writing into one queued for deletion.
			resetDirectory();
		}
	}

	/**
	 * Method resetDirectory.
	 */
	private synchronized void resetDirectory() {
		_directory = null;
		_baseURL = null;
	}

	/**
	 * Gets the name of the temporary folder for the given counter, placed
	 * under the base folder if one is set.
	 * 
	 * @param counter
	 *            the unique counter for the folder
	 * @return the temporary folder name
	 */
	private String getTemporaryFolder(int counter) {
		String countValue = String.valueOf(counter);
		String tmp = "tmpImageFolder";
		// For example, counter 5 gives "tmpImageFolder5", or "reports/tmpImageFolder5" when
		// _baseFolder is "reports".
		return CommonUtils.isNotEmpty(_baseFolder) ? getNamedTemporaryFolder(
			countValue, tmp) : getUnnamedTemporaryFolder(countValue, tmp);
	}

	/**
	 * Builds the temporary folder name without a base folder.
	 * 
	 * @param countValue
	 * @param tmp
	 * @return String
	 */
	private String getUnnamedTemporaryFolder(String countValue, String tmp) {
		StringBuffer buffer = new StringBuffer(tmp.length() + countValue.length());
		buffer.append(tmp).append(countValue);
		return buffer.toString();
	}

	/**
	 * Builds the temporary folder name under the base folder.
	 * @param countValue
	 * @param tmp
	 * @return String
	 */
	private String getNamedTemporaryFolder(String countValue, String tmp) {
		StringBuffer buffer =
			new StringBuffer(_baseFolder.length() + 1 + tmp.length() + countValue
				.length());
		buffer.append(_baseFolder).append("/").append(tmp).append(countValue);
		return buffer.toString();
	}

	/**
	 * Invalidates the template and schedules the directory for deletion, if
	 * it is safe to delete.
	 */
	public final void closeDirectory() {
		// When deletion is not allowed, the template and directory are both left intact.
		if (isSafeToDelete()) {
			invalidateTemplate();
			deleteDirectorySoon();
		}
	}

	/**
	 * Method isSafeToDelete.
	 * 
	 * @return true if it is safe to delete the directory associated with this
	 *         image server
	 */
	private boolean isSafeToDelete() {
		return _safeToDelete;
	}

	/**
	 * Method setSafeToDelete.
	 * 
	 * @param safeToDelete
	 *            the new value to assign
	 */
	private void setSafeToDelete(boolean safeToDelete) {
		_safeToDelete = safeToDelete;
	}

	/**
	 * @return false
	 */
	public boolean forceRelativeImageURLs() {
		return false;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.report.ImageServerInterface#copyMyself()
	 */
	public ImageServerInterface copyMyself() {
		// The copy always starts with the default longevity, not this server's hint. It also has
		// no directory or base folder of its own, so it creates a new folder on first use.
		return new WebBasedImageServer(_DEFAULT_IMAGE_LONGEVITY,
			getSessionScopeManager(), _safeToDelete);
	}

}
