package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.InvalidRecurrenceException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The data structure that needs to be kept around to 
 * bookkeep the schedule data for reports.
 */
public final class ScheduleData
{
    private static final String[] EMPTY = new String[0];

    private ScheduleManager _scheduleManager;
    private IRecurrenceInfo _recurrence;
    private String _hours;
    private String _minutes;
    private String _promptSetName;
    private String _channelName; // a single channel can be published to
    private String _channelFQID;
    private int _channelContentAgeInDays;
    private boolean _isBatch;
    private boolean _isBurst;

    private Integer __userTZOffsetMsecToSystemTZ;

    private static final int ONE_MINUTE = 60000;
    private static final int ONE_HOUR = ONE_MINUTE * 60;

    public ScheduleData(ScheduleManager scheduleManager, IRecurrenceInfo recurrence, String hours, String minutes) {
        this(scheduleManager);

        this._recurrence = recurrence;
        // twoCharStr is applied on every store, so the getters return the padded form.
        this._hours = ScheduleUtils.twoCharStr(hours);
        this._minutes = ScheduleUtils.twoCharStr(minutes);
    }

    // Takes the time in the system time zone and converts it to the user's time zone.
    ScheduleData(ScheduleManager scheduleManager, IRecurrenceInfo recurrence, TimeEvent timeEvent) {
        this(scheduleManager, recurrence, 
             timeEvent.getHours(), timeEvent.getMinutes());
        // The times were already stored as given, so no shift is needed when both zones match.
        if (scheduleManager.userIsInSystemTZ()) {
            return;
        }

        // The constructor above stored the system-zone time first, and the offset lookup reads it
        // back through getHoursUserTZ and getMinutesUserTZ.
        setTimeFromSystemTime(timeEvent.getHours(), timeEvent.getMinutes());
    }

    private void setTimeFromSystemTime(String hoursSystemTZ, String minutesSystemTZ) {
        String hours, minutes;
        hours = hoursSystemTZ;
        minutes = minutesSystemTZ;
        if (!_scheduleManager.userIsInSystemTZ()) {
            try { 
                // get the offset, add it to the system time, and then set it.
                // We store hours, minutes in the user's time zone.
                int tzOffsetMsec = getOffsetMsecToSystemTZ().intValue();
                // Integer division truncates toward zero, so both parts keep the offset's sign.
                // For +5:30 (19,800,000 ms) this gives 5 hours and 30 minutes; for -3:30 it gives
                // -3 and -30.
                int offsetHours = tzOffsetMsec / ONE_HOUR;
                int offsetMinutes = (tzOffsetMsec / ONE_MINUTE) % 60;
                // Only a non-zero part is parsed and added, so an unparsable but unshifted field
                // is passed through untouched.
                if (offsetHours != 0) {
                    int intHours = Integer.parseInt(hours);
                    intHours += offsetHours;
                    hours = String.valueOf(((intHours % 24) + 24) % 24);
                }
                if (offsetMinutes != 0) {
                    int intMinutes = Integer.parseInt(minutes);
                    intMinutes += offsetMinutes;
                    int carryHours = intMinutes < 0 ? -1 : intMinutes / 60;
                    if (carryHours != 0) {
                        int carriedHours = Integer.parseInt(hours) + carryHours;
                        hours = String.valueOf(((carriedHours % 24) + 24) % 24);
                    }
                    minutes = String.valueOf(((intMinutes % 60) + 60) % 60);
                }
            } catch (RuntimeException e) {
                // keep whatever could be converted
            }
        }
        this._hours = ScheduleUtils.twoCharStr(hours);
        this._minutes = ScheduleUtils.twoCharStr(minutes);
    }

    public ScheduleData (ScheduleManager scheduleManager) {
        this._scheduleManager = scheduleManager;
    }

    public void setRecurrence(IRecurrenceInfo recurrence) {
        this._recurrence = recurrence;
    }

    public IRecurrenceInfo getRecurrence() {
        return this._recurrence;
    }
  
    public String getHoursUserTZ() {
        return _hours;
    }

    String getHoursSystemTZ() {
        String rval = null;
        try {
            if (!_scheduleManager.userIsInSystemTZ()) {
                //don't need it if system and user are the same.
                Integer offsetMsec = getOffsetMsecToSystemTZ();
                // Whole hours of the offset, plus any borrow or carry from the minute part; the
                // minutes themselves are computed in getMinutesSystemTZ. For example, 14:45 in the
                // user zone with a +5:30 offset gives 9 here.
                int offsetHours = offsetMsec.intValue() / ONE_HOUR; //msec / (60 * 60sec * 1000msec)
                int userHours = Integer.parseInt(this.getHoursUserTZ());
                // Reverses setTimeFromSystemTime: there the offset is added, here it is
                // subtracted.
                int defaultHours = userHours - offsetHours;
                int offsetMinutes = (offsetMsec.intValue() / ONE_MINUTE) % 60;
                if (offsetMinutes != 0) {
                    int minutesDiff = Integer.parseInt(this.getMinutesUserTZ()) - offsetMinutes;
                    if (minutesDiff < 0) {
                        defaultHours -= 1;
                    } else if (minutesDiff >= 60) {
                        defaultHours += 1;
                    }
                }
                defaultHours = ((defaultHours % 24) + 24) % 24;
                rval = String.valueOf(defaultHours);
            }
        } catch (RuntimeException e) {
            // return null...
        }
        // Reached when the user is in the system zone, or when the offset or the stored time could
        // not be used.
        if (rval == null) {
            // we fall back to default.
            rval = this.getHoursUserTZ();
        }
        return rval;
    }

    String getMinutesSystemTZ() {
        String rval = null;
        try {
            if (!_scheduleManager.userIsInSystemTZ()) {
                //don't need it if system and user are the same.
                Integer offsetMsec = getOffsetMsecToSystemTZ();
                int offsetTotalMinutes = offsetMsec.intValue() / ONE_MINUTE;
                int offsetMinutes = offsetTotalMinutes % 60;
                
                // With a whole-hour offset, the minutes are returned exactly as stored, without
                // being reparsed.
                if (offsetMinutes == 0) {
                    rval = this.getMinutesUserTZ();
                } else {
                    int userMinutes = Integer.parseInt(this.getMinutesUserTZ());
                    // For example, 45 minutes in the user zone with a +5:30 offset gives 15.
                    int defaultMinutes = userMinutes - offsetMinutes;
                    rval = String.valueOf(((defaultMinutes % 60) + 60) % 60);
                }
            }
        } catch (RuntimeException e) {
            // return null...
        }
        if (rval == null) {
            // we fall back to default.
            rval = this.getMinutesUserTZ();
        }
        return rval;
    }

    public String getMinutesUserTZ() {
        return _minutes;
    }
  
    private Integer getOffsetMsecToSystemTZ() {
        if (__userTZOffsetMsecToSystemTZ == null) {
            SessionScopeManager session = _scheduleManager.getSession();
            TimeZone usersTimeZone = _scheduleManager.getUsersTZ();
            Calendar now = Calendar.getInstance(usersTimeZone, session.getLocale());
            Calendar oneYear = Calendar.getInstance(usersTimeZone, session.getLocale());
            oneYear.add(Calendar.YEAR, 1);
            // widen the search window by a few extra days
            oneYear.add(Calendar.DAY_OF_MONTH, 5);
            try {
                // Asks for only one occurrence, searched from now up to a year and five days
                // ahead. If the recurrence is invalid, the cache stays null and is retried on the
                // next call.
                List occurences = this._recurrence.getNextDates(now, oneYear, 1);
                Calendar first = (Calendar) occurences.get(0);
                // Only the date is copied from the occurrence; the time of day is then taken from
                // the stored user-zone hours and minutes.
                now.set(first.get(Calendar.YEAR), 
                            first.get(Calendar.MONTH), //note that this is in range 0-11
                            first.get(Calendar.DATE));
                now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getHoursUserTZ()));
                now.set(Calendar.MINUTE, Integer.parseInt(getMinutesUserTZ()));
                // first occurrence, in the user's time zone
                Date zoneNeutralFirstOccurence = now.getTime();
                // The offset is taken at the first occurrence rather than today, so a
                // daylight-saving change between now and that date is reflected. getOffset
                // includes daylight saving for that instant.
                int userTZOffset = usersTimeZone.getOffset(zoneNeutralFirstOccurence.getTime());
                // What would it be on the system timezone?
                int defaultTZOffset = _scheduleManager.getSystemTZ().getOffset(zoneNeutralFirstOccurence.getTime());
                // difference between the two.
                int relativeOffsetMsec = userTZOffset - defaultTZOffset;
                // The offset is computed once and reused by every later conversion. A null result
                // makes intValue() throw in the callers, whose RuntimeException handlers then keep
                // the unconverted time.
                __userTZOffsetMsecToSystemTZ = Integer.valueOf(relativeOffsetMsec);
            } catch (InvalidRecurrenceException e) {
                // nevermind.
            }
        }
        return __userTZOffsetMsecToSystemTZ;
    }
    // accepts either a channel name or an FQID.
    public void setChannelName(String channelName) {
        setChannelNameOrFQIDFromLowLevel(channelName);
    }

    public void setChannelContentAgeInDays(int days) {
        this._channelContentAgeInDays = days;
    }

    public int getChannelContentAgeInDays() {
        // should not do lookups here, not necessary
        return this._channelContentAgeInDays;
    }

    public int getChannelContentAgeInDaysOrDefault(SessionScopeManager session) {

        int rval = this._channelContentAgeInDays;
        // A stored value that UserPreferences considers invalid is replaced by the user's
        // preference for this session.
        if (UserPreferences.isChannelContentAgeDaysInvalid(rval)) {
            rval  = session.getUserPreferences().getChannelContentAgeDays();
        }
        return rval;
    }


    /**
     * put a channel here from the lower levels, which could be fqid or channel.
     * @param channel
     */
    void setChannelNameOrFQIDFromLowLevel(String channel) {
        // surrounding quotes are removed before the channel is looked up.
        if (CommonUtils.isEmpty(channel)) {
            // Empty input clears both the name and the FQID, so the two never disagree.
            this._channelFQID = null;
            this._channelName = null;
        } else {
            channel = stripQuotes(channel);
            // A 17-character value with a '.' at index 8 is taken as an FQID; anything else is
            // looked up as a channel name.
            if (ScheduleData.isFQIDFormat(channel)) {
                this._channelFQID = channel;
                this._channelName = FQIDToName(channel);
            } else {
                this._channelName = channel;
                this._channelFQID = channelNameToFQID(channel);
            }
        }
    }

    /**
     * Removes the first and last character when the channel starts with a quote.
     * @param channel   a channel that may or may not have quotes at the ends.
     * @return          the channel without its surrounding quotes; null or empty input is returned as is.
     */
    private static String stripQuotes(String channel) {
        if (CommonUtils.isEmpty(channel)) {
            return channel;
        } 
        // Only a leading quote is checked; when it is present, the last character is dropped as
        // well.
        if (channel.charAt(0) == '"') {
            channel = channel.substring(1, channel.length() - 1);
        }
        return channel;
    }

    private String FQIDToName(String channelFQID) {
        ChannelCache cache = getSession().getChannelCache();
        return cache.findChannelNameForFQID(channelFQID);
    }
    private String channelNameToFQID(String channelName) {
        ChannelCache cache = getSession().getChannelCache();
        return cache.getChannelFQID(channelName);
    }

    private static boolean isFQIDFormat(String channel) {
        // An FQID is 17 characters long with a '.' at index 8.
        boolean rval = false;
        try {
            // The null check comes first so that length() and indexOf() are never called on null.
            if (channel != null
             && channel.length() == 17
             && channel.indexOf('.') == 8) {
                rval = true;
            }
        } catch (RuntimeException e) {}
        return rval;
    }

    public String getChannelName() {
        return this._channelName;
    }

    String getChannelFQID() {
        // the FQID is looked up lazily from the channel name and cached.
        if (CommonUtils.isEmpty(this._channelFQID) 
         && CommonUtils.isNotEmpty(_channelName)) {
            this._channelFQID = channelNameToFQID(this._channelName);
        }
        return this._channelFQID;
    }

    void setChannelNames(String[] channelNames) {
        // Only the first channel is kept, because a single channel can be published to.
        if (CommonUtils.isEmpty(channelNames)) {
            setChannelNameOrFQIDFromLowLevel(null);
        } else {
            setChannelNameOrFQIDFromLowLevel(channelNames[0]);
        }
    }

    String[] getChannelFQIDsQuoted() {
        // the FQID wrapped in double quotes, or an empty array if there is none
        String fqid = getChannelFQID();
        if (CommonUtils.isEmpty(fqid)) {
            // The shared zero-length array is returned instead of null, so callers can iterate
            // without a null check.
            return EMPTY;
        } else {
            StringBuffer buf = new StringBuffer(fqid.length() + 2);
            buf.append('"').append(fqid).append('"');
            return new String[] { buf.toString() };
        }
    }

    public String getPromptSetName() {
        return this._promptSetName;
    }
    public void setPromptSetName(String promptSetName) {
        this._promptSetName = promptSetName;
    }
    public boolean isBatch() {
        return _isBatch;
    }
    public void setBatch(boolean isBatch) {
        this._isBatch = isBatch;
    }
    public boolean isBurst() {
        return _isBurst;
    }
    public void setBurst(boolean isBurst) {
        this._isBurst = isBurst;
    }

    public String toString() {
        StringBuilder rval = new StringBuilder();
        L10N l10n = getSession().getL10N();
        // A schedule without a recurrence is a run-now schedule; see isRunNow.
        if (this.getRecurrence() == null) {
            rval.append(l10n.getString("schedule.report.reportInterval.runsNowInListing.txt"));
        } else {
            String time = _scheduleManager.toLocalizedTime(this.getHoursUserTZ(), this.getMinutesUserTZ());
            String recurrenceI18NDescription = this.getRecurrence().toString(getSession().getLocale());
            String msg = l10n.processFormat("wrs.scheduledata.recurrenceAndTime.fmt.txt",
                                            recurrenceI18NDescription, time);
            rval.append(msg);
        }
        String promptSetName = this.getPromptSetName();
        if (CommonUtils.isNotEmpty(promptSetName)) {
            // The space separates the prompt set text from the recurrence text.
            rval.append(" ");
            String promptSetMsg = l10n.processFormat("schedule.manager.prompt.set.fmt.txt", promptSetName);
            rval.append(promptSetMsg);
        }
        return rval.toString();
    }
    private SessionScopeManager getSession() {
        return _scheduleManager.getSession();
    }
    public boolean isRunNow() {
        return getRecurrence() == null;
    }
}
