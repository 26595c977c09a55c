/*
 * Records user and system events as XML event fragments in a shared synchronized queue, and
 * appends them in batches to the file from KeyUserActionLogFile. A batch is written when an
 * enqueue pushes the queue past its limit, when an event's time is past the expiry time, or when a
 * Monitor task on the MultiSessionManager timer finds that time has passed; each flush moves the
 * expiry time forward. Most events are kept as fields in Data and turned into XML only during a
 * flush, while a failed logon is formatted at once. The single instance is created when the class
 * loads, and its constructor resolves the localized descriptions and schedules the timer task.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * Singleton to track user actions. The log is periodically flushed in
 * a separate thread.
 */
public class KeyUserActionLog
{
    /**
     * Element names of the event XML; the _S and _E constants below are the matching start and end
     * tags.
     */
    public static final String XML_EVENT = "event";
    public static final String XML_JAVA_DATE = "javaDate";
    public static final String XML_DATE = "date";
    public static final String XML_TIME = "time";
    public static final String XML_USER = "user";
    public static final String XML_CODE = "code";
    public static final String XML_DESCRIPTION = "description";
    public static final String XML_REPORT = "report";
    public static final String XML_REPORT_TO = "reportTo";


    private static final String XML_EVENT_S = '<' + XML_EVENT +'>';
    private static final String XML_JAVA_DATE_S = '<' + XML_JAVA_DATE +'>';
    private static final String XML_DATE_S = '<' + XML_DATE +'>';
    private static final String XML_TIME_S = '<' + XML_TIME +'>';
    private static final String XML_USER_S= '<' + XML_USER +'>';
    private static final String XML_CODE_S= '<' + XML_CODE +'>';
    private static final String XML_DESCRIPTION_S =
                                                '<' + XML_DESCRIPTION +'>';
    private static final String XML_REPORT_S =
                                                '<' + XML_REPORT +'>';
    private static final String XML_REPORT_TO_S =
                                                '<' + XML_REPORT_TO +'>';

    private static final String XML_EVENT_E= "</" + XML_EVENT +'>';
    private static final String XML_JAVA_DATE_E=
                                                "</" + XML_JAVA_DATE +'>';
    private static final String XML_DATE_E= "</" + XML_DATE +'>';
    private static final String XML_TIME_E= "</" + XML_TIME +'>';
    private static final String XML_USER_E= "</" + XML_USER +'>';
    private static final String XML_CODE_E= "</" + XML_CODE +'>';
    private static final String XML_DESCRIPTION_E=
                                                "</" + XML_DESCRIPTION +'>';
    private static final String XML_REPORT_E=
                                                "</" + XML_REPORT +'>';
    private static final String XML_REPORT_TO_E=
                                                "</" + XML_REPORT_TO +'>';

    private static final String NL="\n";

    /**
     * A failed logon has no report; its description is formatted
     * from the logon exception.
     */
    public static final int OP_LOGON = 0;
    public static final int OP_LOGON_BAD = 1;

    /**
     * logoff adds a code but there is no report
     */
    public static final int OP_LOGOFF = 2;

    /**
     * OP_SAVE means one single report saved.
     */
    public static final int OP_SAVE = 3;

    /**
     * OP_OPEN means one single report opened
     */
    public static final int OP_OPEN = 4;

    public static final int OP_DELETE = 5;
    public static final int OP_MOVE = 6;
    public static final int OP_COPY = 7;
    public static final int OP_RENAME = 8;

    /**
     * Startup is logged with no session, so its event has no user element.
     */
    public static final int OP_STARTUP = 9;


    /**
     * Scheduler batch processing
     */
    public static final int OP_SCHEDULED_BATCH = 10;

    /**
     * Scheduler burst processing
     */
    public static final int OP_SCHEDULED_BURST = 11;

    /**
     * Indexed by op code: entry n is the resource key for code n, so a new code needs its key at
     * the same position. A code outside 0 to 11 makes appendCodeDescription throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] FORMAT_CODES =
            { "wrs.model.user.KeyUserActionLog.successfulLogon.txt",
              "wrs.model.user.KeyUserActionLog.failedLogon.fmt.txt",
              "wrs.model.user.KeyUserActionLog.logoff.txt",
              "wrs.model.user.KeyUserActionLog.reportSave.txt",
              "wrs.model.user.KeyUserActionLog.reportOpen.txt",
              "wrs.model.user.KeyUserActionLog.reportDelete.txt",
              "wrs.model.user.KeyUserActionLog.reportMove.txt",
              "wrs.model.user.KeyUserActionLog.reportCopy.txt",
              "wrs.model.user.KeyUserActionLog.reportRename.txt",
              "wrs.model.user.KeyUserActionLog.systemStartup.txt",
              "wrs.model.user.KeyUserActionLog.reportScheduledBatch.txt",
              "wrs.model.user.KeyUserActionLog.reportScheduledBurst.txt",
            };

    /**
     * Default 50: an enqueue flushes once the queue holds 51 events.
     */
    private static final int EVENT_Q_SIZE =
        PropertyHelper.getPropertyAsInt("wrs.keyUserActionLog.QSize", 50);
    /**
     * Default 300 seconds, giving an EVENT_Q_AGE_MSEC of 300000; that value is also the timer's
     * delay and period.
     */
    private static final int EVENT_Q_AGE_SEC =
        PropertyHelper.getPropertyAsInt("wrs.keyUserActionLog.QAgeSec", 5*60);

    private static final long ONE_SEC_IN_MSEC = 1000L;
    private static final long EVENT_Q_AGE_MSEC =
                                ONE_SEC_IN_MSEC * EVENT_Q_AGE_SEC;


    /**
     * Used both for the descriptions and for date and time formatting. It is fixed to the JVM
     * default at class load, not to any user's locale.
     */
    private static Locale _systemLocale = Locale.getDefault();
    /**
     * Static, and filled only while it is still null, so only the first constructed instance
     * resolves the descriptions. An entry stays null when its lookup throws, and StringBuffer then
     * appends the text null.
     */
    private static String[] _formattedCodes;

    /**
     * Static initializers run in textual order, so this must stay after the static fields the
     * constructor reads (queue size and age, locale, format codes). Placed above them, the
     * constructor would see their default values.
     */
    private static KeyUserActionLog _instance = new KeyUserActionLog();
    public static KeyUserActionLog instance() { return _instance; }

    /**
     * Starts at EVENT_Q_SIZE. During shutdown it is 1, so an enqueue flushes once the queue holds
     * two events.
     */
    private int _eventQLimit;

    private L10N _l10n;
    /**
     * The list synchronizes on itself, and the synchronized blocks below use the same list as
     * their monitor. An add together with its size check, or an iteration together with the clear,
     * therefore runs as one step.
     */
    private List _eventQ = Collections.synchronizedList(new ArrayList(EVENT_Q_SIZE+10));
    /**
     * Starts at 0, so the first event after startup is flushed at once because its time is past 0.
     * Each flush then sets this to now plus the age.
     */
    private long _nextExpireTime = 0;

    private Monitor _monitor;


    /**
     * Private; use instance()
     */
    private KeyUserActionLog()
    {
        _eventQLimit = EVENT_Q_SIZE;
        _l10n = L10N.getL10N(_systemLocale);

        int len = FORMAT_CODES.length;
        if (_formattedCodes == null)
        {
            _formattedCodes = new String[len];

            for (int i=0; i < len; i++)
            {
                try
                {
                    // Typically do most of the work up-front
                _formattedCodes[i] =
                        _l10n.getString(FORMAT_CODES[i]);
                }
                catch (RuntimeException e)
                {
                    // a missing resource leaves this code without a description
                }
            }
        }
        // Called from the constructor, so the timer task is scheduled when the singleton is
        // created at class load.
        initiateThreadedOperations();
    }

    public void logSuccessfulLogon(SessionScopeManager session)
    {
        logIt(session, null, null, OP_LOGON, null);
    }

    public void logLogonFailure(String userId,
                                CitationLogonException logonException)
    {
        // The event is formatted immediately rather than kept as fields, and the logon exception
        // is passed through the failed-logon format instead of being appended after a fixed text.
        if (userId == null) userId = "unknown";
        try
        {
            StringBuffer buf = new StringBuffer(230);
            buf.append(XML_EVENT_S);
            appendDateTime(now(), buf);
            appendUserName(userId, buf);
            appendCodeDescription(OP_LOGON_BAD, buf, logonException);
            buf.append(XML_EVENT_E);

            enqueue(new Data(buf.toString()));
        }
        catch (RuntimeException e)
        {
            // A runtime failure while building the event is logged as a warning, the event is
            // dropped, and nothing propagates to the caller.
            getProblemLog().log(Log.WARN, e);
        }
    }

    public void logLogoff(SessionScopeManager session)
    {
        if (session != null && session.isLoggedOn())
        {
            // do not perform on session destruction after logout
            logIt(session, null, null, OP_LOGOFF, null);
        }
    }

    public void logSystemStartup()
    {
        logIt(null, null, null, OP_STARTUP, null);
    }

    /**
     * opCode is checked only when the event is formatted during a flush; there an invalid code is
     * logged and that event is skipped.
     */
    public void logReportOperation(SessionScopeManager session,
                                   CitationUrl url,
                                   int opCode)
    {
        logIt(session, url, null, opCode, null);
    }

    /**
     * For operations with both a source and a destination report; urlDest becomes the reportTo
     * element.
     */
    public void logReportOperation(SessionScopeManager session,
                                   CitationUrl urlSrc,
                                   CitationUrl urlDest,
                                   int opCode)
    {

        logIt(session, urlSrc, urlDest, opCode, null);
    }

    public void shutdownInProgress(boolean isShuttingDown)
    {
        // The limit is lowered before the flush, so events that arrive afterwards are written in
        // much smaller batches.
        if (isShuttingDown)
        {
            // no need to wait, its about to all go away
            _eventQLimit = 1;
            flushQueue();
        }
        else
        {
            // Called with false, this restores the configured batch size.
            _eventQLimit = EVENT_Q_SIZE;
        }
    }

    /**
     * Packages up the event data and queues it for flush to
     * the file system
     * @param session
     * @param urlSrc
     * @param urlDest
     * @param opCode
     * @param optionalExtraDescription appended to the description when not null
     */
    private void logIt(SessionScopeManager session,
                       CitationUrl urlSrc,
                       CitationUrl urlDest,
                       int opCode,
                       Object optionalExtraDescription)
    {
        try
        {
            Data data =
                    new Data(session, urlSrc, urlDest, opCode,
                             optionalExtraDescription);
            enqueue(data);
        }
        catch (RuntimeException e)
        {
            getProblemLog().log(Log.WARN, e);
        }
    }

    /**
     * Adds the event and flushes the queue when it is full or has aged
     * @param data
     */
    private void enqueue(Data data)
    {
        // Either condition flushes while the queue lock is held; flushQueue takes the same monitor
        // again, which the owning thread may do. With the default limit of 50, events 1 to 50 stay
        // queued until a 51st arrives or an event arrives after the expiry time.
        synchronized (_eventQ)
        {
            _eventQ.add(data);
            if (_eventQ.size() > _eventQLimit)
            {
                flushQueue();
            }
            else if (data.getEventTime() > _nextExpireTime)
            {
                flushQueue();
            }
        }
    }

    private void initiateThreadedOperations()
    {
        _monitor = new Monitor();
        // The first run comes one age period after scheduling, and later runs follow at that fixed
        // rate; each run only flushes when the expiry time has passed.
        MultiSessionManager.instance().getTimer().scheduleAtFixedRate(_monitor,
                               EVENT_Q_AGE_MSEC, EVENT_Q_AGE_MSEC);
    }

    private class Monitor extends TimerTask
    {
        public void run() { flushQueueIfAged(); }
    }

    /**
     * Flushes the queue only when the expiration time has passed.
     */
    private void flushQueueIfAged()
    {
        // Each flush moves the expiry time forward, so a timer run shortly after an
        // enqueue-triggered flush finds nothing due and returns.
        if (now() > _nextExpireTime)
        {
            flushQueue();
        }
    }

    /**
     * Drains the queue under its lock and writes the events outside of it
     */
    private void flushQueue()
    {
        StringBuffer buf = null;
        synchronized(_eventQ)
        {
            // always reset
            _nextExpireTime = now() + EVENT_Q_AGE_MSEC;

            if (!_eventQ.isEmpty())
            {
                // Capacity assumes about 100 characters per event. Appending a Data calls its
                // toString, so events that are not preformatted are turned into XML here, at flush
                // time.
                buf = new StringBuffer(100 * _eventQ.size());
                for (Iterator iter = _eventQ.iterator(); iter.hasNext();)
                {
                    // Do this one by one so that we can log the error but
                    // continue processing
                    try
                    {
                        buf.append(iter.next());
                    }
                    catch (RuntimeException e)
                    {
                        getProblemLog().log(Log.WARN, "Ignoring unexpected ", e);
                    }
                }
                // All events are cleared, including any that failed to format, so a bad event is
                // not retried.
                _eventQ.clear();
            }
        }

        // When called from the timer, the file write happens after the synchronized block, so
        // other threads can enqueue during the write.
        if (buf != null)
        {
            writeBuf(buf);
        }
    }

    private void writeBuf(StringBuffer buf)
    {
        // Locking the shared log file object keeps concurrent flushes from this class from
        // interleaving their writes. The writer is closed through the log file whether or not the
        // write succeeded.
        KeyUserActionLogFile logFile = KeyUserActionLogFile.getInstance();
        synchronized (logFile)
        {
            Writer writer = null;
            try
            {
                writer = logFile.openOutput();
                writer.write(buf.toString());
                writer.flush();
            }
            catch (IOException e)
            {
                // On an I/O failure the whole batch text goes into the warning message, so those
                // events appear in the problem log but are not written to the file again.
                String msg = _l10n.processFormat(
                    "wrs.model.user.KeyUserActionLog.missingLogFolder.fmt.txt", buf);
                getProblemLog().log(Log.WARN, msg, e);
            }
            finally
            {
                if (writer != null)
                {
                    logFile.closeOutput(writer);
                }
            }
        }
    }

    private static long now() { return System.currentTimeMillis(); }

    /**
     * One queued event: either a preformatted XML string or the raw fields, which toXMLString
     * formats on demand.
     */
    private static class Data
    {
        private String _preformatted;

        private long _eventTime;
        private String _userName;
        private CitationUrl _urlSrc;
        private CitationUrl _urlDest;
        private int _opCode;
        private String _optionalExtraDescripiton;

        Data(SessionScopeManager session,
             CitationUrl urlSrc,
             CitationUrl urlDest,
             int opCode,
             Object optionalExtraDescription)
        {
            // The time is taken at creation, so the logged date is when the action happened, not
            // when it was flushed; enqueue also compares this time with the expiry time.
            _eventTime = now();
            // The user name is read when the event is created, not at flush time.
            _userName = getUserName(session);
            _urlSrc = urlSrc;
            _urlDest = urlDest;
            _opCode = opCode;
            if (optionalExtraDescription != null)
            {
                _optionalExtraDescripiton = optionalExtraDescription.toString();
            }

        }

        /**
         * Holds an event that is already formatted as XML
         * @param preformatted
         */
        Data(String preformatted)
        {
            _preformatted = preformatted;
            _eventTime = now();
        }

        public String toXMLString()
        {
            // A preformatted event is returned unchanged and gets no trailing newline here.
            if (_preformatted != null) return _preformatted;

            StringBuffer buf = new StringBuffer(230);
            buf.append(XML_EVENT_S);
            appendDateTime(_eventTime, buf);
            appendUserName(_userName, buf);
            appendCodeDescription(_opCode, buf, _optionalExtraDescripiton);
            appendReports(_urlSrc, _urlDest, buf);
            buf.append(XML_EVENT_E).append(NL);
            return buf.toString();

        }
        public String toString() { return toXMLString(); }

        public long getEventTime()
        {
            return _eventTime;
        }



    }

    private static void appendDateTime(long javadate, StringBuffer buf)
    {
        // New formatters are created on each call, so no DateFormat instance is shared between
        // threads. Both use the class's system locale and the default time zone, and the raw
        // millisecond value is written alongside them.
        DateFormat dateFormatter = DateFormat.getDateInstance(
                DateFormat.SHORT, _systemLocale);
        dateFormatter.setTimeZone(TimeZone.getDefault());

        DateFormat timeFormatter = DateFormat.getTimeInstance(
                DateFormat.SHORT, _systemLocale);
        timeFormatter.setTimeZone(TimeZone.getDefault());

        Date date = new Date(javadate);
        String dateStr = dateFormatter.format(date);
        String timeStr = timeFormatter.format(date);

        buf.append(XML_JAVA_DATE_S).append(javadate).append(XML_JAVA_DATE_E);
        buf.append(XML_DATE_S).append(dateStr).append(XML_DATE_E);
        buf.append(XML_TIME_S).append(timeStr).append(XML_TIME_E);
    }

    /**
     * Only write the user name if it is not null
     * @param userName
     * @param buf
     */
    private static void appendUserName(String userName, StringBuffer buf)
    {
        if (userName != null)
        {
            buf.append(XML_USER_S).append(
                CommonUtils.xmlDataEncode(userName)
            ).append(XML_USER_E);
        }
    }

    /**
     * Returns the logon name of the session, or null if there is no
     * session or no logon credential.
     * @param session
     */
    private static String getUserName(SessionScopeManager session)
    {
        String rval = null;
        if (session != null)
        {
            CitationLogonCredential cred = session.getLogonCredential();
            if (cred != null)
            {
                rval = cred.getName();
            }
        }
        return rval;
    }

    private static void appendReports(CitationUrl fromReport,
                                      CitationUrl toReport,
                                      StringBuffer buf)
    {
        // A null URL leaves out its element. A URL whose path lookup fails still writes the
        // element, containing the text null, because appending a null StringBuffer writes null.
        if (fromReport != null)
        {
            buf.append(XML_REPORT_S).append(toReportPathName(fromReport)).append(
                    XML_REPORT_E);
        }
        if (toReport != null)
        {
            buf.append(XML_REPORT_TO_S).append(toReportPathName(toReport)).append(
                    XML_REPORT_TO_E);
        }
    }

    private static StringBuffer toReportPathName(CitationUrl url)
    {
        StringBuffer buf;
        try
        {
            String dirName = url.getDirPath();
            String fName = url.getFileNameWOExtension();

            // The result is the XML-encoded directory path, a slash and the encoded file name; for
            // example, directory a and file name b give a/b.
            buf = new StringBuffer(dirName.length() + fName.length()+1);
            buf.append(CommonUtils.xmlDataEncode(dirName)).append('/').append(
                    CommonUtils.xmlDataEncode(fName));
        }
        catch (CitationRepositoryException e)
        {
            // null expected in this case
            buf = null;
        }
        return buf;

    }

    /**
     * Appends the code and its description. A failed logon formats the
     * extra description into the message; other codes append it after
     * the message.
     * @param code
     * @param buf
     * @param optionalExtraDescription
     */
    private static void appendCodeDescription(int code, StringBuffer buf,
                                              Object optionalExtraDescription)
    {
        buf.append(XML_CODE_S).append(code).append(XML_CODE_E);
        buf.append(XML_DESCRIPTION_S);

        // A failed logon passes the resource key itself to processFormat, with the extra
        // description as its argument, and XML-encodes the result. Other codes use the description
        // resolved in the constructor, and only the appended extra text is encoded.
        if (code == OP_LOGON_BAD)
        {
            String format = FORMAT_CODES[code];
            String formatted =
                   L10N.getL10N(_systemLocale).processFormat(format,
                                                             optionalExtraDescription);
            buf.append(CommonUtils.xmlDataEncode(formatted));
        }
        else
        {
            buf.append(_formattedCodes[code]);
            if (optionalExtraDescription != null)
            {
                buf.append(": ").append(
                    CommonUtils.xmlDataEncode(optionalExtraDescription.toString()));
            }
        }
        buf.append(XML_DESCRIPTION_E);
    }

    private Log getProblemLog()
    {
        // Uses a logger named for the package that needs no session.
        return SessionScopeManager.getLogWOSession(
                "com.ralnoro.apps.citation.model.user"
        );
    }
}
