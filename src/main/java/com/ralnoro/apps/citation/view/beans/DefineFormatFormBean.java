package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.collection.Pair;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * DefineFormatFormBean is the JavaBean for a forms to set SAS formats for user
 * defined columns.
 */
public final class DefineFormatFormBean extends ActionForm
{
	private static final int _MAX_SAS_FORMAT_LENGTH = 25;
	
  public static final String NO_FORMAT = "none";
  public static final String NUMBER_FORMAT = "number";
  public static final String CURRENCY_FORMAT = "currency";
  public static final String DATE_FORMAT = "date";
  public static final String TIME_FORMAT = "time";
  public static final String USER_DEFINED_FORMAT = "userdefined";
  public static final String SIGNED = "signed";
  public static final String PAREN = "paren";

  private DataItemBean _dataItemToFormat = null;
  private String _formatType = "All";

  private SessionScopeManager _smgr = null;
  private Locale _locale = null;

  private String _formatName = NO_FORMAT;
  private String _numberDecimalPlace = "2";
  private boolean _numberUse1000Separator = true;
  private boolean _percent = false;
  private String _numberNegativeNumber = SIGNED;
  private String _currencyDecimalPlace = "2";
  private boolean _currencyUse1000Separator = false;
  private String _currencyNegativeNumber = SIGNED;
  private String _currencySymbol = "$";
  private String _dateType = "date.mmdd.txt";
  private String _timeType = "time.hhmm.ampm.txt";
  private String _userDefinedFormat = "";

  private static String[] _formatNameList =
  {
    NO_FORMAT,
    NUMBER_FORMAT,
    CURRENCY_FORMAT,
    DATE_FORMAT,
    TIME_FORMAT,
    USER_DEFINED_FORMAT
  };

  private static String[] _decimalPlaceList =
  {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
  private static String[] _negativeNumberList =
  {SIGNED, PAREN};
  private static String[] _currencySymbolList =
  {"$", "euro", "yen"};
  private static String[] _dateTypeList =
  {
    "date.mmdd.txt",
    "date.mmddyy.txt",
    "date.mmddyyyy.txt",
    "date.mmmdd.txt",
    "date.monthdayyear.txt"
  };
  private static String[] _timeTypeList =
  {
    "time.hhmm.txt",
    "time.hhmm.ampm.txt",
    "time.hhmmss.txt",
    "time.hhmmss.ampm.txt",
    "time.hhmmss.24.txt"
  };


  /**
   * Default constructor.
   */
  public DefineFormatFormBean()
  {
    // do nothing
  }

  /**
   * Copy constructor.
   * 
   * @param defineFormatForm
   *          Reference Define Format Form Bean to copy.
   */
  public DefineFormatFormBean(final DefineFormatFormBean defineFormatForm)
  {
    // set the reference form members using its getter methods
    this.setDataItem(defineFormatForm.getDataItem());
    this.setFormatType(defineFormatForm.getFormatType());
    this.setLocale(defineFormatForm.getLocale());
    this.setFormatName(defineFormatForm.getFormatName());
    this.setNumberDecimalPlace(defineFormatForm.getNumberDecimalPlace());
    this.setNumberUse1000Separator(defineFormatForm.isNumberUse1000Separator());
    this.setPercent(defineFormatForm.isPercent());
    this.setNumberNegativeNumber(defineFormatForm.getNumberNegativeNumber());
    this.setCurrencyDecimalPlace(defineFormatForm.getCurrencyDecimalPlace());
    this
        .setCurrencyUse1000Separator(defineFormatForm
            .isCurrencyUse1000Separator());
    this
        .setCurrencyNegativeNumber(defineFormatForm.getCurrencyNegativeNumber());
    this.setCurrencySymbol(defineFormatForm.getCurrencySymbol());
    this.setDateType(defineFormatForm.getDateType());
    this.setTimeType(defineFormatForm.getTimeType());
    this.setUserDefinedFormat(defineFormatForm.getUserDefinedFormat());
  }

  /**
   * Construct from a DataItemBean and a SAS format string.
   * 
   * @param dib
   *          The DataItemBean
   * @param sasFormat
   *          Format string, e.g. "dollar10.2"
   */
  public DefineFormatFormBean(final DataItemBean dib, final String sasFormat)
  {
    this.setDataItem(dib);
    readFormatInfo(sasFormat);
  }

  /**
   * Lifecycle callback to establish defaults.
   * 
   * @param mapping
   *          Struts Action mapping
   * @param request
   *          Servlet request object
   */
  public void reset(final ActionMapping mapping,
      final HttpServletRequest request)
  {
    this._numberUse1000Separator = false;
    this._currencyUse1000Separator = false;
    this._percent = false;
  }

  /**
   * Given the String name of a SAS format, set this Java object's values
   * accordingly.
   * 
   * @param sasFormat
   *          SAS format, e.g. "DOLLAR" or "datetime"
   */
  protected void readFormatInfo(String sasFormat)
  {
  	// The original string is kept because the leading "F" is stripped below, and the
  	// thousands-separator choice for plain numbers depends on whether that "F" was there.
  	final String origSasFormat = sasFormat;
    if (sasFormat == null)
    {
      sasFormat = "";
    }
    sasFormat = sasFormat.toUpperCase();
    // A leading "F" marks the plain numeric format, e.g. "F25.2" becomes "25.2" here, which the
    // numeric check below can then recognize. Other names starting with F are left as they are.
    if (sasFormat.startsWith("F") && sasFormat.length() > 1
        && Character.isDigit(sasFormat.charAt(1)))
    {
    	sasFormat = sasFormat.substring(1);
    	_formatType = "NumericFormat";
    }
    // Takes everything after the first '.', e.g. "COMMA25.2" gives "2". With no '.' indexOf
    // returns -1, so the whole upper-cased string is taken, e.g. "DOLLAR" gives "DOLLAR".
    String numberDecimals = sasFormat.substring(sasFormat.indexOf('.') + 1);
    // After stripping "F", a string such as "25.2" counts as a plain number format.
    if(CommonUtils.isNumeric(sasFormat))
    {
    	_formatName = NUMBER_FORMAT;
    	_formatType = "NumericFormat";
    }
    // This tests the field, not the input. A bean whose format name is already "number" takes this
    // branch for any input and never reaches the named-format branches below.
    if (_formatName.equals(NUMBER_FORMAT))
    {
      _numberDecimalPlace = numberDecimals; 
      // Checks the original string, so "F25.2" turns the separator off. A bare numeric string such
      // as "25.2" turns it on.
      _numberUse1000Separator = !origSasFormat.toUpperCase().startsWith("F");
      _numberNegativeNumber = SIGNED;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("NUMX") )
    {
      _formatName = NUMBER_FORMAT;
      _numberDecimalPlace = numberDecimals;
      _numberUse1000Separator = false;
      _numberNegativeNumber = SIGNED;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("COMMA") || sasFormat.startsWith("NLNUM"))
    {
      _formatName = NUMBER_FORMAT;
      _numberDecimalPlace = numberDecimals;
      _numberUse1000Separator = true;
      _numberNegativeNumber = SIGNED;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("PERCENT"))
    {
      _formatName = NUMBER_FORMAT;
      _numberDecimalPlace = numberDecimals;
      _percent = true;
      // PERCENTN shows a minus sign; plain PERCENT shows parentheses. The PERCENTN test must stay
      // inside the PERCENT branch, because it is a longer prefix of the same name.
      _numberNegativeNumber = sasFormat.startsWith("PERCENTN") ? SIGNED : PAREN;
      _numberUse1000Separator = false;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("NEGPAREN"))
    {
      _formatName = NUMBER_FORMAT;
      _numberDecimalPlace = numberDecimals;
      _numberUse1000Separator = true;
      _numberNegativeNumber = PAREN;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("RSTDOPYY")
        || sasFormat.startsWith("RSTDOCYY"))
    {
      noteNewFormat(true, true, true, numberDecimals);
    }
    else if (sasFormat.startsWith("RSTDOPNY")
        || sasFormat.startsWith("RSTDOCNY"))
    {
      noteNewFormat(true, false, true, numberDecimals);
    }
    else if (sasFormat.startsWith("RSTDONYN") || sasFormat.startsWith("RSTDOPYN"))
    {
      // RSTDOPYN keeps the thousands separator and RSTDONYN does not, matching the non-percent
      // paren branch of getSASFormatName.
      noteNewFormat(false, true, sasFormat.startsWith("RSTDOPYN"), numberDecimals);
    }
    else if (sasFormat.startsWith("DOLLAR"))
    {
      _formatName = CURRENCY_FORMAT;
      _currencySymbol = _currencySymbolList[0];
      _currencyDecimalPlace = numberDecimals;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("RSTDODN"))
    {
      _formatName = CURRENCY_FORMAT;
      _currencySymbol = _currencySymbolList[0];
      _currencyDecimalPlace = numberDecimals;
      _numberNegativeNumber = "paren";
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("EURO"))
    {
      _formatName = CURRENCY_FORMAT;
      _currencySymbol = _currencySymbolList[1];
      _currencyDecimalPlace = numberDecimals;
      _formatType = "NumericFormat";
    }
    else if (sasFormat.startsWith("YEN"))
    {
      _formatName = CURRENCY_FORMAT;
      _currencySymbol = _currencySymbolList[2];
      _currencyDecimalPlace = numberDecimals;
      _formatType = "NumericFormat";
    }
    // The width (after MMDDYY or MMDDYYS) decides how much of the date is shown
    else if (sasFormat.startsWith("MMDDYYS") || sasFormat.startsWith("MMDDYY"))
    {
      _formatName = DATE_FORMAT;
      int num = 0;
      try
      {
        num =
            Integer.parseInt(sasFormat.substring(6, sasFormat.indexOf('.')));
      }
      catch (NumberFormatException nfe6)
      {
        try
        {
          num =
              Integer.parseInt(sasFormat.substring(Math.min(7, sasFormat.indexOf('.')), sasFormat.indexOf('.')));
        }
        catch (NumberFormatException nfe7)
        {
          // do nothing
        }
      }
      // Width to display: up to 5 gives month/day, up to 8 a two-digit year, anything wider a
      // four-digit year. If the width cannot be parsed, num stays 0 and month/day is used.
      if (num <= 5)
      {
        // These values are the list keys in _dateTypeList, which getSASFormatName maps back to
        // the matching MMDDYYS width.
        _dateType = _dateTypeList[0];
      }
      else if (num <= 8)
      {
        _dateType = _dateTypeList[1];
      }
      else
      {
        _dateType = _dateTypeList[2];
      }
      _formatType = "DateTimeFormat";
    }
    else if (sasFormat.equals("MONYY5."))
    {
      _formatName = DATE_FORMAT;
      _dateType = _dateTypeList[3];
      _formatType = "DateTimeFormat";
    }
    else if (sasFormat.startsWith("WORDDATE") || sasFormat.startsWith("NLDATE"))
    {
      _formatName = DATE_FORMAT;
      _dateType = _dateTypeList[4];
      _formatType = "DateTimeFormat";
    }

    else if (sasFormat.startsWith("HHMM"))
    {
      _formatName = TIME_FORMAT;
      // True only when something follows the '.', e.g. "HHMM8.1" gives the fractional sample and
      // "HHMM5." the plain one.
      if (sasFormat.length() > sasFormat.indexOf('.') + 1)
      {
        _timeType = _timeTypeList[4];
      }
      else
      {
        _timeType = _timeTypeList[0];
      }
      _formatType = "DateTimeFormat";
    }
    else if (sasFormat.startsWith("TIMEAMPM") || sasFormat.startsWith("NLTIMAP"))
    {
      _formatName = TIME_FORMAT;
      // Width 11 includes seconds, e.g. "NLTIMAP11." versus "NLTIMAP8.".
      if (sasFormat.indexOf("11.") != -1)
      {
        _timeType = _timeTypeList[3];
      }
      else
      {
        _timeType = _timeTypeList[1];
      }
      _formatType = "DateTimeFormat";
    }
    else if (sasFormat.startsWith("TIME") || sasFormat.startsWith("NLTIME"))
    {
      _formatName = TIME_FORMAT;
      _timeType = _timeTypeList[2];
      _formatType = "DateTimeFormat";
    }
    else if (_formatName.equals(NO_FORMAT) || _formatName.equals(USER_DEFINED_FORMAT))
    {
      // Empty or null input, or the literal "none", leaves the bean in its current state.
      if (sasFormat.length() > 0 && sasFormat.compareToIgnoreCase(NO_FORMAT) != 0)
      {
        _formatName = USER_DEFINED_FORMAT;
        _formatType = "UserDefinedFormat";
        
        // A name with no '.', or one starting with '.', still marks the format user-defined but
        // keeps the previous _userDefinedFormat.
        if (sasFormat.indexOf('.') > 0) 
        {
          _userDefinedFormat = sasFormat.substring(0, sasFormat.indexOf('.'));
        }
      }
    }
  }

  /**
   * Records the values of a number format recognized from one of the RSTDO
   * format names.
   * @param isPercent
   * @param isParen
   * @param thousands
   * @param numberDecimals
   */
  private void noteNewFormat(boolean isPercent, boolean isParen, boolean thousands, String numberDecimals)
  {
    _formatName = NUMBER_FORMAT;
    _numberDecimalPlace = numberDecimals;
    _percent = isPercent;
    _numberUse1000Separator = thousands;
    _numberNegativeNumber = isParen ? PAREN : SIGNED;
    _formatType = "NumericFormat";
  }


  /**
   * @param smgr
   *          the SessionScopeManager
   */
  public void setSessionScopeManager(SessionScopeManager smgr)
  {
    _smgr = smgr;
    // Throws NullPointerException if smgr is null. The locale is copied once here and is not
    // updated if the manager's locale changes later.
    _locale = smgr.getLocale();
  }

  /**
   * @return the SessionScopeManager
   */
  public SessionScopeManager getSessionScopeManager()
  {
    return _smgr;
  }

  /**
   * Sets the locale.
   * 
   * @param locale
   *          the locale
   */
  public void setLocale(final Locale locale)
  {
    _locale = locale;
  }

  /**
   * Gets the locale.
   * 
   * @return Locale of this format, generally the Locale in use by the current request.
   */
  public Locale getLocale()
  {
    return _locale;
  }

  /**
   * Gets the data item to format.
   * 
   * @return data item to format
   */
  public DataItemBean getDataItem()
  {
    return _dataItemToFormat;
  }

  /**
   * Sets the data item to format.
   * 
   * @param di
   *          the DataItem to be formatted
   */
  public void setDataItem(final DataItemBean di)
  {
    _dataItemToFormat = di;
  }

  /**
   * Gets the simple Item Name, the label of the data item.
   * 
   * @return simple item name
   */
  public String getItemName()
  {
    return getDataItem().getLabel();
  }

  /**
   * Is the item user defined?
   * 
   * @return true if the item is user defined
   */
  public boolean isUserDefined()
  {
    return getDataItem().isUserDefined();
  }

  /**
   * Gets the type of this format, e.g. "NumericFormat" or "DateTimeFormat"
   * 
   * @return format type
   */
  public String getFormatType()
  {
    return _formatType;
  }

  /**
   * Gets the format name e.g. none, number, currency, date, time, or
   * userdefined
   * 
   * @return format name
   */
  public String getFormatName()
  {
    return _formatName;
  }

  /**
   * Gets the (native) format name as the DataItem stores it.
   * 
   * @return format name
   */
  public String getNativeFormatName()
  {
    return getDataItem().getOriginalFormat();
  }

  /**
   * Gets the number decimal place.
   * 
   * @return number decimal place
   */
  public String getNumberDecimalPlace()
  {
    return _numberDecimalPlace;
  }

  /**
   * Use 1000's separator?
   * 
   * @return true if separating 1000's
   */
  public boolean isNumberUse1000Separator()
  {
    return _numberUse1000Separator;
  }

  /**
   * Is this a percent?
   * 
   * @return true if this is a percent
   */
  public boolean isPercent()
  {
    return _percent;
  }

  /**
   * Get form value for the style of negative numbers, e.g. SIGNED or PAREN.
   * 
   * @return form's value for pattern in numbers
   */
  public String getNumberNegativeNumber()
  {
    return _numberNegativeNumber;
  }

  /**
   * Get form value for count of decimal places, as a String.
   * 
   * @return form's value for number of decimals
   */
  public String getCurrencyDecimalPlace()
  {
    return _currencyDecimalPlace;
  }

  /**
   * @return true if form's 1000 separator switch is on
   */
  public boolean isCurrencyUse1000Separator()
  {
    return _currencyUse1000Separator;
  }

  /**
   * Gets the currency negative number.
   * 
   * @return currency negative number
   */
  public String getCurrencyNegativeNumber()
  {
    return _currencyNegativeNumber;
  }

  /**
   * Gets this form's CurrencySymbol.
   * 
   * @return CurrencySymbol
   */
  public String getCurrencySymbol()
  {
    return _currencySymbol;
  }

  /**
   * Gets the user-chosen date type as a simple String, for example "date.mmdd.txt"
   * 
   * @return date type
   */
  public String getDateType()
  {
    return _dateType;
  }

  /**
   * Gets the user-chosen style for time of day.
   * 
   * @return time type, e.g. "14:30"
   */
  public String getTimeType()
  {
    return _timeType;
  }

  /**
   * Gets user defined format.
   * 
   * @return user defined format
   */
  public String getUserDefinedFormat()
  {
    return _userDefinedFormat;
  }

  /**
   * Sets the format type.
   * 
   * @param value
   *          format type
   */
  public void setFormatType(final String value)
  {
    _formatType = value;
  }

  /**
   * Sets the format name.
   * 
   * @param value
   *          format name
   */
  public void setFormatName(final String value)
  {
    _formatName = value;
  }

  /**
   * Sets the number decimal place.
   * 
   * @param value
   *          number of decimal places as a String
   */
  public void setNumberDecimalPlace(final String value)
  {
    _numberDecimalPlace = value;
  }

  /**
   * Sets the number use1000 p a separator.
   * 
   * @param value
   *          true to use comma separators in big numbers
   */
  public void setNumberUse1000Separator(final boolean value)
  {
    _numberUse1000Separator = value;
  }

  /**
   * Sets the percent to show numbers as being percentages.
   * 
   * @param value
   *          true to show percentages
   */
  public void setPercent(final boolean value)
  {
    _percent = value;
  }

  /**
   * Sets the number negative number.
   * 
   * @param value
   *          one of the static strings that warn minus sign vs parentheses.
   */
  public void setNumberNegativeNumber(final String value)
  {
    _numberNegativeNumber = value;
  }

  /**
   * Sets the currency decimal place.
   * 
   * @param value
   *          count of decimals as a String
   */
  public void setCurrencyDecimalPlace(final String value)
  {
    _currencyDecimalPlace = value;
  }

  /**
   * Sets the currency use1000 p a separator.
   * 
   * @param value
   *          true if value uses commas in large numbers
   */
  public void setCurrencyUse1000Separator(final boolean value)
  {
    _currencyUse1000Separator = value;
  }

  /**
   * Sets the currency negative number.
   * 
   * @param value
   *          style of negative numbers, e.g. SIGNED or PAREN
   */
  public void setCurrencyNegativeNumber(final String value)
  {
    _currencyNegativeNumber = value;
  }

  /**
   * Sets the currency symbol.
   * 
   * @param value
   *          currency symbol
   */
  public void setCurrencySymbol(final String value)
  {
    _currencySymbol = value;
  }

  /**
   * Sets the date type.
   * 
   * @param value
   *          date type, e.g. "date.mmdd.txt"
   */
  public void setDateType(final String value)
  {
    _dateType = value;
  }

  /**
   * Sets the time type.
   * 
   * @param value
   *          time type, e.g. "time.hhmm.txt"
   */
  public void setTimeType(final String value)
  {
    _timeType = value;
  }

  /**
   * Sets user defined format.
   * 
   * @param value
   *          user defined format as a String
   */
  public void setUserDefinedFormat(final String value)
  {
    _userDefinedFormat = value;
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getFormatNameList(final int index)
  {
    return _formatNameList[index];
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getDecimalPlaceList(final int index)
  {
    return _decimalPlaceList[index];
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getNegativeNumberList(final int index)
  {
    return _negativeNumberList[index];
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getCurrencySymbolList(final int index)
  {
    return _currencySymbolList[index];
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getDateTypeList(final int index)
  {
    return _dateTypeList[index];
  }

  /**
   * Access entry # from static list.
   * 
   * @param index
   *          index to query
   * @return the item at that index
   */
  public static String getTimeTypeList(final int index)
  {
    return _timeTypeList[index];
  }

  /**
   * Gets list of Format Names
   * 
   * @return List of Format names
   */
  public List getFormatNameList()
  {
    return Arrays.asList(_formatNameList);
  }

  /**
   * Gets list of Decimal Places
   * 
   * @return List of Decimal Places
   */
  public List getDecimalPlaceList()
  {
    return Arrays.asList(_decimalPlaceList);
  }

  /**
   * Gets list of Negative Numbers.
   * 
   * @return List of Negative Numbers
   */
  public List getNegativeNumberList()
  {
    return Arrays.asList(_negativeNumberList);
  }

  /**
   * Gets list of Currency Symbols
   * 
   * @return List Currency Symbols
   */
  public List getCurrencySymbolList()
  {
    return Arrays.asList(_currencySymbolList);
  }

  /**
   * Gets list of Date Types
   * 
   * @return List of Date Types
   */
  public List getDateTypeList()
  {
    return Arrays.asList(_dateTypeList);
  }

  /**
   * Gets list of Time Types
   * 
   * @return List if Time Types
   */
  public List getTimeTypeList()
  {
    return Arrays.asList(_timeTypeList);
  }

  /**
   * Accepts a status message; currently does nothing with it.
   * 
   * @param message
   *          status message
   */
  public void announce(final String message)
  {
    // Do nothing.
  }

  /**
   * Test if a format name should be offered to the user for this column,
   * given the current format type.
   * 
   * @param format
   *          format name
   * @return true if that format is okay to show
   */
  public boolean okayToOfferFormat(final String format)
  {
    if (NO_FORMAT.equals(format))
    {
      return true;
    }

    String formatType = getFormatType();

    if (NUMBER_FORMAT.equals(format))
    {
      return okayNumeric();
    }
    if (CURRENCY_FORMAT.equals(format))
    {
      return okayNumeric();
    }
    if (DATE_FORMAT.equals(format))
    {
      return "DateTimeFormat".equals(formatType);
    }
    if (TIME_FORMAT.equals(format))
    {
      return "DateTimeFormat".equals(formatType);
    }
    // The user-defined choice is allowed only when the item has at least one user-defined format;
    // otherwise it falls through to the "All" check.
    if (USER_DEFINED_FORMAT.equals(format)
        && getDataItem().getUserDefinedFormats().size() > 0)
    {
      return "UserDefinedFormat".equals(formatType);
    }
    // Unknown format names are offered only while the format type is still the initial "All".
    return "All".equals(formatType);
  }

  /**
   * Is it okay? Does the data item accept the numeric format F25.2?
   * 
   * @return true if it can be interpreted as a numeric value
   */
  private boolean okayNumeric()
  {
    DataItemBean dib = getDataItem();
    if (dib == null)
    {
      return false;
    }
    DataItem di = dib.getDataItem();
    if (di == null)
    {
      return false;
    }
    // Asks whether the item accepts the widest number format used here, "F25.2", as a test of
    // whether it is numeric.
    boolean okay = di.isValidFormat("F" + _MAX_SAS_FORMAT_LENGTH + ".2");
    return okay;
  }

  /**
   * Should the Currency Symbol be displayed for the form? Only for user
   * defined items when more than one currency symbol is available.
   * 
   * @return true if currency symbol should be shown
   */
  public boolean okayToShowCurrencySymbol()
  {
    return getDataItem().isUserDefined() && getCurrencySymbolList().size() > 1;
  }

  /**
   * Gets the user defined as a list
   * 
   * @return list of user defined names and dsecriptions
   */
  public List getUserDefinedFormatList()
  {
    return getDataItem().getUserDefinedFormats();
  }

  /**
   * Encodes the euro and yen currency names as HTML entities; other names
   * are returned unchanged.
   * 
   * @param format
   *          to encode
   * @return String value of encoded format
   */
  public String encodeCurrencyFormatName(final String format)
  {
    if ("euro".equals(format.toLowerCase().trim()))
    {
      return "&euro;";
    }
    if ("yen".equals(format.toLowerCase().trim()))
    {
      return "&yen;";
    }
    return format;
  }

  /**
   * For use when outputting values associated with one of the formatting
   * choices of currency or standard numbers. Build an example from this form's
   * current values for a Locale.
   * 
   * @param locale
   *          - locale to use
   * @return the default value
   */
  public String getDefaultValue(final Locale locale)
  {
    String defaultValue = "1234";
    String defaultDecimal = ".";
    // With comma as the decimal mark, the thousands separator becomes a period, e.g. "1.234,01"
    // with two places.
    if (ViewUtils.useCommaAsDecimal(locale))
    {
      defaultDecimal = ",";
    }
    if (isNumberUse1000Separator())
    {
      if (ViewUtils.useCommaAsDecimal(locale))
      {
        defaultValue = "1.234";
      }
      else
      {
        defaultValue = "1,234";
      }
    }
    String places = this.getNumberDecimalPlace();
    int numberPlaces = 0;
    try
    {
      numberPlaces = Integer.parseInt(places);
      // The decimal digits shown are 0,1,2…, so three places give "1,234.012". A value that is not
      // numeric leaves the integer part alone.
      for (int i = 0; i < numberPlaces; i++)
      {
        if (i == 0)
        {
          defaultValue += defaultDecimal;
        }
        defaultValue += String.valueOf(i);
      }
    }
    catch (NumberFormatException ex)
    {
      /// do nothing
    }

    return defaultValue;
  }

  /**
   * For use when outputting values associated with one of the formatting
   * choices of currency or standard numbers. Build an example from this form's
   * current values for a Locale.
   * 
   * @param locale
   *                  Locale for formatting example
   * @return the default value
   */
  public String getDefaultCurrencyValue(final Locale locale)
  {
    String defaultSymbol = this.getCurrencySymbol();
    // Throws NullPointerException if the currency symbol is null.
    if ("euro".equals(defaultSymbol.toLowerCase().trim()))
    {
      // euro is represented by "E"
      defaultSymbol = "E";
    }
    else if ("yen".equals(defaultSymbol.toLowerCase().trim()))
    {
      defaultSymbol = "Y";
    }
    String defaultValue = defaultSymbol + "1234";
    String defaultDecimal = ".";
    if (ViewUtils.useCommaAsDecimal(locale))
    {
      defaultDecimal = ",";
    }
    if (isCurrencyUse1000Separator())
    {
      if (ViewUtils.useCommaAsDecimal(locale))
      {
        defaultValue = defaultSymbol + "1.234";
      }
      else
      {
        defaultValue = defaultSymbol + "1,234";
      }
    }
    String places = this.getCurrencyDecimalPlace();
    int numberPlaces = 0;
    try
    {
      numberPlaces = Integer.parseInt(places);
      for (int i = 0; i < numberPlaces; i++)
      {
        if (i == 0)
        {
          defaultValue += defaultDecimal;
        }
        defaultValue += String.valueOf(i);
      }
    }
    catch (NumberFormatException ex)
    {
      /// do nothing
    }

    return defaultValue;
  }

  /**
   * Style visual representation of negative numbers in one of two ways. For
   * "paren" and "parenInRed" the value is surrounded by "(" and ")". In other
   * cases it is prepended with "-".
   * 
   * @param currentValue
   *          "paren" or "parenInRed" puts the value in parentheses
   * @param rawValue
   *          Value without style inserted into it. Caller should trust us to
   *          not define number values already surrounded by parentheses
   * @return same value with style in the negative number
   */
  public String getVisibleValue(final String currentValue, final String rawValue)
  {
    String visibleValue = rawValue;
    if (PAREN.equals(currentValue) || "parenInRed".equals(currentValue))
    {
      visibleValue = "(" + visibleValue + ")";
    }
    else
    {
      visibleValue = "-" + visibleValue;
    }
    return visibleValue;
  }

  /**
   * We test for currentValue equaling values from several static members that
   * represent number negativity and return a corresponding string for extra
   * style.
   * 
   * @param currentValue
   *          "signedInRed" or "parenInRed" results in "color:red"
   * @return String value for given incoming value
   */
  public String getAdditionalStyle(final String currentValue)
  {
    if ("signedInRed".equals(currentValue) || "parenInRed".equals(currentValue))
    {
      return "color:red;";
    }
    else
    {
      return "";
    }
  }

  /**
   * Gets a description for the current user defined format if set
   * 
   * @return user defined format description
   */
  public String getUserDefinedFormatDescription()
  {
    List userDefinedTypes = this.getUserDefinedFormatList();
    String description = null;
    Iterator iter = userDefinedTypes.iterator();
    while (iter.hasNext())
    {
      Pair pair = (Pair) iter.next();
      String format = (String) pair.getFirst();
      // Throws NullPointerException if a list entry has a null first element. Returns null when no
      // entry matches.
      if (format.equals(_userDefinedFormat))
      {
        description = (String) pair.getSecond();
        break;
      }
    }
    return description;
  }

  /**
   * Analyze this form's values and recommend a SAS Format name and precision.
   * 
   * @return String like MONYY5
   */
  public String getSASFormatName()
  {
    // Returns the literal "none" rather than a SAS format name.
    if (_formatName.equals(NO_FORMAT))
    {
      return _formatName;
    }
    else if (_formatName.equals(USER_DEFINED_FORMAT))
    {
      // A user-defined name is given a trailing '.' without width, e.g. "MYFMT.".
      return _userDefinedFormat + '.';
    }
    String formatName = null;
    boolean useCommaAsDecimal = ViewUtils.useCommaAsDecimal(_locale);
    // Matches both "paren" and "parenInRed", so either style picks a parenthesized SAS format.
    boolean paren = _numberNegativeNumber.startsWith("paren");
    String numberTail =
        new StringBuffer().append(_MAX_SAS_FORMAT_LENGTH).append('.')
            .append(_numberDecimalPlace).toString();
    // The outer StringBuffer adds nothing. The result is the same as numberTail but built with the
    // currency decimals, e.g. "25.2".
    String currencyTail =
      new StringBuffer().append(new StringBuffer().append(_MAX_SAS_FORMAT_LENGTH).append('.')
          .append(_currencyDecimalPlace).toString()).toString();
/* (note: the code assumes that the number formats will be used only for 
 * numbers with a max length of 25 --if a different length is needed 
 * the code below will produce invalid formats)
 */
    if (_formatName.equals(NUMBER_FORMAT))
    {
      String base;
      if (_percent)
      {
        // N vs Y toggles whether (,) serve as thousands separator. C vs P toggles commas and periods
        if (paren)
        {
          // Y/N pairs in the RSTDO names follow the flags that readFormatInfo maps back. P or C
          // selects a period or a comma as the decimal mark.
          if (_numberUse1000Separator)
          {
            base = useCommaAsDecimal ? "RSTDOPYY" : "RSTDOCYY";
          }
          else
          {
          	// Without a separator, plain PERCENT already shows negatives in parentheses.
          	base = "PERCENT";
          }
        }
        else
        {
          if (_numberUse1000Separator)
          {
            base = useCommaAsDecimal ? "RSTDOPNY" : "RSTDOCNY";
          }
          else
          {
          	base = "PERCENTN";
          }
        }
      }
      else if (paren)
      {
        if (_numberUse1000Separator)
        {
          base = useCommaAsDecimal ? "RSTDOPYN" : "NEGPAREN";
        }
        else
        {
          base = "RSTDONYN";
        }
      }
      else
      {
        if (_numberUse1000Separator)
        {
          base = useCommaAsDecimal ? "COMMAX" : "COMMA";
        }
        else
        {
          // "F" with the tail gives e.g. "F25.2", which readFormatInfo reads back as a plain
          // number without a separator.
          base = useCommaAsDecimal ? "NUMX" : "F";
        }
      }
      formatName =
        new StringBuffer().append(base).append(numberTail).toString();
    }
    else if (_formatName.equals(CURRENCY_FORMAT))
    {
      if (_currencySymbolList[0].equals(_currencySymbol))
      {
        // The dollar choice reads the number negative style, not _currencyNegativeNumber.
        if (_numberNegativeNumber.startsWith("paren"))
        {
          formatName =
            new StringBuffer().append("RSTDODN").append(currencyTail).toString();
        }
        else
        {
          formatName =
            new StringBuffer().append("DOLLAR").append(currencyTail).toString();
        }
      }
      else if (_currencySymbolList[1].equals(_currencySymbol))
      {
        if (useCommaAsDecimal)
        {
          formatName =
            new StringBuffer().append("EUROX").append(currencyTail).toString();
        }
        else
        {
          formatName =
            new StringBuffer().append("EURO").append(currencyTail).toString();
        }
      }
      else if (_currencySymbolList[2].equals(_currencySymbol))
      {
        formatName =
          new StringBuffer().append("YEN").append(currencyTail).toString();
      }
    }
    else if (_formatName.equals(DATE_FORMAT))
    {
      if (_dateType.equals(_dateTypeList[0]))
      {
        formatName = "MMDDYYS5.";
      }
      else if (_dateType.equals(_dateTypeList[1]))
      {
        formatName = "MMDDYYS8.";
      }
      else if (_dateType.equals(_dateTypeList[2]))
      {
        formatName = "MMDDYYS10.";
      }
      else if (_dateType.equals(_dateTypeList[3]))
      {
        formatName = "MONYY5.";
      }
      else if (_dateType.equals(_dateTypeList[4]))
      {
        formatName = "NLDATE20.";
      }
      else
      {
        formatName = "MMDDYYS5.";
      }
    }
    else if (_formatName.equals(TIME_FORMAT))
    {
      if (_timeType.equals(_timeTypeList[0]))
      {
        formatName = "HHMM5.";
      }
      else if (_timeType.equals(_timeTypeList[1]))
      {
        formatName = "NLTIMAP8.";
      }
      else if (_timeType.equals(_timeTypeList[2]))
      {
        // No width is given, so the SAS default width applies.
        formatName = "NLTIME.";
      }
      else if (_timeType.equals(_timeTypeList[3]))
      {
        formatName = "NLTIMAP11.";
      }
      else if (_timeType.equals(_timeTypeList[4]))
      {
        formatName = "HHMM8.1";
      }
      else
      {
        formatName = "HHMM5.";
      }
    }

    // Null if _formatName is not one of the known names.
    return formatName;
  }

  /**
   * Compare to some other DefineFormatFormBean and decide if the members are
   * identical.
   * 
   * @param defineFormatForm
   *          DefineFormatFormBean to compare
   * @return true if equal 
   */
  public boolean equals(final DefineFormatFormBean defineFormatForm)
  {
    // Compares content only, not the data item, locale or format type. This overloads equals
    // rather than overriding Object.equals, so collections ignore it. Any null string field throws
    // NullPointerException.
    return this.getFormatName().equals(defineFormatForm.getFormatName())
    && this.getNumberDecimalPlace().equals(
        defineFormatForm.getNumberDecimalPlace())
    && this.isNumberUse1000Separator() == (defineFormatForm
        .isNumberUse1000Separator())
    && this.isPercent() == (defineFormatForm.isPercent())
    && this.getNumberNegativeNumber().equals(
        defineFormatForm.getNumberNegativeNumber())
    && this.getCurrencyDecimalPlace().equals(
        defineFormatForm.getCurrencyDecimalPlace())
    && this.isCurrencyUse1000Separator() == (defineFormatForm
        .isCurrencyUse1000Separator())
    && this.getCurrencyNegativeNumber().equals(
        defineFormatForm.getCurrencyNegativeNumber())
    && this.getCurrencySymbol().equals(defineFormatForm.getCurrencySymbol())
    && this.getDateType().equals(defineFormatForm.getDateType())
    && this.getUserDefinedFormat().equals(
        defineFormatForm.getUserDefinedFormat())
    && this.getTimeType().equals(defineFormatForm.getTimeType());
  }

  /**
   * Gets the default Format Name
   * 
   * @param pageContext
   *          context
   * @return default format name
   */
  public String getDefaultFormatName(PageContext pageContext)
  {
    String formatName = getNativeFormatName();
    // Throws NullPointerException when no data item is set.
    if (formatName == null && this.getDataItem().isFormatFromInfoMap())
    {
      // See if it may have been defaulted from MAP info
      formatName = getFormatName();
    }
    return CommonUtils.isEmptyOrWhiteSpace(formatName) 
        ? PagePropertyBean.getLabel(pageContext, "format.default.txt") 
            : formatName;
  }

  /**
   * Gets the description for the default Format Name
   * 
   * @param pageContext
   *          context
   * @return default format name description
   */
  public String getDefaultFormatDescription(PageContext pageContext)
  {
    SASFormatDescription formatDescription =
      getMapFormatDescription(getDataItem().getDataItem());
    return formatDescription == null 
        ? PagePropertyBean.getLabel(pageContext, "format.notSpecified.txt") 
            : formatDescription.getDescription();
  }

  /**
   * Gets the example for the default Format Name
   * 
   * @param pageContext
   *          context
   * @return default format name example
   */
  public String getDefaultFormatExample(PageContext pageContext)
  {
    SASFormatDescription formatDescription =
      getMapFormatDescription(getDataItem().getDataItem());
    return formatDescription == null 
        ? PagePropertyBean.getLabel(pageContext, "format.notSpecified.txt") 
            : formatDescription.getExample();
  }

  /**
   * Gets the Map file Format Description for this DataItem.
   * 
   * @param item
   * @return format description. null if could not be found.
   */
  protected SASFormatDescription getMapFormatDescription(DataItem item)
  {
    SASFormatAttributes formatAttrs = null;
    SASFormatDescription formatDescription = null;
    // The caller must pass a non-null item. A null or empty format gives no description, and a
    // format that cannot be parsed also gives null instead of an exception.
    String format = item.getFormat();
    try
    {
      if (format != null && format.length() > 0)
      {
        formatAttrs = SASFormatDescriptionUtil.getFormatAttributes(format);
      }
      if (formatAttrs != null)
      {
        formatDescription =
          SASFormatDescriptionUtil.getFormatDescription(formatAttrs
              .getBaseFormatName(), this.getLocale());
      }
    }
    catch (SASFormatException e)
    {
      // do nothing - just don't return a format description
    }
    return formatDescription;
  }

  /**
   * Demonstrate in a readable format what values this form has stored.
   * 
   * @return string representation of this object
   */
  public String toString()
  {
    StringBuffer outStr =
        new StringBuffer(500).append(this.getClass().getName())
            .append(" Content dump:\n");

    // DataItem name, if that has been set
    if (getDataItem() != null)
    {
      outStr.append("dataItem (being formatted)").append("\t= ").append(
          getDataItem().getLabel()).append('\n');
    }

    outStr.append("formatType").append("\t= ").append(_formatType).append(
        '\n');
    outStr.append("formatName").append("\t= ").append(_formatName).append(
        '\n');
    outStr.append("numberDecimalPlace").append("\t= ").append(
        _numberDecimalPlace).append('\n');
    outStr.append("numberUse1000Separator").append("\t= ").append(
        _numberUse1000Separator).append('\n');
    outStr.append("percent").append("\t= ").append(_percent).append('\n');
    outStr.append("numberNegativeNumber").append("\t= ").append(
        _numberNegativeNumber).append('\n');
    outStr.append("currencyDecimalPlace").append("\t= ").append(
        _currencyDecimalPlace).append('\n');
    outStr.append("currencyUse1000Separator").append("\t= ").append(
        _currencyUse1000Separator).append('\n');
    outStr.append("currencyNegativeNumber").append("\t= ").append(
        _currencyNegativeNumber).append('\n');
    outStr.append("currencySymbol").append("\t= ").append(_currencySymbol)
        .append('\n');
    outStr.append("dateType").append("\t= ").append(_dateType).append('\n');
    outStr.append("timeType").append("\t= ").append(_timeType).append('\n');
    outStr.append("userDefinedFormat").append("\t= ").append(
        _userDefinedFormat).append('\n');

    return outStr.toString();
  }
}
