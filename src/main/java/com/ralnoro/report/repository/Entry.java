package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

//TODO check all thrown exceptions

/**
 * An entry in the repository, such as a directory or file.
 */
public abstract class Entry extends Lock
			implements EntryInterface
{
	/**
	 * A usable path must exist, be rooted in a tree, and have a name that does not start with '('.
	 * A leading '(' means only a "(type)" suffix is present and the name is missing.
	 */
	static protected void validatePath(PathUrl pathUrl) throws IllegalArgumentException {
		if (pathUrl == null)
			throw new IllegalArgumentException(RBUtil.getStringResource("EntryPathUrlNull.txt"));
		if (pathUrl.getRootTree() == null)
			throw new IllegalArgumentException(RBUtil.getStringResource("EntryPathUrlNotRooted.txt"));
		String name = pathUrl.getName();
		if( name != null ) {
			if ( name.indexOf('(') == 0 ) {
				throw new IllegalArgumentException(RBUtil.getStringResource("EntryPathUrlNoName.fmt.txt", pathUrl.toString()));
			}
		}
	}

	/**
	 * Both forms hold the same characters. The list is read-only for callers, and the array gives
	 * a fast scan in validateCacheName.
	 */
	private static final List INVALID_CHAR_LIST;
	private static final char [] INVALID_CHAR_ARRAY;

	// names are used in pathURLs; we need to disallow these characters.
	static {
		List invalidCharList = new ArrayList();
		invalidCharList.add(new Character('\\'));
		invalidCharList.add(new Character('/'));
		// Callers get this list from getInvalidCharacters, so it must not be changeable from
		// outside.
		INVALID_CHAR_LIST = Collections.unmodifiableList(invalidCharList);

		// The array is copied from the list in the same order, so the two never disagree.
		INVALID_CHAR_ARRAY = new char[invalidCharList.size()];
		int i=0;
		Iterator iter = invalidCharList.iterator();
		while (iter.hasNext()) {
			Character c = (Character) iter.next();
			INVALID_CHAR_ARRAY[i++] = c.charValue();
		}
	}

	public static List getInvalidCharacters() {
		return INVALID_CHAR_LIST;
	}


	/**
	 * Validate an entry's name.  This is the same as
	 * <code>Entry.validateName(name, Locale.getDefault())</code>.
	 * @param name the name to validate
	 * @see #validateName(String, java.util.Locale) for additional information.
	 * @throws IllegalArgumentException if the name is null, an empty string, greater than 60 characters,
	 *         or contains an invalid character.
	 */
	public static void validateName(String name) throws IllegalArgumentException {
		validateName(name, Locale.getDefault());
	}

	/**
	 * Validate a name that will be used for a cache.  This is the same as
	 * <code>Entry.validateCacheName(name, Locale.getDefault())</code>.
	 * @param name the name to validate
	 * @throws IllegalArgumentException if the name is null, an empty string,
	 *         or contains an invalid character.
	 */
	public static void validateCacheName(String name) throws IllegalArgumentException {
		validateCacheName(name, Locale.getDefault()) ;
	}

	//TODO -- REM -- This routine to be replaced with name:list check.
	/**
	 * Validate a name that will be used for a cache.  The name must not
	 * be null or blank and must not contain any of the characters
	 * returned by <code>getInvalidCharacters()</code>.
	 * @param name the name to validate
	 * @param locale used to select the message for an exception if thrown
	 * @throws IllegalArgumentException if the name is null, an empty string,
	 *         or contains an invalid character.
	 */
	public static void validateCacheName(String name, Locale locale) throws IllegalArgumentException {
 		// Null is checked first, because trim() below would throw on it.
 		if(name == null) {
			throw new IllegalArgumentException(RBUtil.getStringResource("EntryNameNull.txt", locale));
		}
		// Only the trimmed length is tested, so a name of spaces only is rejected. The name that
		// is stored and scanned keeps its spaces.
		int nameLength = name.trim().length();
		if(nameLength == 0)    {
			throw new IllegalArgumentException(RBUtil.getStringResource("EntryNameZeroLength.txt", locale));
		}
		// Any backslash or slash in the untrimmed name is rejected, because names become path
		// segments.
		for (int i=0; i<INVALID_CHAR_ARRAY.length; i++)	{
			if (name.indexOf(INVALID_CHAR_ARRAY[i]) != -1) {
				throw new IllegalArgumentException(
								RBUtil.getStringResource(
									"EntryNameIllegalChar.fmt.txt", name, locale));
			}
		}

	}

	/**
	 * Validate an entry's name.  Note that this just verifies that the name
	 * meets the general guidelines that most often would not cause problems.
	 * More stringent verification may be imposed by the repository.
	 * In addition to the checks of <code>validateCacheName</code>, the
	 * trimmed name may have a maximum of 60 characters.
	 *
	 * @param name the name to validate
	 * @param locale used to help select the correct format strings for an exception if thrown 
	 * @throws IllegalArgumentException if the name is null, an empty string, greater than 60 characters, or contains an invalid character.
	 */
	public static void validateName(String name, Locale locale) throws IllegalArgumentException
	{
		validateCacheName(name, locale);
		// The limit applies to the trimmed name. For example, 62 characters with one leading and
		// one trailing space passes as 60.
		int nameLength = name.trim().length();
		if (nameLength > 60)	{
			throw new IllegalArgumentException(RBUtil.getStringResource("EntryNameTooLong.fmt.txt", name, locale));
		}
	}

	protected static boolean isBlankString(String s) {
		return (s == null || s.trim().length() == 0);
	}

	protected MetadataInterface metadataObject = null;
	private final static Logger log = Logger.getLogger(Entry.class);

	/**
	 * Cache of previously-converted PathUrl; used by getLocation().
	 * Allocated when needed.
	 * @see MetadataInterface#getPathUrl
	 */
	private PathUrl myCachedPathUrl;
	// String form of the cached PathUrl, returned by getLocation().
	private String  myCachedPathUrlStr;

	// runtime switch to disable caching
	private static boolean myDisablePathCacheFlag;

	static {
		// for debugging, runtime switch to disable caching
		myDisablePathCacheFlag = Boolean.getBoolean("report.repository.disablePathUrlCache");
		// The switch is read once when the class loads, so changing the property later has no
		// effect.
		if (myDisablePathCacheFlag) {
			System.out.println("report.repository --> PathUrl caching is disabled");
		}
	}


	/**
	 * @return PathUrl uniquely identifying the object location in the repository.
	 */
	public PathUrl getLocationUrl() throws RepositoryException {
		// Since getLocation is a very common occurrance in this class, we cache
		// the results to improve overall performance.
		cacheTotal++;

		// A cached value is reused unless the debug switch is set, in which case every call asks
		// the metadata object again.
		if( (null != myCachedPathUrl) && !myDisablePathCacheFlag) {
			cacheHit++;
		}
		else {
			try {
				// The result is assigned before the null check, so a null PathUrl is never reused.
				// It stays null and the next call asks again.
				myCachedPathUrl = metadataObject.getPathUrl();

				// PathURL has to be valid...but just to make sure....
				if (myCachedPathUrl == null) {
					String name;
					name = metadataObject.getName();
					if (name == null) {
						// Puts "(null)" in the error message so it can still be formatted when the
						// metadata has no name.
						name = "(null)";
					}
					throw new RepositoryNotFoundException(RBUtil.getStringResource("EntryNullPathUrl.fmt.txt", name));
				} 	// end cachedPathUrl is null
			}  	//end try
			catch(ServiceException e) {
				// Service and remote failures are turned into RepositoryException, so callers see
				// only repository exceptions.
				throw new RepositoryException(e, e.getMessage());
			}
			catch(RemoteException e) {
					throw new RepositoryException(e, e.getMessage());
			}
		}
		return myCachedPathUrl;
	}

	/**
	 * @return Location of object in the repository. If caching has been
	 *         enabled, then the location might be from any recent activities.
	 */
	protected String getLocation() throws RepositoryException
	{
		// The string form is cached separately from the PathUrl. invalidatePathUrl must clear
		// both, or the string would keep showing the old location.
		if( null == myCachedPathUrlStr ) {
			// We may not have the answer cached, but something may already have gotten
			// the PathUrl representation...if so, convert that one.
			myCachedPathUrlStr = getLocationUrl().toString();
		}

		return myCachedPathUrlStr;
	}

	/**
	 * Invalidate any cached pathUrl value.
	 * <P>Since this is a programming aid, it's generally
	 * assumed that the caller also takes care of invalidating
	 * the pathURL it's changing.</p>
	 */
	void invalidatePathUrl() {
		// Clear both caches together; the next getLocationUrl or getLocation call rebuilds them
		// from the metadata object.
		myCachedPathUrl = null;
		myCachedPathUrlStr = null;
	}

	// accessor for metadata object
	public Object getMetadataObject() {
		return metadataObject;
	}

	protected void setMetadataObject(Object metadataObject) {
		// The cast means a non-MetadataInterface argument fails here with ClassCastException.
		this.metadataObject = (MetadataInterface)metadataObject;
	}

	/**
	 * @return the OMI object name.  metadataObject cannot be null--a
	 * Throwable object will be thrown...
	 */
	public String getName()	{
		String name = null;
		try {
			// MD objects can be instantiated in an invalid state.
			name = metadataObject.getName();
		}
		catch(RemoteException e) {
			e.printStackTrace();
			throw new UncheckedException(e, e.getMessage());
		}
		// A null name is treated as an error instead of being returned, so callers never get null
		// from this method.
		if (name == null) {
			throw new UncheckedException(RB.getStringResource("EntryNameNullMetadata.txt"));
		}
		return name;
	}

	protected void setName(String name) throws RemoteException {
		metadataObject.setName(name);
	}

	protected void setPublicType(String name) throws RemoteException {
		String _reportType = RepositoryUtils.publicType(name);
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		// The cast assumes the entity is a Transformation. Any other type throws
		// ClassCastException, unlike setMetadataUpdated, which checks first.
		Transformation jomaObj = (Transformation) omEntryObject.getRepositoryEntity();
		jomaObj.setPublicType(_reportType);
	}

	/**
	 * Update global metadata if this is a Transformation.
	 * If some other MetadataInterface type shows up, it is not processed.
	 *
	 * @throws RemoteException 
	 */
	protected void setMetadataUpdated() throws RemoteException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		Object o = omEntryObject.getRepositoryEntity();
		// Entities that are not Transformations are skipped without an error.
		if( o instanceof Transformation ) {
			Transformation jomaObj = (Transformation) o;
			jomaObj.touch();
		}
	}

	/**
	 * Retrieve "MetadataUpdated" value if this is a Transformation.
	 * If some other MetadataInterface type shows up, null is returned.
	 *
	 * @throws RemoteException 
	 */
	public String getMetadataUpdated() throws RemoteException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		Object o = omEntryObject.getRepositoryEntity();
		if( o instanceof Transformation ) {
			Transformation jomaObj = (Transformation) o;
			return jomaObj.getMetadataUpdated();
		}
		return null;
	}



	/**
	 * @return name in "name(type)" format.
	 * @throws RepositoryException
	 */
	protected String getNameWithType() throws RepositoryException {
		String sbipAddress = getLocation();
		return getNameWithType(sbipAddress);
	}

	/**
	 * @param sbipAddress
	 * @return name for the given sbip.
	 */
	protected String getNameWithType(String sbipAddress) {
		// Everything after the last '/' is kept. "a/b/Sales(Report)" gives "Sales(Report)", and a
		// string with no '/' is returned whole because lastIndexOf gives -1.
		int firstCharAfterLastSlash = sbipAddress.lastIndexOf('/') + 1;
		return sbipAddress.substring(firstCharAfterLastSlash);
	}

	/**
	 * Like getNameWithType, except prepend the path as well, if any.
	 * @return name in "path/name(type)" format.
	 */
	protected String getPathNameWithType(PathUrl pathUrl) throws RepositoryException {

		String name         = getNameWithType(pathUrl.toString());

		// prepend the path, if any
		String path = pathUrl.getPath();
		// A null path means the entry sits at the root, so only the name is returned, with no
		// leading '/'.
		if (path == null) {
			return name;
		}
		else {
			return ( path + "/" + name ) ;
		}
	}

	/**
	 * Like getNameWithType, except prepend the path as well,
	 * and don't include the type.
	 * @return the pathname, describing the location excluding any object type.
	 * @throws RepositoryException
	 */
	protected String getPathName(PathUrl pathUrl) throws RepositoryException {

		// Unlike getPathNameWithType, this uses the bare name, so the "(type)" suffix is left out.
		String name         = pathUrl.getName();

		// prepend the path, if any
		String path = pathUrl.getPath();
		if (path == null) {
			return name;
		}
		else {
			return ( path + "/" + name ) ;
		}
	}

	/**
	 * @return sbip address without the ending
	 * 		   "(typename)" stuff -- on the presumption the
	 *         typename is always corectly specified.
	 * @throws RepositoryException
	 */
	protected String getAddressWithoutType() throws RepositoryException
	{
		PathUrl pathUrl = getLocationUrl();
		String addr = pathUrl.toString();
		String type = pathUrl.getType();
		if( null == type ) {
			// No type to strip.
			return addr;
		}
		// Scan from the right, since the name might have an embedded paren.
		int lastOpenParen = addr.lastIndexOf('(');
		return addr.substring(0, lastOpenParen);
	}

	public int read(InputStream stream, byte[] buffer)
			throws RepositoryIOException
	{
		int count = 0;
		try {
			// Returns whatever stream.read returns, including -1 at end of stream.
			count = stream.read(buffer);
		} catch(IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
		return count;
	}

	public int write(OutputStream stream, byte[] buffer, int length)
			throws RepositoryIOException
	{
		try {
			stream.write(buffer, 0, length);
		} catch(IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
		// Returns the requested length, since write either writes it all or throws.
		return length;
	}

	public void close(OutputStream stream) throws RepositoryIOException
	{
		try {
			stream.close();
		} catch(IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
	}

	/**
	 * Never throws: a lookup failure is shown inside "***" markers so it can be used in logging.
	 */
	public String toString()
	{
		String location;
		try {
			location = getLocation();
			if (location == null) {
				location = "null";
			} 
		} catch (Exception e) {
			location = "*** " + e.toString() + " ***";
		} 
		return location;
	}

	public OutputStream getOutputStream()
			throws SecurityException, RepositoryIOException
	{
		return getOutputStream(true);
	}

	// from ItemInterface
	public boolean canRead()
		throws SecurityException
	{
		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
		try
		{
			// Read access is checked against the "ReadMetadata" permission on the metadata object.
			return mdObj.isAuthorized("ReadMetadata");
		}
		catch(ServiceException e) {
			log.error("OMREntryError.notrans", e);
			// Failures are logged and rethrown as SecurityException with the original cause
			// attached, to match the declared signature.
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}
		catch(RemoteException e) {
			log.error("OMREntryError.notrans", e);
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}
	}

	// from ItemInterface
	public boolean canWrite()
		throws SecurityException
	{
		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
		try
		{
			// Write access is checked against "WriteMemberMetadata", not a generic write
			// permission.
			boolean retVal = mdObj.isAuthorized("WriteMemberMetadata");
			return retVal;
		}
		catch(ServiceException e) {
			log.error("OMREntryError.notrans", e);
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}
		catch(RemoteException e) {
			log.error("OMREntryError.notrans", e);
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}
	}
	
	/**
	 * Counters for the PathUrl cache. They are static, so they count across all entries, and they
	 * are updated without synchronization.
	 */
	private static int cacheTotal = 0;
	private static int cacheHit = 0;
	
}
