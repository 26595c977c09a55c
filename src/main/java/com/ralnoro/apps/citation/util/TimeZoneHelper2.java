package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 *  derived helper class for TimeZoneHelper - to hold some ideas on "improved" approaches to timezone mapping
 */

public class TimeZoneHelper2 {

	public static final int MINUTE_MSEC = 60 * 1000;
	public static final int HOUR_MSEC = 60 * MINUTE_MSEC;

	// these are cache controls for getZonesByDaylightOffset method.
	private static final long ZONES_VALID_MSEC = (long) MINUTE_MSEC * Math.max(1, PropertyHelper.getPropertyAsInt("wrs.timeZone.cacheMinutes", 8 * 60));
	private static Map _zonesByLocale = Collections.synchronizedMap(new HashMap());
	private static Map __zonesByDaylightOffset = null;
	private static long _zonesExpireTime;


	private Locale _locale;
	private L10N _l10n;

	private Date _date;


	/** Constructor 

	@param l10n localization source; its locale is used for display names
	@param date date to use */
	public TimeZoneHelper2(L10N l10n, Date date) {
		_l10n = l10n;
		_locale = l10n.getLocale();
		_date = date;
		// Expiry is checked only when a helper is constructed, so a long-lived instance can keep
		// using stale entries.
		if (System.currentTimeMillis() > _zonesExpireTime) {
			flushZones();	
		}
	}

	static void flushZones() {
		// Both caches are cleared together so per-locale names and offset groups expire at the
		// same time.
		_zonesByLocale.clear();
		__zonesByDaylightOffset = null;
		_zonesExpireTime = System.currentTimeMillis() + ZONES_VALID_MSEC;
	}

	/**
	 * Synchronized so only one thread builds the offset map; entries are grouped by the full
	 * offset at build time.
	 */
	private static synchronized Map getZonesByDaylightOffset() {
		if (__zonesByDaylightOffset == null) {
			Map zonesByOffset = new HashMap();
			long now = System.currentTimeMillis();
			String[] IDs = TimeZone.getAvailableIDs();
			for (int i = 0; i < IDs.length; i++) {
				String ID = IDs[i];
				TimeZone zone = TimeZone.getTimeZone(ID);
				int dstOffset = zone.getOffset(now);
				Integer dstOffsetObj = new Integer(dstOffset);
				List zonesAtOffset = (List) zonesByOffset.get(dstOffsetObj);
				if (zonesAtOffset == null) {
					zonesAtOffset = new ArrayList();
					zonesByOffset.put(dstOffsetObj, zonesAtOffset);	
				}
				zonesAtOffset.add(zone);
			}

			for (Iterator iterator = zonesByOffset.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next(); 
				List zonesList = (List) entry.getValue();
				// Each list is replaced by an array so lookups can hand it back directly; callers
				// receive the shared array.
				TimeZone[] zoneObjs = (TimeZone[]) zonesList.toArray(EMPTY_ZONES);
				entry.setValue(zoneObjs);
			}

			__zonesByDaylightOffset = zonesByOffset;
		}
		return __zonesByDaylightOffset;
	}

	static TimeZone[] getZonesByDaylightOffset(int offset) {
		Map zones = getZonesByDaylightOffset();
		TimeZone[] rval = (TimeZone[]) zones.get(new Integer(offset));
		// An offset no zone has returns the shared empty array instead of null.
		if (rval == null) {
			rval = EMPTY_ZONES;
		}
		return rval;
	}


	/** return a new string corresponding to the timezones GMT Hours + TimeZone Display Name
        but using tz.getID() for the name, rather than the display name.
	 */
	public String tzToGMTHoursAndIDName(TimeZone tz) {
		// Cached holders are rebuilt when offsets or daylight status at this helper's date differ
		// from those at the date they were computed with.
		Holder h = getHolder(_locale, tz.getID());
		String rval;
		if (h != null) {
			rval = h._gmtAndIDName;
		} else {
			rval = calcTzToGMTHoursAndIDName(calcTzToGMTHoursOffsetStr(tz), tz);
		}
		return rval;
	}


	/** return GMT offset and user friendly time zone display name */
	public String tzToGMTHoursAndDisplayName(TimeZone tz) { 
		Holder h = getHolder(_locale, tz.getID());
		String rval;
		if (h != null) {
			rval = h._gmtAndDisplayName;
		} else {
			rval = calcTzToGMTHoursAndDisplayName(calcTzToGMTHoursOffsetStr(tz), tz);
		}
		return rval;
    }


	/** compute the GMT hours calculation for the given static tz */
	public String tzToGMTHoursOffsetStr(TimeZone tz) {
		Holder h = getHolder(_locale, tz.getID());
		String rval;
		if (h != null) {
			rval = h._gmt;
		} else {
			rval = calcTzToGMTHoursOffsetStr(tz);
		}
		return rval;
	}


	private String calcTzToGMTHoursAndIDName(String gmtOffset, TimeZone tz) {
		String tzID = tz.getID();
		String nameKey = tzIDToPropertyKey(tzID);
		String name = _l10n.getTimeZoneString(nameKey, tzID);
		String[] args = new String[] { gmtOffset, name };
		return _l10n.processTimeZoneFormat("GMTandTZ.fmt.txt", args);
	}


	/** calculate and return long time zone display name, GMT offset */
    private String calcTzToGMTHoursAndDisplayName(String gmtOffset, TimeZone tz) {
		boolean daylight = tz.inDaylightTime(_date);
		String displayName = tz.getDisplayName(daylight, TimeZone.LONG, _locale);
		String[] args = new String[] { displayName, gmtOffset };
		return _l10n.processTimeZoneFormat("GMTandDisplayName.fmt.txt", args);
	}


	/** compute the GMT hours calculation for the given static tz */
	private String calcTzToGMTHoursOffsetStr(TimeZone tz) {
		int offset = tz.getOffset(_date.getTime());
		String offsetStr = offsetToTimeDeltaOnly(offset);
		String[] args = new String[] { offsetStr } ;
		String cookedGMTOffset = _l10n.processTimeZoneFormat("GMT.fmt.txt", args);
		return cookedGMTOffset;
	}


	/** return the time delta only (eg, "-10:00" for an offset of -10 * 60 * 60 * 1000) */
	private static String offsetToTimeDeltaOnly(int rawOffset) {
		StringBuilder rval = new StringBuilder(6);
		// Zero is rendered with '+', e.g. "+00:00".
		char plusMinus = (rawOffset >= 0) ? '+' : '-';

		int rawOffsetNonNegative = Math.abs(rawOffset);
		int gmtHourDelta = rawOffsetNonNegative / HOUR_MSEC;
		// Seconds are dropped; 19800000 ms gives 5 hours and 30 minutes, i.e. "+05:30".
		int gmtMinuteDelta = (rawOffsetNonNegative % HOUR_MSEC) / MINUTE_MSEC;
		rval.append(plusMinus).append(to2Char(gmtHourDelta));
		rval.append(':').append(to2Char(gmtMinuteDelta));
		return rval.toString();
	}


	private static String tzIDToPropertyKey(String tzID) {
		// Whitespace, slashes, plus and minus become underscores so the id can form a property
		// key, e.g. "America/New_York" gives "America_New_York.txt".
		String propKey = new StringBuffer().append(tzID.replaceAll("[\\s/+-]", "_")).append(".txt").toString(); 
		return propKey;
	}


	private static String to2Char(int value) {
		// Values 0 to 12 come from the lookup table; larger values are built, with padding only
		// below 10.
		if (value >= 0 && value <= 12) {
			return _int2chars[value];
		}
		StringBuilder rval = new StringBuilder(2);
		if (value >= 0 && value < 10) {
			rval.append('0');
		}
		rval.append(value);
		return rval.toString();
	}


	/** find all timezones that match the given gmt display name */
	List getAllTimeZonesMatchingGmtDisplayName(String gmtDisplayName) {
		List rval = new ArrayList();
		Map holders = getHolders(_locale);
		
		for (Iterator iterator = holders.values().iterator(); iterator.hasNext();) {
			Holder holder = (Holder) iterator.next();
			// Either the combined GMT-and-name string or the bare long name may match exactly.
			if (gmtDisplayName.equals(holder._gmtAndDisplayName)
					|| gmtDisplayName.equals(holder._displayNameOnly)) {
				rval.add(holder._tz);
			}
		}

		return rval;
	}


	private Holder getHolder(Locale locale, String tzID) {
		Map holders = getHolders(locale);
		return (Holder) holders.get(tzID);
	}


	private Map getHolders(Locale locale) {
		Object[] cached = (Object[]) _zonesByLocale.get(locale);
		Map rval = (cached == null) ? null : (Map) cached[1];
		if (rval == null || !sameOffsets(rval, (Date) cached[0])) {
			// Two threads may build the same locale's map at once; the later put replaces the
			// earlier.
			rval = generateHoldersForLocale(locale);
			_zonesByLocale.put(locale, new Object[] { new Date(_date.getTime()), rval });
		}
		return rval;
	}


	private boolean sameOffsets(Map holders, Date builtDate) {
		for (Iterator iterator = holders.values().iterator(); iterator.hasNext();) {
			TimeZone tz = ((Holder) iterator.next())._tz;
			if (tz.getOffset(builtDate.getTime()) != tz.getOffset(_date.getTime())
					|| tz.inDaylightTime(builtDate) != tz.inDaylightTime(_date)) {
				return false;
			}
		}
		return true;
	}


	private Map generateHoldersForLocale(Locale locale) {
		String[] tzIDs = TimeZone.getAvailableIDs();
		// A LinkedHashMap keeps the order of TimeZone.getAvailableIDs, so matching results follow
		// that order.
		Map rval = new LinkedHashMap(tzIDs.length);

		for (int i = 0; i < tzIDs.length; i++) {
			String tzID = tzIDs[i];
			TimeZone tz = TimeZone.getTimeZone(tzID);

			String gmt = calcTzToGMTHoursOffsetStr(tz);
			String gmtAndIdName = calcTzToGMTHoursAndIDName(gmt, tz);
			String gmtAndDisplayName = calcTzToGMTHoursAndDisplayName(gmt, tz);
			String displayNameOnly = tz.getDisplayName(tz.inDaylightTime(_date), TimeZone.LONG, _locale); 

			Holder holder = new Holder(tz, gmt, gmtAndIdName, gmtAndDisplayName, displayNameOnly);
			rval.put(tzID, holder);
		}

		return rval;
	}


	private static class Holder {
		private TimeZone _tz;
		private String _gmt;
		private String _gmtAndIDName;
		private String _gmtAndDisplayName;
		private String _displayNameOnly;

		Holder(TimeZone tz, String gmt, String gmtAndIDName, String gmtAndDisplayName, String displayNameOnly) {
			_tz = tz;
			_gmt = gmt;
			_gmtAndIDName = gmtAndIDName;
			_gmtAndDisplayName = gmtAndDisplayName;
			_displayNameOnly = displayNameOnly;
		}

		public String toString() {
			return _gmtAndIDName;
		}
	}


	private final static TimeZone[] EMPTY_ZONES = new TimeZone[0];

	private static String[] _int2chars = new String[] { "00", "01", "02", "03", "04", "05",
		"06", "07", "08", "09", "10", "11", "12" };

}
