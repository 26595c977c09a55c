package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Calendar;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Processes all objects that are expected to be instances of java.util.Date. Any date values that
 * are still strings (java.lang.String) at this point are ignored.
 *
 */
public class DateRenderer extends ColumnCellRenderer {

  private static final String FORMAT_KEY =
    "com.ralnoro.apps.citation.view.tbeans.html.tableview.DateTimeRenderer.FORMAT_KEY";

  public DateRenderer() {
  }


  protected void writeCellContents( PrintWriter out,
                                    AbstractBaseTableView tableView,
                                    Object value,
                                    String contents,
                                    ActionList actionList )
    throws IOException {

    String renderedValue;
    // The request supplies the session, which holds the locale, time zone and cached format.
    HttpServletRequest request = tableView.getRequest();

    // Strings and null are not formatted; they end up as an empty cell after a log entry.
    if (value instanceof Date) {
      Date date = (Date) value;
      DateFormat dateFormat = _getDateFormat(request);
      renderedValue = dateFormat.format(date);
    }
    else {
      /*
       * A non-Date object was returned from the 'model'; it is logged and
       * rendered as an empty cell.
      */
      Log log = _getLog(request);
      String  msgPrt1 =
        " ---> Detected non-Date value for table cell." +
        " Continuing as if no Date to render." +
        " This message by itself should not be considered an error.";
      String  msgPrt2 = "\n Cell value detected is of type := ";
      String  msgPrt3 = "\n toString() (";
      // Issuing the log message at this point of processing is useful to
      // reveal incorrect object types returned from the data source.
      log.log(Log.INFO, msgPrt1, msgPrt2, (value!=null? value.getClass() : null), msgPrt3, value, ")");
      renderedValue = "";
    }

    // The formatted text goes through the default contents renderer, so date cells keep the
    // standard cell styling.
    TransformationInterface tbean =
      getTableCellContentsRenderer().getCellContentsRendererComponent(
        tableView, renderedValue, actionList);
    tbean.write( out );
  }


  /**
   * Constructs and returns the DateFormat object to use to format pass-in
   * date/time values when generating HTML text out. The short date format of
   * the session locale is used, with a 4 digit year.
   */
  private DateFormat _getDateFormat(HttpServletRequest request) {

    // The format is cached in the HTTP session under a key built from the locale hash, and is
    // rebuilt only when the time zone no longer matches.
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    Locale trgtFmtLocale = _getLocale(smgr);
    TimeZone trgtFmtTimezone = smgr.getTimeZone();

    /* We want to attempt to retrieve an instance of DateFormat stored in a
     * very narrowly-defined context rather than simply calling the DateFormat
     * factory method DateFormat.getInstance() over and over again.
     * The context of concern here is the HTTP session. If a 'matching'
     * instance of DateFormat can be found as a session valued then use that
     * instance instead of creating a brand new instance. If an instance of
     * DateFormat can be found but its timezone does not match the timezone
     * we are targeting then a new DateFormat instance will be created.
     */
    HttpSession httpSession = smgr.getHttpSession();
    // Capacity is the key prefix plus a dot plus the hash digits, for example a hash of 12345 adds
    // 1 + 5 = 6 characters.
    int stringBuilderSize = FORMAT_KEY.length()
                            + 1 /* '.' separator */
                            + String.valueOf(trgtFmtLocale.hashCode()).length();
    StringBuilder stringBuilder = new StringBuilder(stringBuilderSize);
    String sessFmtKey = stringBuilder.append(FORMAT_KEY)
                                     .append(".")
                                     .append(trgtFmtLocale.hashCode())
                                     .toString();
    Object sessFmtObj = httpSession.getAttribute(sessFmtKey);
    DateFormat retval;
    // A cached entry with the same locale hash but a different time zone is replaced, not used
    // alongside the new one.
    if (    (sessFmtObj instanceof DateFormat)
            && (trgtFmtTimezone.equals(((DateFormat) sessFmtObj).getTimeZone()))) {
      // 'matching' DateFormat instance likely found!
      retval = (DateFormat) sessFmtObj;
    }
    else {
      retval = _newDateFormat(trgtFmtLocale,trgtFmtTimezone);
      httpSession.setAttribute(sessFmtKey, retval);
    }

    return retval;
  }

  private DateFormat _newDateFormat(Locale locale, TimeZone timeZone) {
    // Starts from the locale's SHORT date style; only a SimpleDateFormat is widened to a
    // four-digit year.
    DateFormat retval = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    /* We're gonna do some 2-digit, 4-digit year hackery here */
    if (retval instanceof SimpleDateFormat) {
      SimpleDateFormat simpleDateFormat = (SimpleDateFormat) retval;
      Calendar.convertShortDateFormatTo4DigitYear(simpleDateFormat);
      // Sync up default pattern with localized for error handler block.
      String datePattern = simpleDateFormat.toLocalizedPattern();
      try {
        simpleDateFormat.applyPattern(datePattern);
      }
      catch (Exception exc) {
        _getLog(null).log(Log.INFO, "Invalid date pattern found in property file; Pattern := ", datePattern);
      }
    }
    // Set last so the session time zone holds whatever pattern was applied.
    retval.setTimeZone(timeZone);
    return retval;
  }

  private Locale _getLocale(SessionScopeManager smgr) {
    return smgr.getLocale();
  }

  /**
   * Without a request, the log is obtained without a session.
   */
  private Log _getLog(HttpServletRequest request) {
    return (request!=null? SessionScopeManager.getSessionScopeManager(request).getLog(this) :
                           SessionScopeManager.getLogWOSession(this));
  }

}
