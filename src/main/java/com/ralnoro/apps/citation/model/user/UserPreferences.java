/*
 * Holds one user's report preferences: data sources, header and footer text, page and table print
 * layout, margins, preferred save type, channel content age, email identity and time zone. A new
 * instance gets its values from application properties through setDefaults, or from a stored XML
 * element through the second constructor. getXmlWritableElement writes the same child elements
 * back, so the two form a round trip. Each setter raises a dirty flag only when the value really
 * changes, and saveAnyChanges hands the session to the history manager for storage. Row and column
 * display limits are static, read from properties once when the class loads and clamped to fixed
 * bounds.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.measures.Length;
import com.ralnoro.print.PrinterUtil;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for user preference values. These values are used for either setting defaults in the appropriate dialogs or
 * for actually getting specified by the user in a particular dialog.
 *
 */
public class UserPreferences implements Serializable
{
    private static final long serialVersionUID = 5L;

    /**
     * Returned by the string getters and by xmlToString when a value is absent or unreadable.
     */
    public static final String UNKNOWN = "";

    /**
     * Fallback margins that the Length getters return, through valueOrDefault, when the stored
     * margin is null or not usable.
     */
    public static final Length MARGIN_LEFT = new Length(1.0, "in");
    public static final Length MARGIN_RIGHT = new Length(1.0, "in");
    public static final Length MARGIN_TOP = new Length(1.0, "in");
    public static final Length MARGIN_BOTTOM = new Length(1.0, "in");
    /**
     * Computed once when the class loads, from PageSetupHelper, and used as fallbacks by
     * getHeaderMargin and getFooterMargin.
     */
    public static final Length OFFSET_HEADER = PageSetupHelper.getDefaultHeaderOffset();
    public static final Length OFFSET_FOOTER = PageSetupHelper.getDefaultFooterOffset();

    /**
     * Allowed values for the table print options; the two arrays below group them so validate can
     * check membership.
     */
    public static final String TABLE_ALL_COLUMNS_ROWS = "AllColumnsRows";
    public static final String TABLE_VISIBLE_COLUMNS_ROWS = "VisibleColumnsRows";
    public static final String TABLE_ACROSS_THEN_DOWN = "AcrossThenDown";
    public static final String TABLE_DOWN_THEN_ACROSS = "DownThenAcross";

    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";

    /**
     * validate accepts only these values and lists them, in this order, in its error message.
     */
    private static final String[] VALID_ORIENTATIONS = {ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE};
    private static final String[] VALID_TABLE_PRINT_VISIBLE_OPTIONS = { TABLE_ALL_COLUMNS_ROWS, TABLE_VISIBLE_COLUMNS_ROWS };
    private static final String[] VALID_TABLE_PRINT_DIRECTION_OPTIONS = { TABLE_ACROSS_THEN_DOWN, TABLE_DOWN_THEN_ACROSS };

    /**
     * Prefix of every property key read here except the style scheme key in setDefaults; for
     * example, PROP_PREFIX + ".headerText" supplies the default header text.
     */
    private static final String PROP_PREFIX = "com.ralnoro.apps.citation.util.userpreferences";

    /** The smallest value for Max Visible Rows */
    private static final int ABSOLUTE_MIN_VISIBLE_ROWS= 10;
    /** The smallest value for Max Visible Columns */
    private static final int ABSOLUTE_MIN_VISIBLE_COLS= 5;

    // preferred save type
    /**
     * Represents a LIVE type of save.
     */
    public static final int SAVE_TYPE_LIVE = 0;
    /**
     * Represents a BATCH type of save
     */
    public static final int SAVE_TYPE_BATCH = 1;
    /**
     * Static field initializers run in textual order before the static block, and
     * forceValidSaveType uses only constants, so it can run here. A property value other than
     * SAVE_TYPE_LIVE or SAVE_TYPE_BATCH, such as 7, becomes SAVE_TYPE_LIVE.
     */
    private final static int DEFAULT_SAVE_TYPE = forceValidSaveType
        (PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".saveTypePreferred", SAVE_TYPE_LIVE), SAVE_TYPE_LIVE);

    /**
     * Name of the root element built by getXmlWritableElement.
     */
    public static final String MY_XML_ELEMENT_NAME = "UserPreferences";

    /**
     * Attribute names under which each margin element stores its unit name and its numeric
     * magnitude.
     */
    private static final String MAGNITUDE = "mag";
    private static final String UNITS = "units";

    /**
     * Child element names shared by getXmlWritableElement and the XML constructor; changing any of
     * these strings stops stored preferences with the old name from being read back.
     */
    private static final String PREF_L_BOT_MARGIN = "bottomMargin";
    private static final String PREF_S_DATA_SOURCE_LAST_USED = "dataSourceLastUsed";
    private static final String PREF_S_DATA_SOURCE_PREFERRED = "dataSourcePreferred";
    private static final String PREF_S_EMAIL_ADDR = "emailAddr";
    private static final String PREF_S_EMAIL_DISPLAY_NAME = "emailDisplayName";
    private static final String PREF_S_FOOTER_BANNER = "footerBanner";
    private static final String PREF_B_FOOTER_DATA_LAST_REFRESH_DATE = "footerDataLastRefreshDate";
    private static final String PREF_L_FOOTER_MARGIN = "footerMargin";
    private static final String PREF_S_FOOTER_TEXT = "footerText";
    private static final String PREF_B_GRAPH_SHRINK_TO_FIT = "graphShrinkToFit";
    private static final String PREF_S_HEADER_BANNER = "headerBanner";
    private static final String PREF_B_HEADER_DATA_LAST_REFRESHED_DATE = "headerDataLastRefreshedDate";
    private static final String PREF_L_HEADER_MARGIN = "headerMargin";
    private static final String PREF_S_HEADER_TEXT = "headerText";
    private static final String PREF_L_LEFT_MARGIN = "leftMargin";
    private static final String PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON = "openLastReportViewedAtLogon";
    private static final String PREF_S_PAGE_ORIENTATION = "pageOrientation";
    private static final String PREF_S_PAPER_SIZE = "paperSize";
    private static final String PREF_B_PRINT_PAGE_NUMBERS = "printPageNumbers";
    private static final String PREF_L_RIGHT_MARGIN = "rightMargin";
    private static final String PREF_I_SAVE_TYPE_PREFERRED = "saveTypePreferred";
    private static final String PREF_I_CHANNEL_CONTENT_AGE_DAYS = "channelContentAgeDays";
    private static final String PREF_B_START_GRAPH_ON_NEW_PAGE = "startGraphOnNewPage";
    private static final String PREF_B_START_TABLE_ON_NEW_PAGE = "startTableOnNewPage";
    private static final String PREF_S_STYLE_NAME = "styleName";
    private static final String PREF_S_TABLE_PRINT_DIRECTION = "tablePrintDirection";
    private static final String PREF_S_TABLE_PRINT_VISIBLE = "tablePrintVisible";
    private static final String PREF_S_THEME_NAME = "themeName";
    private static final String PREF_S_TIME_ZONE_ID = "timeZoneId";
    private static final String PREF_L_TOP_MARGIN = "topMargin";

    private String _dataSourcePreferred;
    private String _dataSourceLastUsed;
    private String _headerBanner;
    private String _headerText;
    private boolean _headerDataLastRefreshedDate;
    private String _footerBanner;
    private String _footerText;
    private boolean _footerDataLastRefreshedDate;

    private String _styleName;
    /**
     * Left null by setDefaults and the default constructor; getTimeZoneID passes it through
     * unchanged.
     */
    private String _timeZoneID = null;

    private String _themeName = "";

    /**
     * Static and shared by all instances; only the private setters change them, and in this class
     * those are called only from setRowsAndColsToDefaults during class loading.
     */
    private static int _previewDataMaxRows;
    private static int _previewDataMaxCols;
    private static int _defaultViewReportMaxRows;
    private static int _defaultViewReportMaxCols;

    private String _pageOrientation;
    private String _paperSize;
    private String _tablePrintVisible;
    private String _tablePrintDirection;
    private boolean _startTableOnNewPage;
    private boolean _graphShrinkToFit;
    private boolean _startGraphOnNewPage;
    /**
     * The margin fields may be null, for example after reading XML with no matching element; the
     * getters then substitute the class defaults.
     */
    private Length _topMargin;
    private Length _bottomMargin;
    private Length _headerMargin;
    private Length _footerMargin;
    private Length _leftMargin;
    private Length _rightMargin;
    private boolean _printPageNumbers;
    private boolean _openLastReportViewedAtLogon;

    private int _saveTypePreferred;

    /**
     * Transient caches of metadata lookups, where null means no lookup has happened yet; after
     * Java deserialization they are null again, so the lookup repeats.
     */
    private transient String _emailAddrFromMetadata;
    private transient String _emailDisplayNameFromMetadata;
    private String _emailAddr;
    private String _emailDisplayName;
    /**
     * Transient, so after Java deserialization it is null until updateTransients supplies a
     * session. The methods that use it directly, such as getPaperSize and
     * isOpenLastReportViewedAtLogon, need it set.
     */
    private transient SessionScopeManager _session;
    /**
     * True when a value differs from the last stored state; the constructors clear it and setDirty
     * lets callers reset it after a save.
     */
    private boolean _dirty;
    private int _channelContentAgeDays;
    /**
     * Final and assigned exactly once, at the end of the static block, after the property value
     * has been validated.
     */
    private static final int _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
    /**
     * Not final because setRowsAndColsToDefaults assigns these before it calls the preview and
     * view-report setters, which clamp against them.
     */
    private static int ABSOLUTE_MAX_VISIBLE_ROWS;
    private static int ABSOLUTE_MAX_VISIBLE_COLS;

    static {
        // initialize the maximum possible rows and columns that can be displayed in reports
        setRowsAndColsToDefaults();

        // get the default channel content age value.
        int defaultChannelContentAgeDays = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".default.channel.content.age.days", 90);
        // A configured value below 1, such as 0 or -5, is replaced by 90.
        if (isChannelContentAgeDaysInvalid(defaultChannelContentAgeDays))
        {
            defaultChannelContentAgeDays = 90;
        }
        _DEFAULT_CHANNEL_CONTENT_AGE_DAYS = defaultChannelContentAgeDays;
    }

    /** Get a new reference with defaults set */
    public static UserPreferences createDefault(SessionScopeManager session)
    {
        return new UserPreferences(session);
    }

    /** Create an object with the defaults set and no pending changes */
    UserPreferences(SessionScopeManager session)
    {
        _session = session;
        // setDefaults marks the object dirty, so the flag must be cleared after it; swapping these
        // two lines would leave every new default object dirty.
        setDefaults();
        _dirty = false;
        // Logs the whole object; if the log renders it through toString, that can consult the
        // session for the locale, capabilities and person metadata.
        getLog().log(Log.DEBUG, this);
    }

    /**
     * Read an XML element and create an Object.
     */
    public UserPreferences(SessionScopeManager session, ElementInterface top)
    {
        // setDefaults is not called here, so any element missing from the XML falls back to what
        // the xmlTo helpers return: UNKNOWN, false, 0 or null. For example, a missing
        // graphShrinkToFit element gives false, while setDefaults would give true by default.
        _session = session;
        _dirty = false;
        _bottomMargin = xmlToLength(top,PREF_L_BOT_MARGIN);
        _dataSourceLastUsed = xmlToString(top, PREF_S_DATA_SOURCE_LAST_USED);
        _dataSourcePreferred = xmlToString(top, PREF_S_DATA_SOURCE_PREFERRED);
        _emailAddr = xmlToString(top, PREF_S_EMAIL_ADDR);
        _emailDisplayName = xmlToString(top, PREF_S_EMAIL_DISPLAY_NAME);
        _footerBanner = xmlToString(top, PREF_S_FOOTER_BANNER);
        _footerDataLastRefreshedDate = xmlToBool(top, PREF_B_FOOTER_DATA_LAST_REFRESH_DATE);
        _footerMargin = xmlToLength(top,PREF_L_FOOTER_MARGIN);
        _footerText = xmlToString(top, PREF_S_FOOTER_TEXT);
        _graphShrinkToFit = xmlToBool(top, PREF_B_GRAPH_SHRINK_TO_FIT);
        _headerBanner = xmlToString(top, PREF_S_HEADER_BANNER);
        _headerDataLastRefreshedDate = xmlToBool(top, PREF_B_HEADER_DATA_LAST_REFRESHED_DATE);
        _headerMargin = xmlToLength(top,PREF_L_HEADER_MARGIN);
        _headerText = xmlToString(top, PREF_S_HEADER_TEXT);
        _leftMargin = xmlToLength(top,PREF_L_LEFT_MARGIN);
        _openLastReportViewedAtLogon = xmlToBool(top, PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON);
        _pageOrientation = xmlToString(top, PREF_S_PAGE_ORIENTATION);
        _paperSize = xmlToString(top, PREF_S_PAPER_SIZE);
        _printPageNumbers = xmlToBool(top, PREF_B_PRINT_PAGE_NUMBERS);
        _rightMargin = xmlToLength(top,PREF_L_RIGHT_MARGIN);
        // Stored exactly as parsed; a missing or unparsable element yields 0, which equals
        // SAVE_TYPE_LIVE.
        _saveTypePreferred = xmlToInt(top, PREF_I_SAVE_TYPE_PREFERRED);
        // A missing element reads as 0, which isChannelContentAgeDaysInvalid rejects, so the
        // class-wide default is used in its place.
        _channelContentAgeDays = xmlToInt(top, PREF_I_CHANNEL_CONTENT_AGE_DAYS);
        if (isChannelContentAgeDaysInvalid(_channelContentAgeDays))
        {
            _channelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
        }
        _startGraphOnNewPage = xmlToBool(top, PREF_B_START_GRAPH_ON_NEW_PAGE);
        _startTableOnNewPage = xmlToBool(top, PREF_B_START_TABLE_ON_NEW_PAGE);
        _styleName = xmlToString(top, PREF_S_STYLE_NAME);
        _tablePrintDirection = xmlToString(top, PREF_S_TABLE_PRINT_DIRECTION);
        _tablePrintVisible = xmlToString(top, PREF_S_TABLE_PRINT_VISIBLE);
        _themeName = xmlToString(top, PREF_S_THEME_NAME);
        // A missing element gives UNKNOWN here, not null, so after loading from XML getTimeZoneID
        // returns UNKNOWN rather than null.
        _timeZoneID = xmlToString( top, PREF_S_TIME_ZONE_ID );
        _topMargin = xmlToLength(top,PREF_L_TOP_MARGIN);
    }

    /**
     * Return element containing units and magnitude
     */
    private static Length xmlToLength(ElementInterface top, String elemName)
    {
        // Reads only the first child with the given name, taking the magnitude and unit name from
        // its attributes. No child gives null. Any RuntimeException, such as a
        // NumberFormatException from a bad magnitude, is logged as a warning and also gives null.
        // The sessionless log is used because the method is static.
        Length rval;
        try
        {
            List elements = top.getChildElements(elemName);
            if (elements.isEmpty())
            {
                rval = null;
            }
            else
            {
                ElementInterface element = (ElementInterface)elements.get(0);
                String units = element.getAttribute(UNITS);
                // Double.parseDouble throws NullPointerException when the attribute is absent and
                // NumberFormatException when it is not a number; the catch below handles both.
                double magnitude = Double.parseDouble(element.getAttribute(MAGNITUDE));
                rval = new Length(magnitude, units);
            }
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(
                UserPreferences.class).log(Log.WARN, elemName, e);
            rval = null;
        }
        return rval;
    }

    /**
     * Return boolean value of the child element of top named elemName
     */
    private static boolean xmlToBool(ElementInterface top, String elemName)
    {

        boolean rval;
        try
        {
            List elements = top.getChildElements(elemName);
            if (elements.isEmpty())
            {
                rval = false;
            }
            else
            {
                ElementInterface element = (ElementInterface)elements.get(0);
                // Boolean.parseBoolean returns true only for "true", ignoring case; any other
                // text, including null, gives false.
                rval = Boolean.parseBoolean(element.getValue());
            }
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(
                UserPreferences.class).log(Log.WARN, elemName, e);
            rval = false;
        }
        return rval;
    }

    /**
     * Return int value of the child element of top named elemName
     */
    private static int xmlToInt(ElementInterface top, String elemName)
    {
        int rval;
        try
        {
            List elements = top.getChildElements(elemName);
            if (elements.isEmpty())
            {
                rval = 0;
            }
            else
            {
                ElementInterface element = (ElementInterface)elements.get(0);
                // Text such as "abc" makes Integer.parseInt throw NumberFormatException, which the
                // catch below turns into 0.
                rval = Integer.parseInt(element.getValue());
            }
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(
                UserPreferences.class).log(Log.WARN, elemName, e);
            rval = 0;
        }
        return rval;
    }

    /**
     * @param elemName
     * @return the string value of the child element of top named elemName.
     */
    private static String xmlToString(ElementInterface top, String elemName)
    {
        String rval;
        try
        {
            List elements = top.getChildElements(elemName);
            if (elements.isEmpty())
            {
                rval = UNKNOWN;
            }
            else
            {
                ElementInterface element = (ElementInterface)elements.get(0);
                // Only the first matching child is used; any later duplicates with the same name
                // are ignored.
                rval = element.getValue();
            }
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(
                UserPreferences.class).log(Log.WARN, elemName, e);
            rval = UNKNOWN;
        }
        return rval;
    }

    /**
     * Construct a WritableXMLElement containing this object. Only persist values that are not transient instance
     * variables.
     */
    public WritableXMLElement getXmlWritableElement()
    {
        // Null strings and null margins are left out, while booleans and ints are always written.
        // The transient metadata caches and the session are not part of the output. Reading the
        // result back through the XML constructor turns an omitted string into UNKNOWN and an
        // omitted margin into null.
        WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);

        addElem(top, PREF_L_BOT_MARGIN, _bottomMargin);
        addElem(top, PREF_S_DATA_SOURCE_LAST_USED, _dataSourceLastUsed);
        addElem(top, PREF_S_DATA_SOURCE_PREFERRED, _dataSourcePreferred);
        addElem(top, PREF_S_EMAIL_ADDR, _emailAddr);
        addElem(top, PREF_S_EMAIL_DISPLAY_NAME, _emailDisplayName);
        addElem(top, PREF_S_FOOTER_BANNER, _footerBanner);
        addElem(top, PREF_B_FOOTER_DATA_LAST_REFRESH_DATE, _footerDataLastRefreshedDate);
        addElem(top, PREF_L_FOOTER_MARGIN, _footerMargin);
        addElem(top, PREF_S_FOOTER_TEXT, _footerText);
        addElem(top, PREF_B_GRAPH_SHRINK_TO_FIT, _graphShrinkToFit);
        addElem(top, PREF_S_HEADER_BANNER, _headerBanner);
        addElem(top, PREF_B_HEADER_DATA_LAST_REFRESHED_DATE, _headerDataLastRefreshedDate);
        addElem(top, PREF_L_HEADER_MARGIN, _headerMargin);
        addElem(top, PREF_S_HEADER_TEXT, _headerText);
        addElem(top, PREF_L_LEFT_MARGIN, _leftMargin);
        addElem(top, PREF_B_OPEN_LAST_REPORT_VIEWED_AT_LOGON, _openLastReportViewedAtLogon);
        addElem(top, PREF_S_PAGE_ORIENTATION, _pageOrientation);
        addElem(top, PREF_S_PAPER_SIZE, _paperSize);
        addElem(top, PREF_B_PRINT_PAGE_NUMBERS, _printPageNumbers);
        addElem(top, PREF_L_RIGHT_MARGIN, _rightMargin);
        addElem(top, PREF_I_SAVE_TYPE_PREFERRED, _saveTypePreferred);
        addElem(top, PREF_I_CHANNEL_CONTENT_AGE_DAYS, _channelContentAgeDays);
        addElem(top, PREF_B_START_GRAPH_ON_NEW_PAGE, _startGraphOnNewPage);
        addElem(top, PREF_B_START_TABLE_ON_NEW_PAGE, _startTableOnNewPage);
        addElem(top, PREF_S_STYLE_NAME, _styleName);
        addElem(top, PREF_S_TABLE_PRINT_DIRECTION, _tablePrintDirection);
        addElem(top, PREF_S_TABLE_PRINT_VISIBLE, _tablePrintVisible);
        addElem(top, PREF_S_THEME_NAME, _themeName);
        addElem(top, PREF_S_TIME_ZONE_ID, _timeZoneID );
        addElem(top, PREF_L_TOP_MARGIN, _topMargin);
        return top;
    }

    /**
     * Add a child element with string value; null values are skipped
     */
    private static void addElem(WritableXMLElement top, String elemName, String value)
    {
        // Skipping null means the reader later finds no element and substitutes UNKNOWN.
        if (value == null)
        {
            return;
        }
        WritableXMLElement element = new WritableXMLElement(elemName);
        element.setValue(value);
        top.addChildElement(element);
    }

    /**
     * Add a child element with boolean value
     */
    private static void addElem(WritableXMLElement top, String elemName, boolean value)
    {
        WritableXMLElement element = new WritableXMLElement(elemName);
        // String.valueOf gives "true" or "false", which xmlToBool reads back through
        // Boolean.parseBoolean.
        element.setValue(String.valueOf(value));
        top.addChildElement(element);
    }

    /**
     * Add a child element with int value
     */
    private static void addElem(WritableXMLElement top, String elemName, int value)
    {
        WritableXMLElement element = new WritableXMLElement(elemName);
        // Written in decimal, so xmlToInt can parse it back with Integer.parseInt.
        element.setValue(String.valueOf(value));
        top.addChildElement(element);
    }

    /**
     * Add a child element with Length value as units and magnitude attributes; null values are skipped
     */
    private static void addElem(WritableXMLElement top, String elemName, Length length)
    {
        if (length == null)
        {
            return;
        }
        WritableXMLElement element = new WritableXMLElement(elemName);
        // The unit name and magnitude become attributes; a magnitude of 1.0 is written as "1.0",
        // which xmlToLength reads back with Double.parseDouble.
        String units = length.getUnitName();
        double magnitude = length.getMagnitude();
        element.addAttribute(UNITS, units);
        element.addAttribute(MAGNITUDE, String.valueOf(magnitude));
        top.addChildElement(element);
    }

    /**
     * Initialize the visible row and column limits from the properties
     */
    private static void setRowsAndColsToDefaults()
    {
        // The two absolute maxima must be assigned first, because each setter below clamps against
        // them.
        ABSOLUTE_MAX_VISIBLE_ROWS = PropertyHelper.getPropertyAsInt
        (PROP_PREFIX + ".absoluteMaxVisibleRows", 500);
        ABSOLUTE_MAX_VISIBLE_COLS = PropertyHelper.getPropertyAsInt
        (PROP_PREFIX + ".absoluteMaxVisibleCols", 50);
        // With the default 100: max(100, 10) is 100 and min(100, 500) is 100, so the limit is 100.
        setPreviewDataMaxRows(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".previewDataMaxRows", 100));
        // The default of -1 is negative, so the setter substitutes ABSOLUTE_MAX_VISIBLE_COLS (50
        // by default), and clamping leaves 50.
        setPreviewDataMaxCols(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".previewDataMaxCols", -1));

        setDefaultViewReportMaxRows(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".viewReportMaxRows", 40));
        setDefaultViewReportMaxCols(PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".viewReportMaxCols", 12));
    }

    /** Set the defaults */
    public void setDefaults()
    {
        // Only the fields assigned here are reset; margins, email values, time zone, theme and the
        // page number flag keep their current values.
        try
        {
            // set defaults
            _dataSourcePreferred = PropertyHelper.getProperty(PROP_PREFIX + ".dataSourcePreferred", UNKNOWN);
            _dataSourceLastUsed = PropertyHelper.getProperty(PROP_PREFIX + ".dataSourceLastUsed", UNKNOWN);
            _headerBanner = PropertyHelper.getProperty(PROP_PREFIX + ".headerBanner", UNKNOWN);
            _headerText = PropertyHelper.getProperty(PROP_PREFIX + ".headerText", UNKNOWN);
            _headerDataLastRefreshedDate = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".headerDate", false);
            _footerBanner = PropertyHelper.getProperty(PROP_PREFIX + ".footerBanner", UNKNOWN);
            _footerText = PropertyHelper.getProperty(PROP_PREFIX + ".footerText", UNKNOWN);
            _footerDataLastRefreshedDate = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".footerDate", false);
            // The one default here read from a key that does not start with PROP_PREFIX.
            _styleName = PropertyHelper.getProperty("sas.wrs.style.defaultscheme", UNKNOWN);

            _pageOrientation = PropertyHelper.getProperty(PROP_PREFIX + ".pageOrientation", UNKNOWN);
            _paperSize = PropertyHelper.getProperty(PROP_PREFIX + ".paperSize", UNKNOWN);
            _tablePrintVisible = PropertyHelper.getProperty(PROP_PREFIX + ".tablePrintVisible", UNKNOWN);
            _tablePrintDirection = PropertyHelper.getProperty(PROP_PREFIX + ".tablePrintDirection", UNKNOWN);
            _startTableOnNewPage = PropertyHelper.getPropertyAsBool( PROP_PREFIX + ".startTableOnNewPage", false);
            _graphShrinkToFit = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".graphShrinkToFit", true);
            _startGraphOnNewPage = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".startGraphOnNewPage", false);
            _openLastReportViewedAtLogon = PropertyHelper.getPropertyAsBool(PROP_PREFIX + ".openLastReportViewedAtLogon", false);
            _saveTypePreferred = DEFAULT_SAVE_TYPE;
            // Uses the per-instance property with the class-wide value as its fallback.
            _channelContentAgeDays = getDefaultChannelContentAgeDays();

            // set changed prefs flag to true
            _dirty = true;
        }
        catch (RuntimeException e)
        {
            // If an exception stops the assignments partway, the fields already assigned keep
            // their new values and _dirty is left unchanged. Building the message needs a non-null
            // session.
            getLog().log(Log.WARN, _session.getL10N().getString("wrs.util.userPrefErrSettingDefaults.txt"), e);
        }
    }

    /**
     * Gets the default Channel Content Age Days from the properties. If an invalid value is read
     * then the default channel content age days is returned.
     * @return the number of days
     */
    private int getDefaultChannelContentAgeDays()
    {
        // Two levels of fallback: the property value is used first, and if it is missing or below
        // 1, such as 0, the value fixed at class load is used instead.
        int channelContentAgeDays = PropertyHelper.getPropertyAsInt(PROP_PREFIX + ".channel.content.age.days", _DEFAULT_CHANNEL_CONTENT_AGE_DAYS);
        if (isChannelContentAgeDaysInvalid(channelContentAgeDays))
        {
            channelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
        }

        return channelContentAgeDays;
    }

    /**
     * Returns true if the input value for days of channel content is invalid.
     * @param channelContentAgeDays representing number of days the channel content is valid for.
     * @return true if the value is invalid, otherwise false.
     */
    public static boolean isChannelContentAgeDaysInvalid(int channelContentAgeDays)
    {
        // The smallest accepted value is 1; zero and every negative value are invalid.
        return channelContentAgeDays < 1;
    }

    // keep track of changes
    public boolean isDirty() {  return _dirty;   }
    /**
     * Callers can use this to clear the flag once the values have been stored.
     */
    public void setDirty( boolean dirty) {_dirty = dirty;  }

    /**
     * Persists the user preferences through the user history manager
     */
    public void saveAnyChanges()
    {
        // Passes the session, not this object, to the history manager.
        UserHistoryManager.getInstance().store(getSession());
    }

    public void updateTransients(SessionScopeManager session)
    {
        // Restores the transient session, for example after Java deserialization; the cached
        // metadata values stay null until they are next looked up.
        this._session = session;
    }

    /**
     * Returns the default if the property has an empty or null value
     */
    public String getDataSourcePreferred()
    {
        // A null or empty stored value is reported as UNKNOWN.
        return CommonUtils.isEmpty(_dataSourcePreferred)
            ? UNKNOWN
            : _dataSourcePreferred;
    }

    public void setDataSourcePreferred( String dataSourcePreferred)
    {
        getLog().log(Log.DEBUG, "setDataSourcePreferred(", dataSourcePreferred, ")");
        // The dirty flag is raised only when the new value differs from the stored one; the helper
        // is given both values so that null can take part in the comparison.
        if ( !CommonUtils.equalsConsiderNull( dataSourcePreferred, _dataSourcePreferred) )
        {
            _dataSourcePreferred = dataSourcePreferred;
            _dirty = true;
        }
    }

    /**
     *
     * @return an Url, the data source that will be used by default
     * for a new report: the preferred one, else the last used one
     */
    public String getDataSourceForCreateReport()
    {
        // The preferred source wins; if the preferred getter's result is empty, the last-used
        // source is taken instead, with null mapped to an empty string.
        String rval = getDataSourcePreferred();
        if ( CommonUtils.isEmpty(rval) )
        {
            rval = (_dataSourceLastUsed == null?"":_dataSourceLastUsed);
        }
        getLog().log(Log.DEBUG, "getDataSourceForCreateReport() [",rval,"]");
        return rval;
    }

    public String getDataSourceLastUsed()
    {
        return _dataSourceLastUsed;
    }

    public void setDataSourceLastUsed( String dataSourceLastUsed)
    {
        // Setting the same value again does nothing, so the history is not updated a second time
        // for it.
        if ( !CommonUtils.equalsConsiderNull( dataSourceLastUsed, _dataSourceLastUsed) )
        {
            getLog().log(Log.DEBUG, "setDataSourceLastUsed(", dataSourceLastUsed, ")");
            _dataSourceLastUsed = dataSourceLastUsed;
            _dirty = true;
            try
            {
                // Any exception from building the CitationUrl or updating the report history is
                // swallowed, so the new value and the dirty flag stay in place even when the
                // history update fails.
                _session.getReportHistory().updateInfoMapHistory(new CitationUrl(dataSourceLastUsed));
            }
            catch(Exception e)
            {
                // ignore
            }
        }
    }

    /**
     * @return the default if no value has yet been set
     */
    public String getHeaderBanner()
    {
        // Null becomes UNKNOWN, so callers need not check for null.
        return _headerBanner == null ? UNKNOWN : _headerBanner;
    }

    public void setHeaderBanner( String headerBanner)
    {
        if ( !CommonUtils.equalsConsiderNull( headerBanner, _headerBanner) )
        {
            _headerBanner = headerBanner;
            _dirty = true;
        }
    }

    public String getHeaderText()
    {
        return _headerText == null ? UNKNOWN : _headerText;
    }

    public void setHeaderText( String headerText)
    {
        if ( !CommonUtils.equalsConsiderNull( headerText, _headerText) )
        {
            _headerText = headerText;
            _dirty = true;
        }
    }

    public boolean isHeaderDataLastRefreshedDate()
    {
        return _headerDataLastRefreshedDate;
    }

    public void setHeaderDataLastRefreshedDate(boolean lastRefreshedDate)
    {
        // Booleans are compared directly; the flag changes only when the value flips.
        if ( lastRefreshedDate != _headerDataLastRefreshedDate )
        {
            _headerDataLastRefreshedDate = lastRefreshedDate;
            _dirty = true;
        }

    }

    public String getFooterBanner()
    {
        return _footerBanner == null ? UNKNOWN : _footerBanner;
    }

    public void setFooterBanner( String footerBanner)
    {
        if ( !CommonUtils.equalsConsiderNull( footerBanner, _footerBanner) )
        {
            _footerBanner = footerBanner;
            _dirty = true;
        }
    }

    public String getFooterText()
    {
        return _footerText == null ? UNKNOWN : _footerText;
    }

    public void setFooterText( String footerText)
    {
        if ( !CommonUtils.equalsConsiderNull( footerText, _footerText) )
        {
            _footerText = footerText;
            _dirty = true;
        }
    }

    public boolean isFooterDataLastRefreshedDate()
    {
        return _footerDataLastRefreshedDate;
    }

    public void setFooterDataLastRefreshedDate(boolean lastRefreshedDate)
    {
        if ( lastRefreshedDate != _footerDataLastRefreshedDate )
        {
            _footerDataLastRefreshedDate = lastRefreshedDate;
            _dirty = true;
        }
    }

    public boolean hasLayoutInformation()
    {
        // Returns true as soon as any header or footer text is non-blank or either date flag is
        // set. Text made only of whitespace counts as nothing; a header banner of three spaces
        // with everything else empty or false gives false.
        if ( !CommonUtils.isEmptyOrWhiteSpace( getHeaderBanner() ) )
        {
            return true;
        }
        if ( !CommonUtils.isEmptyOrWhiteSpace( getHeaderText() ) )
        {
            return true;
        }
        if ( isHeaderDataLastRefreshedDate() )
        {
            return true;
        }
        if ( !CommonUtils.isEmptyOrWhiteSpace( getFooterBanner() ) )
        {
            return true;
        }
        if ( !CommonUtils.isEmptyOrWhiteSpace( getFooterText() ) )
        {
            return true;
        }
        if ( isFooterDataLastRefreshedDate() )
        {
            return true;
        }
        return false;
    }


    public static int getPreviewDataMaxRows()
    {
        return _previewDataMaxRows;
    }

    /**
     * A negative request, such as -1, means the absolute maximum. The result is then raised to at
     * least 10 and lowered to at most ABSOLUTE_MAX_VISIBLE_ROWS. Because the upper clamp runs
     * last, a configured maximum below 10, such as 5, gives 5.
     */
    private static void setPreviewDataMaxRows(int max)
    {
        // set to maximum if attempt to set to negative value
        if (max < 0)
        {
            max = ABSOLUTE_MAX_VISIBLE_ROWS;
        }
        // must be at least as high as absolute minimum
        _previewDataMaxRows = Math.max(max, ABSOLUTE_MIN_VISIBLE_ROWS);

        // must be no higher than absolute maximum
        _previewDataMaxRows = Math.min(_previewDataMaxRows, ABSOLUTE_MAX_VISIBLE_ROWS);
    }

    public static int getPreviewDataMaxCols()
    {
        return _previewDataMaxCols;
    }

    /**
     * The same rules as the row version, with a minimum of 5 columns; a request of 3 becomes 5,
     * and a request of 80 becomes 50 with the default maximum.
     */
    private static void setPreviewDataMaxCols(int max)
    {
        if (max < 0)
        {
            max = ABSOLUTE_MAX_VISIBLE_COLS;
        }

        _previewDataMaxCols = Math.max(max, ABSOLUTE_MIN_VISIBLE_COLS);
        _previewDataMaxCols = Math.min(_previewDataMaxCols, ABSOLUTE_MAX_VISIBLE_COLS);
    }

    public static int getDefaultViewReportMaxRows()
    {
        return _defaultViewReportMaxRows;
    }

    /**
     * The same rules as setPreviewDataMaxRows; the default 40 lies within 10 to 500 and stays 40.
     */
    private static void setDefaultViewReportMaxRows(int max)
    {
        // set to maximum if attempt to set to negative value
        if (max < 0)
        {
            max = ABSOLUTE_MAX_VISIBLE_ROWS;
        }
        // must be at least as high as absolute minimum
        _defaultViewReportMaxRows = Math.max(max, ABSOLUTE_MIN_VISIBLE_ROWS);

        // must be no higher than absolute maximum
        _defaultViewReportMaxRows = Math.min(_defaultViewReportMaxRows, ABSOLUTE_MAX_VISIBLE_ROWS);
    }

    public static int getDefaultViewReportMaxCols()
    {
        return _defaultViewReportMaxCols;
    }

    /**
     * The same rules as the other column setter; the default 12 lies within 5 to 50 and stays 12.
     */
    private static void setDefaultViewReportMaxCols(int max)
    {
        if (max < 0)
        {
            max = ABSOLUTE_MAX_VISIBLE_COLS;
        }

        _defaultViewReportMaxCols = Math.max(max, ABSOLUTE_MIN_VISIBLE_COLS);
        _defaultViewReportMaxCols = Math.min(_defaultViewReportMaxCols, ABSOLUTE_MAX_VISIBLE_COLS);
    }

    /**
     * The value read from properties at class load; the row setters clamp against it.
     */
    public static int getAbsoluteMaxViewReportRows()
    {
        return ABSOLUTE_MAX_VISIBLE_ROWS;
    }

    public static int getAbsoluteMaxViewReportCols()
    {
        return ABSOLUTE_MAX_VISIBLE_COLS;
    }

    public String getStyleName()
    {
        return _styleName == null ? UNKNOWN:_styleName;
    }

    public void setStyleName(String styleName)
    {
        if ( !CommonUtils.equalsConsiderNull( styleName, _styleName) )
        {
            _styleName = styleName;
            _dirty = true;
        }
    }

    public boolean isOpenLastReportViewedAtLogon()
    {
        // Also true whenever the session's capabilities report a viewer product, whatever the
        // stored flag says; needs a non-null session.
        return _openLastReportViewedAtLogon || _session.getCapabilities().isViewerProduct();
    }

    public void setOpenLastReportViewedAtLogon(boolean lastViewed)
    {
        // Assigns directly, with no comparison against the current value.
        _openLastReportViewedAtLogon = lastViewed;
    }

    /**
     * Gets the number of days the application's channel content is kept.
     * @return the current number of days.
     */
    public int getChannelContentAgeDays()
    {
        return _channelContentAgeDays;
    }

    /**
     * Sets the number of days the application's channel content should be kept.
     * Invalid values are replaced by the default.
     * @param channelContentAgeDays
     */
    public void setChannelContentAgeDays(int channelContentAgeDays)
    {
        // A value below 1, such as 0, is replaced by the class-wide default before the comparison,
        // so asking for 0 when the default is already stored changes nothing.
        int newChannelContentAgeDays = channelContentAgeDays;
        if (isChannelContentAgeDaysInvalid(newChannelContentAgeDays))
        {
            newChannelContentAgeDays = _DEFAULT_CHANNEL_CONTENT_AGE_DAYS;
        }
        if (_channelContentAgeDays != newChannelContentAgeDays)
        {
            _channelContentAgeDays = newChannelContentAgeDays;
            _dirty = true;
        }
    }

    /**
     *
     * @return one of the SAVE_TYPE_XXX candidates
     */
    public int getSaveTypePreferred()
    {
        return _saveTypePreferred;
    }

    private String getSaveTypePreferredToString()
    {
        // Used only by toString, to show the save type in readable form.
        switch ( getSaveTypePreferred() )
        {
            case SAVE_TYPE_LIVE: return "live";
            case SAVE_TYPE_BATCH: return "batch";
        }
        // Reached only for values other than the two save type constants, such as an unchecked
        // value read from XML.
        return "**ERROR** Save type is not legal, it is ("+getSaveTypePreferred()+")";
    }

    private static int forceValidSaveType(int candidateSaveType, int defaultSaveType)
    {
        int rval = candidateSaveType;
        // Any int other than the two constants, for example -1 or 2, is replaced by the given
        // default.
        if ( rval != SAVE_TYPE_LIVE && rval != SAVE_TYPE_BATCH)
            rval = defaultSaveType;
        return rval;
    }
    /**
     * @param saveType an invalid value is replaced by the default save type
     * @see #SAVE_TYPE_LIVE
     * @see #SAVE_TYPE_BATCH
     */
    public void setSaveTypePreferred(int saveType)
    {
        // An invalid value is first coerced to DEFAULT_SAVE_TYPE, so the dirty flag is raised only
        // if the coerced value differs.
        saveType = forceValidSaveType( saveType, DEFAULT_SAVE_TYPE);
        if ( _saveTypePreferred != saveType)
        {
            _saveTypePreferred = saveType;
            _dirty = true;
        }
    }
    public String getPageOrientation()
    {
        // A null or empty stored value is reported as portrait.
        return valueOrDefault(_pageOrientation, ORIENTATION_PORTRAIT);
    }

    public void setPageOrientation(String orientation)
    throws IllegalArgumentException
    {
        // An empty argument becomes portrait; any other value not in VALID_ORIENTATIONS throws
        // before the field changes.
        orientation = validate(orientation, ORIENTATION_PORTRAIT, VALID_ORIENTATIONS);
        if ( !orientation.equals(_pageOrientation) )
        {
            _pageOrientation = orientation;
            _dirty = true;
        }
    }

    public String getPaperSize()
    {
        // set the driver used to find a default value if stored value is invalid
        String defaultSize = PrinterUtil.getDefaultPaperSize(_session.getLocale(), "LETTER");
        // Any result from PrinterUtil other than "A4" gives "LETTER", so only these two sizes can
        // serve as the fallback.
        String defaultPaperSize = "LETTER";

        if ("A4".equals(defaultSize))
        {
            defaultPaperSize = "A4";
        }

        // A non-empty stored size always wins over the locale-based fallback.
        return valueOrDefault(_paperSize, defaultPaperSize);
    }

    public void setPaperSize(String size)
    {
        // Assigned as given, without validation or a comparison against the current value.
        _paperSize = size;
    }

    public String getTablePrintVisible()
    {
        return valueOrDefault(_tablePrintVisible, TABLE_ALL_COLUMNS_ROWS);
    }

    public void setTablePrintVisible(String tablePrintVisible)
    throws IllegalArgumentException
    {
        // An empty argument becomes TABLE_ALL_COLUMNS_ROWS; an unknown value throws
        // IllegalArgumentException and the stored value stays as it was.
        tablePrintVisible =
            validate(tablePrintVisible, TABLE_ALL_COLUMNS_ROWS, VALID_TABLE_PRINT_VISIBLE_OPTIONS);

        if ( !tablePrintVisible.equals(_tablePrintVisible) )
        {
            _tablePrintVisible = tablePrintVisible;
            _dirty = true;
        }
    }

    public String getTablePrintDirection()
    {
        return valueOrDefault(_tablePrintDirection, TABLE_ACROSS_THEN_DOWN);
    }

    public void setTablePrintDirection(String tablePrintDirection)
    throws IllegalArgumentException
    {
        // An empty argument becomes TABLE_ACROSS_THEN_DOWN; an unknown value throws before any
        // change.
        tablePrintDirection =
            validate(tablePrintDirection, TABLE_ACROSS_THEN_DOWN, VALID_TABLE_PRINT_DIRECTION_OPTIONS);

        if ( !tablePrintDirection.equals(_tablePrintDirection) )
        {
            _tablePrintDirection = tablePrintDirection;
            _dirty = true;
        }
    }

    public boolean isStartTableOnNewPage()
    {
        return _startTableOnNewPage;
    }

    public void setStartTableOnNewPage(boolean value)
    {
        if ( value != _startTableOnNewPage )
        {
            _startTableOnNewPage = value;
            _dirty = true;
        }
    }

    public boolean isGraphShrinkToFit()
    {
        return _graphShrinkToFit;
    }

    public void setGraphShrinkToFit(boolean value)
    {
        if ( value != _graphShrinkToFit )
        {
            _graphShrinkToFit = value;
            _dirty = true;
        }
    }

    public boolean isStartGraphOnNewPage()
    {
        return _startGraphOnNewPage;
    }

    public void setStartGraphOnNewPage(boolean value)
    {
        if ( value != _startGraphOnNewPage )
        {
            _startGraphOnNewPage = value;
            _dirty = true;
        }
    }

    public Length getTopMargin()
    {
        return valueOrDefault(_topMargin, MARGIN_TOP);
    }

    public void setTopMargin(Length topMargin)
    throws IllegalArgumentException
    {
        // The comparison is made on the argument, so a null stored margin differs from any new
        // margin and is replaced.
        if ( !topMargin.equals(_topMargin) )
        {
            _topMargin = topMargin;
            _dirty = true;
        }
    }

    public Length getBottomMargin()
    {
        return valueOrDefault(_bottomMargin, MARGIN_BOTTOM);
    }

    public void setBottomMargin(Length bottomMargin)
    throws IllegalArgumentException
    {
        if ( !bottomMargin.equals(_bottomMargin) )
        {
            _bottomMargin = bottomMargin;
            _dirty = true;
        }
    }

    public Length getHeaderMargin()
    {
        return valueOrDefault(_headerMargin, OFFSET_HEADER);
    }

    public void setHeaderMargin(Length headerMargin)
    throws IllegalArgumentException
    {
        if ( !headerMargin.equals(_headerMargin) )
        {
            _headerMargin = headerMargin;
            _dirty = true;
        }
    }

    public Length getFooterMargin()
    {
        return valueOrDefault(_footerMargin, OFFSET_FOOTER);
    }

    public void setFooterMargin(Length footerMargin)
    throws IllegalArgumentException
    {
        if ( !footerMargin.equals(_footerMargin) )
        {
            _footerMargin = footerMargin;
            _dirty = true;
        }
    }

    public Length getLeftMargin()
    {
        return valueOrDefault(_leftMargin, MARGIN_LEFT);
    }

    public void setLeftMargin(Length leftMargin)
    throws IllegalArgumentException
    {
        if ( !leftMargin.equals(_leftMargin) )
        {
            _leftMargin = leftMargin;
            _dirty = true;
        }
    }

    public Length getRightMargin()
    {
        return valueOrDefault(_rightMargin, MARGIN_RIGHT);
    }

    public void setRightMargin(Length rightMargin)
    throws IllegalArgumentException
    {
        if ( !rightMargin.equals(_rightMargin) )
        {
            _rightMargin = rightMargin;
            _dirty = true;
        }
    }

    public boolean printPageNumbers()
    {
        return _printPageNumbers;
    }

    public void setPrintPageNumbers(boolean value)
    {
        if ( value != _printPageNumbers )
        {
            _printPageNumbers = value;
            _dirty = true;
        }
    }

    /** Help method for getters that need to return default values */
    private String valueOrDefault(String value, String defaultValue)
    {
        // Empty as well as null falls back, matching how the string setters validate empty input.
        return CommonUtils.isEmpty(value)
            ? defaultValue
            : value;
    }

    /** Help method for getters that need to return default values */
    private Length valueOrDefault(Length value, Length defaultValue)
    {
        // A missing margin always takes the class default.
        if (value == null) {
            return defaultValue;
        }

        final double mag = value.getMagnitude();
        final String unit = value.getUnitName();

        // A stored margin is used only with a positive magnitude and a non-empty unit name;
        // Length(0.0, "in") or a negative magnitude both fall back to the default.
        if (mag > 0.0d && !CommonUtils.isEmpty(unit))
        {
            return value;
        }

        return defaultValue;
    }

    /**
     * Validate that providedValue is one of the possible values.
     *
     * @param possibleValues Array of possible values; may not be null (this is not checked).
     * @return the validated value (the defaultValue if the providedValue is empty).
     * @throws IllegalArgumentException providedValue is not valid
     */
    private String validate(String providedValue, String defaultValue,
        String[] possibleValues)
    throws IllegalArgumentException
    {
        // Empty input is replaced before the check, so the default itself must appear in
        // possibleValues or the method throws.
        if ( CommonUtils.isEmpty(providedValue) )
        {
            providedValue = defaultValue;
        }

        // If not valid, throw exception describing valid values
        boolean found = false;
        // Exact, case-sensitive matching; "Portrait" does not match "portrait".
        for (int i = 0; i < possibleValues.length; i++)
        {
            if ( providedValue.equals( possibleValues[i]) )
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            // For a bad orientation "sideways" the message reads: sideways: expected one of:
            // "portrait", "landscape".
            StringBuffer msg = new StringBuffer(100);
            msg.append(providedValue).append(": expected one of: \"");
            for (int i = 0; i < possibleValues.length; i++)
            {
                if (i > 0)
                {
                    msg.append("\", \"");
                }
                msg.append(possibleValues[i]);
            }
            msg.append("\".");
            throw new IllegalArgumentException(msg.toString());
        }

        return providedValue;
    }

    /**
     * Looks in three places in turn: the address the user set, then the cached metadata address,
     * then a live lookup of the session user's person record. The lookup runs only while the cache
     * is null.
     */
    public String getEmailAddress()
    {
        // An email address has been assigned by the user
        String rval = this._emailAddr;

        // Otherwise fall back to the value loaded from the user metadata
        if ( CommonUtils.isEmpty(rval) )
            rval = _emailAddrFromMetadata;

        // Load it from User meta data now
        if (rval == null)
        {
            try
            {
                // The cache is set before the lookup, so a failed or empty lookup leaves it
                // non-null, and later calls return it without asking the metadata again.
                this._emailAddrFromMetadata = "";
                PersonInterface myPerson = (PersonInterface) this._session.getUserContext().getPerson();
                List emailStrs = myPerson.getEmailAddresses();
                if ( ! CommonUtils.isEmpty(emailStrs) )
                {
                    // Only the first listed address is used, and only if it is non-empty.
                    String email = (String) (emailStrs.get(0));
                    if ( CommonUtils.isNotEmpty(email) )
                    {
                        _emailAddrFromMetadata = email;
                    }
                }
            }
            catch (Exception ex)
            {
                // just return an empty string
            }
            rval = _emailAddrFromMetadata;
        }
        return rval;
    }
    public void setEmailAddress( String emailAddr)
    {
        if  (! CommonUtils.equalsConsiderNull( emailAddr, this._emailAddr) )
        {
            this._dirty = true;
            this._emailAddr = emailAddr;
        }
    }
    /**
     * Falls back from the user's value to the cached metadata value, then to the person's display
     * name, then the person's name, and finally to getEmailAddress.
     */
    public String getEmailDisplayName()
    {
        String rval = _emailDisplayName;
        if ( CommonUtils.isEmpty(rval) )
            rval = _emailDisplayNameFromMetadata;

        // Load it from User meta data now
        if (rval == null)
        {
            try
            {
                PersonInterface myPerson = (PersonInterface) this._session.getUserContext().getPerson();
                rval = myPerson.getDisplayName();
                if ( CommonUtils.isEmpty(rval) )
                {
                    rval = myPerson.getName();
                }
                // Cached only when the lookup succeeds; if it throws, rval stays null and the
                // email address fallback below is used.
                _emailDisplayNameFromMetadata = rval;
            }
            catch ( Exception ex)
            {
            }
            if ( CommonUtils.isEmpty(rval) )
            {
                // Whatever getEmailAddress returns, even an empty result, is cached, so later
                // calls reuse it.
                rval = getEmailAddress();
                // May be null if metadata is not accessible
                _emailDisplayNameFromMetadata = rval;
            }
        }
        return rval;
    }

    public void setEmailDisplayName( String displayName)
    {
        if ( !CommonUtils.equalsConsiderNull( displayName, this._emailDisplayName) )
        {
            _dirty = true;
            _emailDisplayName = displayName;
        }
    }

    public void setTimeZoneID( String tzID )
    {
        // Null and non-null values are both accepted; the dirty flag is raised only on a real
        // change.
        if ( !CommonUtils.equalsConsiderNull( tzID, _timeZoneID ) )
        {
            _timeZoneID = tzID;
            _dirty = true;
        }

    }

    /**
     * @return the stored time zone id, or null if none was set
     */
    public String getTimeZoneID()
    {
        return _timeZoneID;
    }


    public String toString()
    {
        // Several getters here consult the session, for the locale, the capabilities and person
        // metadata. Any RuntimeException is caught and added to the text, so a partial description
        // is returned instead of an exception.
        StringBuffer rval = new StringBuffer(300);
        try
        {
            rval.append("UserPreferences current settings:");
            rval.append("\n\t dataSourcePreferred:\t").append(this.getDataSourcePreferred());
            rval.append("\n\t dataSourceForCreateReport:\t").append(this.getDataSourceForCreateReport());
            rval.append("\n\t headerBanner:\t\t").append(this.getHeaderBanner());
            rval.append("\n\t headerText:\t\t").append(this.getHeaderText());
            rval.append("\n\t headerDataLastRefreshedDate:\t").append(this.isHeaderDataLastRefreshedDate());
            rval.append("\n\t footerBanner:\t\t").append(this.getFooterBanner());
            rval.append("\n\t footerText:\t\t").append(this.getFooterText());
            rval.append("\n\t footerDataLastRefreshedDate:\t").append(this.isFooterDataLastRefreshedDate());
            rval.append("\n\t styleName:\t\t").append(this.getStyleName());
            rval.append("\n\t saveTypePreferred:\t\t").append(this.getSaveTypePreferredToString());
            rval.append("\n\t channelContentAgeDays:\t").append(this.getChannelContentAgeDays());
            rval.append("\n\t pageOrientation:\t").append(this.getPageOrientation());
            rval.append("\n\t paperSize:\t\t").append(this.getPaperSize());
            rval.append("\n\t tablePrintVisible:\t").append(this.getTablePrintVisible());
            rval.append("\n\t tablePrintDirection:\t").append(this.getTablePrintDirection());
            rval.append("\n\t startTableOnNewPage:\t").append(this.isStartTableOnNewPage());
            rval.append("\n\t graphShrinkToFit:\t").append(this.isGraphShrinkToFit());
            rval.append("\n\t startGraphOnNewPage:\t").append(this.isStartGraphOnNewPage());
            rval.append("\n\t openLastReportViewedAtLogon:\t").append(this.isOpenLastReportViewedAtLogon());
            rval.append("\n\t previewDataMaxRows:\t").append(getPreviewDataMaxRows());
            rval.append("\n\t previewDataMaxCols:\t").append(getPreviewDataMaxCols());
            rval.append("\n\t viewReportMaxRows:\t").append(getDefaultViewReportMaxRows());
            rval.append("\n\t viewReportMaxCols:\t").append(getDefaultViewReportMaxCols());
            rval.append("\n\t email address:\t").append(this.getEmailAddress());
            rval.append("\n\t email display name:\t").append(this.getEmailDisplayName());
            rval.append("\n");
        }
        catch (RuntimeException e)
        {
            rval.append("Unexpected exception encountered: ").append(e);
        }

        return rval.toString();
    }

    private SessionScopeManager getSession() { return _session; }
    /**
     * Uses the session's log when a session is present, and otherwise a log that needs no session,
     * so logging also works before updateTransients has been called after deserialization.
     */
    private Log getLog()
    {
        Log rval;
        if ( getSession()!=null ) rval = getSession().getLog(this);
        else rval =SessionScopeManager.getLogWOSession(this);
        return rval;
    }
}
