package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Conceptually like a simple Swing tree node, in terms of what is offered.
 */
public class NameAndInfo implements Comparable {
	/**
	 * These differ from the display-name keys in SearchInfo; both are matched against timestamp
	 * names.
	 */
	private static final String KEY_MODIFIED_DATE = EntryAttributes.LAST_MODIFIED;
	private static final String KEY_CREATED_DATE  = EntryAttributes.CREATION_DATE;
	
	private static final String KEY_TIMESTAMPS = "Timestamps";
	private static final String KEY_DATE_AND_TIME = "DateandTime";
	// Used to determine if a file has archived versions
	private static final String KEY_PROPERTIES = "Properties";
	private static final String CACHE_NAME_LIST = "##CACHE_NAME_LIST##";
	private static final String KEY_DEFAULT_VALUE = "DefaultValue";
	private static final String VAL_OLD_REPORTS = "OldReports";
	
	private static final boolean DEBUG_DISCARDS = 
		PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.debugDiscards", false);
	// Used for debugging; should normally be false.
	private static final boolean ALWAYS_RETAIN = 
		PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.alwaysRetainData", false);

	public static final Comparator URL_COMPARATOR = new CitationUrlComparator();
		
	private SessionScopeManager _session;
    private String _name;
    private String _key;
    private CitationUrl _url;
    private String _description;
    private boolean _isFolder;
    private BrowseMetadataInterface _browse;
    private Object _otherData;
    private Date _modifiedDate;
    private Date _creationDate;
    private Boolean _isFileWithArchivedVersions;

    // These are just there for code readability
    public static final boolean RETAIN_BROWSE = true;
    public static final boolean DISCARD_BROWSE = false;

    /**
     * Defaults to discarding the browse metadata when the transform role permits it.
     */
    public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse, CitationUrl url) {
        this(session, browse, url, false);
    }
    public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse, CitationUrl url,
    		boolean retainBrowseHint) {
    	// The browse argument must be non-null, because its fields are read before any check is
    	// made.
    	this(session, url, browse.getName(), browse.getISEntityKey(), browse.getDescription(), browse.isAFolder());
    	_browse = browse;
    	processAndMaybeDiscardBrowseMetadata(retainBrowseHint);
    }
    
    private NameAndInfo(SessionScopeManager session, CitationUrl url, 
    		String name, String key, String description, boolean isFolder) {
    	// A null name or description becomes an empty string, but a null URL or key is rejected.
    	if ((url == null) || (key == null)){
    		throw new IllegalArgumentException("Illegal null to constructor");
    	}
    	_session = session;
        _url = url;
        _name = nonNull(name);
        _key = key;
        _description = nonNull(description);
        _isFolder = isFolder;
        
        // Mutates the shared URL object, passing the raw description, which may be null.
        _url.setDescription(description);
    }

    public void discardBrowseMetadata() {
    	if (ALWAYS_RETAIN) {
    		// For debugging
    	} else {
    		_browse = null;
    	}
    }
    /**
     * Values that need the browse data are computed before discarding it, since later access would
     * require a server fetch.
     */
    private void processAndMaybeDiscardBrowseMetadata(boolean retainBrowseHint) {
    	if (ALWAYS_RETAIN || retainBrowseHint) {
    		return;
    	} else {
			String transformRole =
				(String)_browse.getRawData().get("TransformRole");
			// Entries with no transform role, such as folders, keep their browse data.
			if (transformRole == null) {
				retainBrowseHint = true;
			} else if ("Report".equals(transformRole)) {
				// Determine (and latch) whether the report has archived versions
				// while the browse data is still at hand.
				isFileWithArchivedVersions();
			} else if ("InformationMap".equals(transformRole)) {
				// Information Maps keep their browse data.
				retainBrowseHint = RETAIN_BROWSE;
			}
			if (retainBrowseHint != RETAIN_BROWSE) {
				// Cache the modified date before the browse data goes away
				getModifiedDate();
				discardBrowseMetadata();
			}
    	}
    }
    
    public SessionScopeManager getSession() {
    	return _session;
    }
    public String getName() {
        return _name;
    }
    public String getKey() {
        return _key;
    }
    public CitationUrl getUrl() {
        return _url;
    }

    
    /**
     * If discarded, the browse data is fetched again by key, and that result is kept from then on.
     */
    public BrowseMetadataInterface getBrowseMetadata() {
    	if ((_browse == null) && (_key != null)) {
    		_browse = fetchNewBrowseMetadata();
    	}
    	return _browse;
    }
    private BrowseMetadataInterface fetchNewBrowseMetadata() {
    	if (DEBUG_DISCARDS) {
    		_session.getLog(this).logShortStackTrace(Log.WARN, "DEBUG: Fetch called", 8);
    	}
    	BrowseMetadataInterface rval = BrowseMetadataHelper.getSingleEntry(
    		getKey(), getSession());
    	return rval;
    }
    public String getDescription() {
        return _description;
    }
    public boolean isFolder() {
        return _isFolder;
    }
    /**
     * The result is latched on first call; if the browse data is already gone, this latches false.
     */
    public boolean isFileWithArchivedVersions() {
    	if (_isFileWithArchivedVersions == null) {
    		boolean rval = false;
    		try {
	    		// A missing Properties list throws inside the try, and the result becomes false.
	    		if (!isFolder() && (_browse != null)) {
	    			List properties = (List)_browse.get(KEY_PROPERTIES);
	    			for (Iterator iter = properties.iterator(); iter.hasNext(); ) {
	    				BrowseMetadataInterface property =
	    					(BrowseMetadataInterface)iter.next();
	    				String propName = property.getName();
	    				if (CACHE_NAME_LIST.equals(propName)) {
	    					String defaultValue = (String)property.get(KEY_DEFAULT_VALUE);
	    					rval = (defaultValue != null) && 
	    							(defaultValue.indexOf(VAL_OLD_REPORTS) >= 0);
	    					break;
	    				}
	    			}
	    		}
    		} catch (RuntimeException e) {
    			// Suppress
    		}
    		_isFileWithArchivedVersions = rval;
    	}
        return _isFileWithArchivedVersions.booleanValue();
    }    
    /**
     * The modification date; see determineRawDate for the fallback handling
     * when the metadata does not hold it.
     */
    public Date getModifiedDate() {
    	// A cached date means a later discard of the browse data does not lose it.
    	if (_modifiedDate == null) {
    		_modifiedDate = new Date(determineRawDate(KEY_MODIFIED_DATE));
    	}
    	return _modifiedDate;
    }
    
    /**
     * The creation date; see determineRawDate for the fallback handling
     * when the metadata does not hold it.
     */
    public Date getCreationDate() {
    	if (_creationDate == null) {
    		_creationDate = new Date(determineRawDate(KEY_CREATED_DATE));
    	}
    	return _creationDate;
    }
    /**
	 * Scans the timestamps in the metadata set for the one named timeDesired,
	 * falling back to the browse metadata's own dates and then system time.
	 * @param timeDesired see KEY_MODIFIED_DATE/KEY_CREATED_DATE.
     * @return never can be zero.  Might be resorting to system time.
	 */
	private long determineRawDate(String timeDesired) {
		// The value is milliseconds since the epoch; for example, "1.2E12" becomes 1200000000000.
		long rval = 0;
		try {
			List timestamps = (List)getBrowseMetadata().get(KEY_TIMESTAMPS);
			if (timestamps != null) {
				for (Iterator iter = timestamps.iterator(); iter.hasNext(); ) {
					BrowseMetadataInterface candidate =
						(BrowseMetadataInterface)iter.next();
					if (candidate.getName().equals(timeDesired)) {
						String dateAsDoubleStr =
							(String)candidate.get(KEY_DATE_AND_TIME);
						rval = new Double(dateAsDoubleStr).longValue();
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			// Supposed to be no worse than the fallback below, so not much
			// purpose in logging 
		}
		// Zero, negative or unparseable values fall back to the metadata's own date and then to
		// the current time, so the result is always positive.
		if (rval <= 0) {
			try {
				rval = (timeDesired.equals(KEY_MODIFIED_DATE)) ?
					getBrowseMetadata().getModifyDate() :
					getBrowseMetadata().getCreateDate();
			} catch (RuntimeException e) {
				// Suppress, such is life
			}
			if (rval <= 0) {
				rval = System.currentTimeMillis();
			}
		}
		return rval;
	}
    

    private String nonNull(String s) {
        return (s != null) ? s : "";
    }
    
    /**
     * Ordering is by URL only, so nodes with equal URLs compare equal.
     */
    public int compareTo(Object o) {
    	return URL_COMPARATOR.compare(this, o);
    }
    
    public String toString() {
    	int len = getName().length() + getKey().length() + 3;
    	CitationUrl url = getUrl();
    	if (url != null) {
    		len += url.toUrlStr().length() + 3;
    	}
    	StringBuffer rval = new StringBuffer(len);
    	rval.append(getName()).append(" = ").append(getKey());
    	if (url != null) {
    		rval.append(" - ").append(url.toUrlStr());
    	}
    	String desc = getDescription();
    	if (CommonUtils.isNotEmpty(desc)) {
	    	rval.append(" [").append(getDescription()).append("]");
    	}
    	return rval.toString();
    }

    public void setOtherData(Object otherData) {
		// Example: InfoMapData
		_otherData = otherData;
	}
	public Object getOtherData() {
		return _otherData;
	}
	
	/**
	 * Both arguments must be NameAndInfo instances with non-null URLs, or a ClassCastException or
	 * NullPointerException follows.
	 */
	private static class CitationUrlComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			CitationUrl url1 = ((NameAndInfo)o1).getUrl();
			CitationUrl url2 = ((NameAndInfo)o2).getUrl();
			return url1.compareTo(url2);
		}
	}
}
