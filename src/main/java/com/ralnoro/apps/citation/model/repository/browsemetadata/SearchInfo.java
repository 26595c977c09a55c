/*
 * Holds one search's criteria, turns them into a server-side filter, and afterwards trims the
 * fetched results by date. The constructor reads a trailing or leading '*' in the user text as
 * starts-with or ends-with and strips it. overrideUserTextContextRelationship can replace that
 * choice before getServerFilter is called. Dates are not part of the server filter:
 * setDateRestriction stores a window, and filterOutByDate removes fetched items whose modified or
 * created timestamp falls outside it.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.KeywordFilter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the searching information, and then potentially later does the
 * searching.
 */
public class SearchInfo {
	public static final int DATE_RESTRICTION_NONE = 0;
	public static final int DATE_RESTRICTION_MODIFIED = 1;
	public static final int DATE_RESTRICTION_CREATED = 2;
	public static final String TEXT_CONTEXT_NAME = "Name";
	public static final String TEXT_CONTEXT_DESCRIPTION = "Desc";
	public static final String TEXT_CONTEXT_KEYWORDS = "Keywords";
	
	private static final String KEY_TIMESTAMPS = "Timestamps";
	private static final String KEY_DATE_AND_TIME = "DateandTime";
	private static final String KEY_MODIFIED_DATE = "Modified Date";
	private static final String KEY_CREATED_DATE  = "Created Date";

	
	private String _userText;
	private String _userTextContext;
	// Filter relationship codes: 0 equals, 1 contains, 2 starts with, 3 ends with
	private int    _userTextContextRelationship = 1;
	private CitationUrl _folderUrl;
	private boolean _recursive;
	
	private int  _dateRestrictionCode;
	private Date _optionalEarliestDate;
	private Date _optionalLatestDate;

	public SearchInfo(String userText, String userTextContext, 
			CitationUrl folderUrl, boolean recursive) {
		_userText = userText;
		_userTextContext = userTextContext;
		_folderUrl = folderUrl;
		_recursive = recursive; 
		
		// Runs here because it rewrites _userText, which the filters and toString use later.
		decideUserTextContextRelationship();
	}
	
	public CitationUrl getSearchRootUrl () {
		return _folderUrl;
	}
	
	private void decideUserTextContextRelationship() {
	    int relationship = 1;
	    if (CommonUtils.isNotEmpty(_userText)) {
	    	// The trailing star is tested first. "abc*" gives 2 with "abc", "*abc" gives 3 with
	    	// "abc", and "*abc*" gives 2 with "*abc". Text without a star keeps 1.
	    	if (_userText.endsWith("*")) {
	    		relationship = 2;
	    		_userText = _userText.substring(0, _userText.length() - 1);
	    	} else if (_userText.startsWith("*")) {
	    		relationship = 3;
	    		_userText = _userText.substring(1);
	    	}
	    }
	    _userTextContextRelationship = relationship;
	}

	public void setDateRestriction(int dateRestrictionCode, 
			Date earliestDate, Date latestDate) {
		// No restriction returns early, without clearing a window set by an earlier call.
		if (dateRestrictionCode == DATE_RESTRICTION_NONE) {
			return;
		}
		if ((dateRestrictionCode < 0) || (dateRestrictionCode > 2)) {
			throw new IllegalArgumentException(
				"dateRestrictionCode illegal (" + dateRestrictionCode + ")");
		} else if (earliestDate.compareTo(latestDate) >= 0) {
			throw new IllegalArgumentException(
					new StringBuffer().append("Expect (").append(earliestDate).
					append(") before (").append(latestDate).append(")").toString());
		}
		_dateRestrictionCode = dateRestrictionCode;
		_optionalEarliestDate = earliestDate;
		_optionalLatestDate = latestDate;
	}
	
	public void overrideUserTextContextRelationship(int relationship) {
		_userTextContextRelationship = relationship;
	}
	/**
	 * @return the FilterInterface ready for the server search, or can be used 
	 *   in a call to BrowseMetadataHelper.getChildren.
	 * @param recursive whether the fetch is recursive
	 */
	public FilterInterface getServerFilter(boolean recursive) {
		FilterInterface rval;
		// The keyword branch uses only the text; the relationship code and the recursive flag
		// apply only to the name and description branch.
		if (_userTextContext.equals(TEXT_CONTEXT_KEYWORDS)) {
		    KeywordFilter kFilter = new KeywordFilter();
		    kFilter.addKeyword(_userText);
		    rval = kFilter;
		} else {
		    rval = (recursive) ? 
		    	Filters.getFileFilterForRECURSIVEBrowseFetch() : 
		    	Filters.getFileFilterForNonRecursiveBrowseFetch();
			FilterComponent nameOrDesc = new FilterComponent(_userTextContext,
			        _userTextContextRelationship, _userText);
			rval.setFilterComponent(nameOrDesc);
			
			// An "ends with" name search also matches the same name with ".srx" appended
			if ((_userTextContextRelationship == 3) &&
				_userTextContext.equals(TEXT_CONTEXT_NAME)) {
				// The .srx variant is attached as a child of the first component, and aggregation
				// code 1 is set on that first component to combine the two.
				FilterComponent srxNamesToo = new FilterComponent(_userTextContext,
				        _userTextContextRelationship, _userText + ".srx");
				nameOrDesc.addComponent(srxNamesToo);
				nameOrDesc.setAggregation(1);
			}
		}
		return rval;
	}
	
	public boolean isRecursive() {
		return _recursive;
	}

	public boolean isDateRestricted() {
		return _dateRestrictionCode != DATE_RESTRICTION_NONE;
	}
	/**
	 * @param browseMetadataInterfaceCandidates filtered down if any date restrictions
	 *   were supplied.
	 */
	public void filterOutByDate(List browseMetadataInterfaceCandidates) {
		if (!isDateRestricted()) {
			return;
		}
		for (Iterator iter = browseMetadataInterfaceCandidates.iterator(); iter.hasNext(); ) {
			BrowseMetadataInterface candidate = (BrowseMetadataInterface)iter.next();
			if (!isDateAcceptable(candidate)) {
				// Removes in place through the iterator, so the caller's list must support
				// removal.
				iter.remove();
			}
		}
	}
	private boolean isDateAcceptable(BrowseMetadataInterface candidate) {
		Date dateToCheck;
		// Any code other than MODIFIED reads the created timestamp; setDateRestriction only stores
		// 1 or 2 here.
		if (_dateRestrictionCode == DATE_RESTRICTION_MODIFIED) {
			dateToCheck = new Date(determineRawDate(candidate, KEY_MODIFIED_DATE));
		} else { // (_dateRestrictionCode == DATE_RESTRICTION_CREATED);
			dateToCheck = new Date(determineRawDate(candidate, KEY_CREATED_DATE));
		}
		// Both bounds are strict: with a window from noon to 6 pm, an item stamped exactly at noon
		// is dropped.
		boolean rval = _optionalEarliestDate.before(dateToCheck) &&
			    _optionalLatestDate.after(dateToCheck); 
		return rval;
	}
	/**
	 * @param timeDesired see KEY_MODIFIED_DATE/KEY_CREATED_DATE.
     * @return never can be zero.  Might be resorting to system time.
	 */
	private long determineRawDate(BrowseMetadataInterface item, String timeDesired) {
		long rval = 0;
		try {
			List timestamps = (List)item.get(KEY_TIMESTAMPS);
			if (timestamps != null) {
				for (Iterator iter = timestamps.iterator(); iter.hasNext(); ) {
					BrowseMetadataInterface candidate =
						(BrowseMetadataInterface)iter.next();
					// Matched by exact name, Modified Date or Created Date; the first match wins.
					if (candidate.getName().equals(timeDesired)) {
						String dateAsDoubleStr =
							(String)candidate.get(KEY_DATE_AND_TIME);
						// The timestamp is stored as a decimal string and truncated to a long, so
						// "1.5E12" becomes 1500000000000.
						rval = new Double(dateAsDoubleStr).longValue();
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			// Supposed to be no worse than the fallback below, so not much
			// purpose in logging 
		}
		// A missing or unparsable timestamp falls back to the item's own date, and if that is also
		// not positive, to the current time. This fallback is outside the try, so a runtime error
		// from it propagates out of filterOutByDate.
		if (rval <= 0) {
			rval = (timeDesired.equals(KEY_MODIFIED_DATE)) ?
				item.getModifyDate() :
				item.getCreateDate();
			if (rval <= 0) {
				rval = System.currentTimeMillis();
			}
		}
		return rval;
	}

	public String toString() {
		StringBuffer rval = new StringBuffer(200);
		rval.append("Search: '").append(_userTextContext).append('\'');
		// Relationship codes 0 to 3 print as words; any other value prints as its number.
		switch (_userTextContextRelationship) {
			case 3:
				rval.append("  ENDSWITH  ");
				break;
			case 2:
				rval.append("  STARTSWITH  ");
				break;
			case 1:
				rval.append("  CONTAINS  ");
				break;
			case 0:
				rval.append("  EQUALS  ");
				break;
			default:
				rval.append("   -unknown- (").append(_userTextContextRelationship).append(") ");
		}
		rval.append('\'').append(_userText).append('\'');
		if (isDateRestricted()) {
			rval.append("  [Between ").append(_optionalEarliestDate).
				 append(" AND ").append(_optionalLatestDate).append("]");
		}
		return rval.toString();
	}
}
