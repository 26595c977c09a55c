package com.ralnoro.report.repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * OMRCacheSet implements the CacheSetInterface for the built-in SAS 
 * Open Metadata Repository (OMR) persistence provider.
 */
class OMRCacheSet implements CacheSetInterface {

	/** Suffix marking a non-transient cache within the cache name list. */
	private static final char CSV_NOT_TRANSIENT_SUFFIX = '*';
	/** Cache name delimiter within the cache name list. */
	private static final String CSV_DELIMITER = ","; //$NON-NLS-1$

	
	/**
	 * Validates and trims a potential Cache or CacheItem name.
	 *
	 * @param name - String to be validated as a Cache name.
	 * @throws RepositoryIllegalNameException if the name is illegal or
	 * contains the cache name delimiter.
	 * @return Validated Cache Name.
	 */
	static String validateAndTrim(String name)
					throws RepositoryIllegalNameException  {
		// Null becomes "" so that Entry.validateCacheName, not this method, decides whether an
		// empty name is legal.
		name = (name == null) ? "" : name.trim(); //$NON-NLS-1$
				
		try {
			// Class Entry provides cache naming restrictions
			Entry.validateCacheName(name);  
		}
		catch ( IllegalArgumentException e ) {
			throw new RepositoryIllegalNameException( e, e.getMessage() );
		}

		// Check for cache name CSV delimiter.
		if ( name.indexOf(',') != -1  ) {
			throw new RepositoryIllegalNameException(RBUtil.getStringResource("EntryNameIllegalChar.fmt.txt", name)); //$NON-NLS-1$
		}
		
		return name;
	}
	
	// Log4j logger
	private static final Logger log = Logger.getLogger(OMRCacheSet.class);

	/** Parent EntryInterface that qualifies and defines where the Cache sits within the SAS Open Metadata Repository (OMR). */
	private OMREntry myEntry;
	
	/** Repository id of the parent entry. */
	private OMRID repositoryId;

	
	/** Map of Cache names for direct reference, Key = name (string), Value = Transient flag (Boolean). */
	private Map myCacheNames;
	
	/** Whether changes to the cache name list are written to the entry metadata on cache removal. */
	private boolean myAllowMetadataWrites;

	/** Number of Caches to keep for this CacheSet. */
	private int myMaxVersions = 0;   // default to not archiving content
	
	/** Filter for items that should be archived when archiving PDFs. */
	private CacheFilter myPdfFilter = null;

	/**
	 * Construct an instance of an OMRCacheSet from an OMR entry.
	 * 
	 * @param entryInterface
	 * @throws RepositoryException if the entry is not an OMR entry.
	 */
	public OMRCacheSet(EntryInterface entryInterface) throws RepositoryException {

		if( entryInterface instanceof OMREntry ) {
			myEntry = (OMREntry) entryInterface;

			repositoryId = myEntry.getOMRID();

			// Metadata writes start on; setAllowMetadataWrites only affects removeCache, while
			// addCache always writes.
			myAllowMetadataWrites = true;
			
			String nameListStr = null;
			try {
				// A missing attribute leaves the string null, which csvToMap turns into an empty
				// map.
				nameListStr = (String) myEntry.getAttribute("##CACHE_NAME_LIST##"); //$NON-NLS-1$
			} catch (RepositoryNotFoundException e) {
				// 	do nothing, will use default
			}
			myCacheNames = csvToMap(nameListStr);
			
			myMaxVersions=0; // defaults to not archiving content
			try {
				String maxVerStr = (String) myEntry.getAttribute("##VERSION_RETENSION_POLICY##"); //$NON-NLS-1$
				// A missing or unparsable retention value leaves 0, which turns archiving off; a
				// null value makes parseInt throw NumberFormatException and is logged.
				myMaxVersions = Integer.parseInt(maxVerStr);
			} catch (RepositoryNotFoundException e) {
				//	do nothing, will use default
			} catch ( NumberFormatException e ) {
				// Do not set value, keeps 0 default.
				log.error(e.getLocalizedMessage(), e);
			}
			
		}
		else {
			String [] args = new String[1];
			args[0] = entryInterface.getName();
			throw new RepositoryException( RBUtil.getStringResource( "OMRCacheSetunableToAccess.fmt.txt", args)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the EntryInterface where this CacheSet resides.
	 *
	 * @return Interface representing the physical entry of a cache set.
	 */
	public EntryInterface getEntryInterface() {
		return myEntry;
	}

	/**
	 * Creates a cache in the repository.
	 *
	 * @param cacheName	The possible name of the cache.
	 * @param isTransient Boolean indicating that the cache is transient.
	 * Transient caches are deleted when deleteTransient is called.
	 * @exception grid.repository.RepositoryDuplicateNameException
	 *         if a cache with the supplied name already exists.
	 * @exception grid.repository.RepositoryIllegalNameException
	 * 			if the supplied cache name contains illegal characters or
	 * 			contains the cache name delimeter "<code>,</code>" character.
	 */
    public CacheInterface create(String cacheName, boolean isTransient)
            throws RepositoryIllegalNameException,
                   RepositoryDuplicateNameException, RepositoryException {
        cacheName = validateAndTrim(cacheName);
        log.debug(RBUtil.getStringResource("OMRCacheSetcreate.notrans", //$NON-NLS-1$
                cacheName));

        Boolean transientCache = Boolean.valueOf(isTransient);
        // The name is recorded, and the list written to the entry, before the cache object and its
        // storage are made; a duplicate fails here before any storage is touched.
        addCache(cacheName, transientCache);        

        OMRCache omrCache = new OMRCache(this, cacheName, transientCache);
        
        // Update CacheSets "Last Modified Date" attribute.
        myEntry.updateLastModifiedTime();
        
        return omrCache;
    }

	/**
	 * Creates a transient cache in the repository.
	 *
	 * @param possibleCacheName	The possible name of the cache.
	 * @exception grid.repository.RepositoryDuplicateNameException
	 *         if a cache with the supplied name already exists.
	 * @exception grid.repository.RepositoryIllegalNameException
	 * 			if the supplied cache name contains illegal characters or
	 * 			contains the cache name delimeter "<code>,</code>" character.
	 * @throws RepositoryException 
	 */
	public CacheInterface create(String possibleCacheName) 
							throws RepositoryIllegalNameException, 
									RepositoryDuplicateNameException, 
									RepositoryException
	{
		// A cache created without a flag is transient, so deleteTransient removes it.
		return create(possibleCacheName, true);
	}

	/**
	 * Lists member Caches satisfying an optional filter.
	 *
	 * @param filter - an object instantiating Filter.
	 * @return a List of Caches contained in this CacheSet.
	 */
	public List list(CacheFilter filter)
		throws RepositoryException {
		
		ArrayList cList = new ArrayList();
		// HashMap order is not defined, so the returned list order can change between calls.
		Iterator cacheIter = myCacheNames.entrySet().iterator();
		while (cacheIter.hasNext()) {
			Map.Entry entry = (Map.Entry) cacheIter.next();
			String cacheName = (String) entry.getKey();
			Boolean transientCache = (Boolean) entry.getValue();
			OMRCache omrCache = new OMRCache( this, cacheName, transientCache);
			if ( filter == null ) {
				cList.add( omrCache );
			}
			else if ( filter.accept(omrCache) ) {
				cList.add( omrCache );
			}
		}
		return cList;
	}

	/**
	 * Lists member CacheItems within the Cache objects of this CacheSet
	 * satisfying an optional filter. The filter is applied to both the
	 * caches and their items.
	 *
	 * @param filter - an object instantiating Filter.
	 * @return a List of CacheItems contained in this CacheSet.
	 * @throws RepositoryException
	 */
	public List listCacheItems(CacheFilter filter) throws RepositoryException {
		ArrayList ciList = new ArrayList();
		
		List cList = list( filter );
		Iterator i = cList.iterator();
		while (i.hasNext()) {
			CacheInterface cache = (CacheInterface) i.next();
			// The same filter is applied to caches and then to their items, so it must accept both
			// kinds for items to appear.
			List items = cache.list( filter );
			ciList.addAll(items);
		}
		return ciList;
	}

	/**
	 * Does cache with specified name exist within this CacheSet?
	 * 
	 * @param cacheName Name of cache to check the existance of.
	 * @return boolean representing exsitance of cache with given name in
	 *         cached set represented by this object.
	 * @throws RepositoryException
	 */
	public boolean exists(String cacheName)
			throws RepositoryException{
		// The name is looked up as given, untrimmed, while create stores trimmed names.
		return myCacheNames.containsKey(cacheName);
	}

	/**
	 * Gets an existing Cache with specified name.
	 *
	 * @param cacheName - Name of desired entry.
	 * @return an object implementing CacheInterface that represents
	 *         a Cache which contains Cache Items.
	 * @exception grid.repository.RepositoryException.RepositoryNotFoundException
	 *         if no such entry exists.
	 */
	public CacheInterface get(String cacheName)
			throws RepositoryException, RepositoryNotFoundException {
			
		// verify entry is in this cache set
		Boolean transientValue = (Boolean)myCacheNames.get(cacheName);
		if ( transientValue == null ) {
			String msg =  RBUtil.getStringResource("OMRCacheSetnotFound.fmt.txt", cacheName); //$NON-NLS-1$
			log.debug(msg);
			throw new RepositoryNotFoundException(msg);
		}
		
		return new OMRCache(this, cacheName, transientValue);
	}
	
    /**
     * Delete all caches contained in this cache set.  Cache items are also
     * removed.
     *
     * Does nothing if there are no caches in this cache set.
     *
	 * @throws SecurityException if the entry is not writable.
	 */
	public void deleteAll() throws RepositoryException {
		// Permission is checked once up front; each cache's delete checks again and updates the
		// name list.
		if ( !myEntry.canWrite() ) {
			throw new SecurityException();
		}
		
		// Delete each cache.
		List caches = list( null );
		Iterator iter = caches.iterator();
		while ( iter.hasNext() ) {
			CacheInterface cache = (CacheInterface) iter.next();
			cache.delete();
		}
			
	} 

	/**
	 * Delete all transient Caches contained in this CacheSet.
	 * Cache items are also removed.
	 * <br/>
	 * Does nothing if there are no Transient caches in this Cache Set.
	 * 
	 * @throws SecurityException if the entry is not writable.
	 */
	public void deleteTransient() throws  RepositoryException {
		if ( !myEntry.canWrite() ) {
			throw new SecurityException();
		}
		
		// Delete each cache.
		List caches = list( null );
		Iterator iter = caches.iterator();
		while ( iter.hasNext() ) {
			OMRCache cache = (OMRCache) iter.next();
			if ( cache.isTransient() ) {
				cache.delete();
			}
		}
			
	}  
	
	/**
	 * Copies the specified content item in all the caches represented by
	 * this CacheSet.
	 */
	void copy( ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) 
			throws RepositoryException
	{
		copy(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
	
	}
	
	/**
	 * Copies the specified content item in all the caches represented by
	 * this CacheSet.
	 */
	void copy( ContentInterface srcRoot,  String srcPathNameAndType, 
			   ContentInterface destRoot, String destPathNameAndType)
			   throws RepositoryException
	{	
		List caches = list( null );
		Iterator iter = caches.iterator();
		while ( iter.hasNext() ) {
			OMRCache cache = (OMRCache) iter.next();
			cache.copy(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);
		}
	}

	/**
	 * Renames the specified content item in all the caches represented by
	 * this CacheSet.
	 */
	void rename( String oldNameAndType,   String newNameAndType)
		throws RepositoryException
	{
		List caches = list( null );
		Iterator iter = caches.iterator();
		while ( iter.hasNext() ) {
			OMRCache cache = (OMRCache) iter.next();
			cache.rename(oldNameAndType, newNameAndType);
		}
	}

	/**
	 * Moves the specified content item in all the caches represented by
	 * this CacheSet.
	 */
	void move(ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) 
			throws RepositoryException
	{
		move(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
	}
	
	/**
	 * Moves the specified content item in all the caches represented by
	 * this CacheSet.
	 */
	void move( ContentInterface srcRoot,  String srcPathNameAndType, 
			   ContentInterface destRoot, String destPathNameAndType)
		throws RepositoryException
	{
		List caches = list( null );
		Iterator iter = caches.iterator();
		while ( iter.hasNext() ) {
			OMRCache cache = (OMRCache) iter.next();
			cache.move(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);
		}

	}

	/**
	 * Translates CSV into internal map.
	 *
	 * @param csvString representing persistant atribute
	 * @return Map - map of cache names to transient flags.
	 */
	private Map csvToMap(String csvString) {
		Map map = new HashMap();
		
		// Null, empty or blank input all yield an empty map.
		if ( csvString == null || csvString.trim().length() == 0 ) {
			return map;  // empty attributeMap
		}
		
		StringTokenizer st = new StringTokenizer( csvString, CSV_DELIMITER );
		while ( st.hasMoreTokens() ) {
			// StringTokenizer skips empty tokens, but a token of only spaces trims to "" and
			// charAt(-1) then throws StringIndexOutOfBoundsException.
			String token = st.nextToken().trim();
			int lastCharNdx = token.length() - 1;
			Boolean transientCache = Boolean.TRUE; // Transient is default.
			// A trailing '*' marks a non-transient cache: "a,b*" maps a to true and b to false.
			if ( token.charAt(lastCharNdx) == CSV_NOT_TRANSIENT_SUFFIX ) {
				transientCache = Boolean.FALSE;
				token = token.substring(0,lastCharNdx);
			}
			// A repeated name keeps the last flag read, so "a*,a" maps a to true.
			map.put(token, transientCache);
		}
			return map;
	}
	
	/**
	 * Translates map to CSV String.
	 *
	 * @param map - Map of cache names to transient flags
	 * @return String in CSV format.
	 */
	private String mapToCsv(Map map) {
		// An empty map writes "", which csvToMap reads back as an empty map, so the round trip
		// holds.
		if ( map.size() == 0 ) {
			return ""; //$NON-NLS-1$
		}
		StringBuffer buf = new StringBuffer();
		
		Iterator itor = map.entrySet().iterator();
		if ( itor.hasNext() ) {
			// The first entry is written without a delimiter so the list never starts or ends with
			// a comma.
			addCacheEntryToBuffer( buf, (Map.Entry) itor. next() );
		}
		while ( itor.hasNext() ) {
			buf.append(CSV_DELIMITER);
			addCacheEntryToBuffer( buf, (Map.Entry) itor. next() );
		}
		return buf.toString();
	}
	
	/**
	 * Appends one name followed by '*' only when the cache is not transient, the inverse of
	 * csvToMap.
	 */
	private void addCacheEntryToBuffer(StringBuffer buf, Map.Entry mapEntry) {
		String cacheName = (String)mapEntry.getKey();
		Boolean transientCache = (Boolean) mapEntry.getValue();
		buf.append(cacheName);
		if ( !transientCache.booleanValue() ) {
			buf.append(CSV_NOT_TRANSIENT_SUFFIX);
		}	
	}
	
	/**
	 * The live map is returned, so callers' changes bypass the persisted list.
	 */
	Map getCacheNames() {
		return myCacheNames;
	}
	
	
	
	/**
	 * Add a cache to the list of recognized caches in the metadata.
	 * @param cacheName
	 * @param transientCache
	 * @return the current map of cache set names
	 * @throws RepositoryDuplicateNameException
	 * @throws RepositoryException
	 */
	private Map addCache(String cacheName, Boolean transientCache) throws RepositoryDuplicateNameException,
                             RepositoryException {
		// The duplicate check is an exact match on the trimmed name, case included.
		if ( myCacheNames.containsKey(cacheName) ) {
			throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRCacheSetduplicate.fmt.txt", cacheName)); //$NON-NLS-1$
		}
		myCacheNames.put(cacheName, transientCache);
		String csvNames = mapToCsv(myCacheNames);
		// The whole list is rewritten on each add; if the write throws, the map already holds the
		// new name.
		myEntry.setAttribute("##CACHE_NAME_LIST##", csvNames); //$NON-NLS-1$
		return myCacheNames;
    }

	/**
	 * Removes a cache from consideration.  This should be called as part of
	 * the delete cache operation.
	 * @param cacheName
	 * @return the current map of cache set names
	 * @throws RepositoryException
	 */
	Map removeCache(String cacheName) 
			throws RepositoryException
   {
		if ( myCacheNames.containsKey(cacheName) ) {
			myCacheNames.remove(cacheName);
			// With writes off the name leaves only the in-memory map, and the stored list still
			// names the cache after a reload.
			if ( myAllowMetadataWrites ) {
				String csvNames = mapToCsv(myCacheNames);
				myEntry.setAttribute("##CACHE_NAME_LIST##", csvNames); //$NON-NLS-1$
			}
		}
		return myCacheNames;
    }

	/**
	 * Controls whether removing a cache writes the updated cache name list
	 * to the entry metadata. Defaults to true.
	 */
	void setAllowMetadataWrites(boolean allowMetadataWrites) {	// package visible
		myAllowMetadataWrites = allowMetadataWrites;
	}

	/**
	 * Returns the number of backups for Cache items to keep in each Cache.
	 * (Default is 0.) A value of 0 indicates that archiving should be turned off,
	 * -1 indicates that there should be an unlimited number of backups.
	 *
	 * @return the number of Cache Item backups to store in each Cache.
	 */
	public int getMaxNumberOfVersions() {
		return myMaxVersions;
	}

	/**
	 * Sets the number of backups for cache items to keep in each cache.
	 * @param maxVersionsToKeep The number of backups, 0 indicating no
	 * archiving, or -1 indicating of unlimited archiving.
	 * @throws RepositoryException if an error occurs while changing
	 * content settings.
	 */
	public void setMaxNumberOfVersions(int maxVersionsToKeep) throws RepositoryException, SecurityException {
		
		myMaxVersions = maxVersionsToKeep;
		
		// Stored as a decimal string so the constructor can parse it back with Integer.parseInt.
		myEntry.setAttribute("##VERSION_RETENSION_POLICY##", Integer.toString(myMaxVersions)); //$NON-NLS-1$
		
	}
	
	/**
	 * Archives a specified cache by making a complete copy of each contained 
	 * PDF and storing all copies in the backup location. If backup versions 
	 * are not enabled (i.e. myMaxVersions == 0) then nothing is done.
	 * 
	 * @param srcCacheName The name of the cache (within this cacheset) to 
	 * the archived.
	 * @param archiveDate The archive date.
	 * @return The number of Cache Items archived or a negative value 
	 * indicating an operation was cancelled.  Returned values are:
	 * <dl>
	 * <dt>&gt;=0</dt>
	 * <dd>number of items archived</dd>
	 * <dt>-1</dt>
	 * <dd>archiving disabled (i.e. 0 backups per cache ) for this cacheset</dd>
	 * <dt>-3</dt>
	 * <dd>exception durring archive process</dd>
	 * </dl>
	 * @throws SecurityException if the entry is not writable.
	 */
	public int archivePDFs(String srcCacheName, Date archiveDate) {
		// The permission check throws even when archiving is off, before the -1 result is chosen.
		if ( !myEntry.canWrite() ) {
			throw new SecurityException();
		}
		
		// If backups turned off in the content area, nothing to do.
		if ( myMaxVersions == 0 ) {
			return -1;
		}
		
		try {
		
			// Get an iterator of the source Cache's PDF objects.
			CacheInterface srcCache = get(srcCacheName);
			List pdfItems = srcCache.list( getPdfFilter() );
			if ( pdfItems.size() == 0 ) {
				return 0; // backup is done, nothing in src cache
			}
			
			// Store each source object into its own key in the dest cache.
			ArchiveDestFactory archiveDest = new ArchiveDestFactory( this, archiveDate );
			int itemsArchived = 0;
			
			Iterator srcItemItor = pdfItems.iterator();
			while ( srcItemItor.hasNext() ) {
				CacheItemInterface srcItem = (CacheItemInterface)srcItemItor.next();
				
				// Write the source Item to the next destination key.
				ArchiveDestFactory.Item destItem = archiveDest.getNextDestItem();
				destItem.copyContentFrom(srcItem);
				++itemsArchived;
				
			}
			
			// Remove archived items beyond the retention limit.
			if ( myMaxVersions != -1 ) {
				// -1 means unlimited versions, so nothing is purged; other values such as 3 keep
				// that many.
				archiveDest.purgeOlderItems(myMaxVersions);
			}
			
			return itemsArchived;
			
		} catch (Exception e) {
			// Log the failure and report it through the return value.
			log.error(e.getLocalizedMessage(), e);
			// Every failure, including one after some items were copied, ends as -3, so partial
			// archives are not visible from the result.
			return -3;
		} 
		
	}
	
	/**
	 * Builds and returns a filter suitable to select PDFs in a cache (singleton).
	 * @return The PDF filter.
	 */
	private synchronized CacheFilter getPdfFilter() {
		// Synchronized so concurrent callers build one filter; the filter holds no state, so
		// sharing is harmless.
		if ( myPdfFilter == null ) {
			myPdfFilter = new PdfFilter();
		}
		
		return myPdfFilter;
	}
	
	static class PdfFilter extends CacheFilterAdapter {
		public boolean accept(CacheItemInterface cacheItem) {
			String name = cacheItem.getName();
			// The match ignores case: "Report.PDF" and "a.pdf" are accepted, "a.pdfx" is not.
			name = name.toLowerCase();
			boolean answer = name.endsWith(".pdf"); //$NON-NLS-1$
			return answer;
		}
	}

}
