package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Each method builds a fresh NumberFormat from the stored locale, so no format instance, which is
 * not thread-safe, is shared between calls.
 */
public class NumberFormatHelper {
	
	private Locale _locale;

	private DecimalFormatSymbols _decimalFormatSymbols;
	
	/** The maximum allowable fraction digits. */
	public static final int MAXIMUM_FRACTION_DIGITS = 10;
	String errorString = null;
	
	/**
	 * Construct a NumberFormatHelper with the given locale.  If invoked with
	 * null the default locale for this machine will be used.
	 * 
	 * @param locale a valid Locale or null to use the machine's default locale.
	 * 
	 */
	NumberFormatHelper(Locale locale) {
		
		if(locale == null) {
			locale = Locale.getDefault();
		}
		
		_locale = locale;
		_decimalFormatSymbols = new DecimalFormatSymbols(_locale);
		
		// The parse error text is looked up once, in this instance's locale, and reused by every
		// ParseException thrown while parsing.
		errorString = L10N.getL10N(_locale).getString("error.number.parse.error.txt");
	}
	
		
	/**
	 * Parse an integer out of a String given the global instance of locale.
	 * 
	 * @param intAsString integer in string form to be converted to int
	 * @return an int matching intAsString
	 */
	public int parseInt(String intAsString) throws ParseException {
			
		NumberFormat format = NumberFormat.getIntegerInstance(_locale);
		// The integer instance parses only the integral part, so a fractional part is left unread
		// and fails the full-consumption check in parseNumber.
		Number parsedNumber = parseNumber(intAsString, format);

		// Both range checks must stay before intValue(), which would silently wrap out-of-range
		// values: 3,000,000,000 would become -1,294,967,296.
		if (parsedNumber.longValue() > Integer.MAX_VALUE){
			throw new ParseException(L10N.getL10N(_locale).getString("error.number.parse.over.maximum.txt"), 0);
		}
		
		if (parsedNumber.longValue() < Integer.MIN_VALUE){
			throw new ParseException(L10N.getL10N(_locale).getString("error.number.parse.under.minimum.txt"), 0);
		}
		
		return (parsedNumber.intValue());
	}
	

	/**
	 * Parse a double out of a String given the global instance of Locale.
	 * 
	 * @param doubleAsString number in string form to be converted to double
	 * @return a double matching doubleAsString
	 * 
	 */
	public double parseDouble(String doubleAsString) throws ParseException {
			
		NumberFormat format = NumberFormat.getInstance(_locale);
		format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		Number parsedNumber = parseNumber(doubleAsString,format);
		
		return (parsedNumber.doubleValue());
	}
	
	/** Parse a user number with the grouping character included.
	 * 
	 * @param userNumber  number in string form to be converted to double
	 * @param addDecimalSeparatorAndZeroToWholeNumber True if a trailing zero is to be added when there is no fractional part, false otherwise.
	 * @return Number reformatted as a string in this locale, or null if the locale has no DecimalFormat. 
	 */
	public String parseUserNumber(String userNumber, boolean addDecimalSeparatorAndZeroToWholeNumber ) throws ParseException {
		
		NumberFormat format = NumberFormat.getInstance(_locale);
		format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);

		if ((format instanceof DecimalFormat)) {
			((DecimalFormat) format).setGroupingUsed(true);
			Number parsedNumber = parseNumber(userNumber, format);
			if (addDecimalSeparatorAndZeroToWholeNumber){
				// Set only after parsing, so it shapes the output alone: with the flag, "1234" in
				// an English locale comes back as "1,234.0".
				format.setMinimumFractionDigits(1);
			}
			
			return((DecimalFormat) format).format(parsedNumber);
		}
		// Reached only when the locale's NumberFormat is not a DecimalFormat.
		return null;
	}

	private Number parseNumber(String numberString, NumberFormat format) throws ParseException {
		
		// Separators are checked on the raw input, before normalization can change it.
		lookForExtraSeparators(numberString);
		
		numberString = FilterRankUtil.normalizeValueForParsing(numberString, format);
		ParsePosition parsePosition = new ParsePosition(0);
		Number parsedNumber = format.parse(numberString, parsePosition);

		// The whole normalized string must be consumed. Input that yields 12 but stops at index 2
		// of a 5-character string is rejected, and the offset reported is where parsing stopped.
		if ((numberString.length() != parsePosition.getIndex())
			|| (parsedNumber == null)){
			throw new ParseException(errorString, parsePosition.getIndex());
		}
		else if (parsePosition.getErrorIndex() != -1) {
			throw new ParseException(errorString, parsePosition.getIndex());
		}
		
		return parsedNumber;
	}

	/**
	 * Format an int to a string given this instance's locale.
	 * 
	 * @param intValue an integer number to be converted to a String
	 * @return String formatted in the instance locale
	 * 
	 */
	public  String formatInt(int intValue) {

		return(NumberFormat.getIntegerInstance(_locale).format(new Integer(intValue)));
	}


	/**
	 * Format a double to a string given this instance's locale.
	 * The number of fraction digits varies and will be zero if it can.
	 * 
	 * @param doubleValue a double number to be converted to a String
	 * @return String formatted in the instance locale
	 * 
	 */
	public  String formatDouble(double doubleValue) {
		
		NumberFormat format = NumberFormat.getInstance(_locale);
		format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		if ((format instanceof DecimalFormat)) {
			return((DecimalFormat) format).format(doubleValue); 
		} 
		return(format.format(doubleValue));
	}

	/**
	 * Format a double to a string given this instance's locale.
	 * 
	 * @param doubleValue a double number to be converted to a String
	 * @param addDecimalSeparatorAndZeroToWholeNumber True if a trailing zero is to be added when there is no fractional part, false otherwise.
	 * @return String formatted in the instance locale
	 */
	public  String formatDouble(double doubleValue, boolean addDecimalSeparatorAndZeroToWholeNumber) {
		
		NumberFormat format = NumberFormat.getInstance(_locale);
		
		if ((format instanceof DecimalFormat)) {
			if (addDecimalSeparatorAndZeroToWholeNumber) {
				format.setMinimumFractionDigits(1);
			}
			format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
			return((DecimalFormat) format).format(doubleValue); 
		} 
		return(format.format(doubleValue));
	}

	/** Convert a String to an Integer following the same rules as parseInt except the empty string returns a function fail (null).
	 * 
	 * @param intAsString the String representation of the integer.
	 * 
	 * @return the Integer matching the <code>intAsString</code> or null if the string is empty.
	 * 
	 * @throws ParseException if the <code>intAsString</code> is not a valid representation of an integer.
	 */
	public	Integer	parseIntWithNullCheck(String intAsString)
	throws ParseException {
		// Blank input yields null rather than an error; a null argument is not accepted, since
		// trim() throws NullPointerException.
		String whitespaceRemovedIntAsString = intAsString.trim();
		if(CommonUtils.isEmpty(whitespaceRemovedIntAsString)) {
			return null;
		}
		
		return Integer.valueOf(parseInt(whitespaceRemovedIntAsString));	
	}
	
	/** Convert a String to an Double following the same rules as parseDouble except the empty string returns a function fail (null).
	 * 
	 * @param doubleAsString the String representation of the double.
	 * 
	 * @return the Double matching the <code>doubleAsString</code> or null if the string is empty.
	 * 
	 * @throws ParseException if the <code>doubleAsString</code> is not a valid representation of a double.
	 */
	public	Double	parseDoubleWithNullCheck(String doubleAsString)
	throws ParseException {
		String whitespaceRemovedDoubleAsString = doubleAsString.trim();
		
		if(CommonUtils.isEmpty(whitespaceRemovedDoubleAsString)) {
			return null;
		}
		return Double.valueOf(parseDouble(whitespaceRemovedDoubleAsString));	
	}

	/**
	 * Format an Integer to a string given this instance's locale.
	 * 
	 * @param integerValue an Integer number to be converted to a String
	 * @return String formatted in the instance locale
	 * 
	 */
	public  String formatInt(Integer integerValue) {

		return(NumberFormat.getIntegerInstance(_locale).format(integerValue));
	}
	
	/**
	 * Format a Double to a string given this instance's locale (specifically the decimal separator).
	 * 
	 * @param doubleValue a double number to be converted to a String
	 * @return String formatted in the instance locale
	 * 
	 */
	public  String formatDouble(Double doubleValue) {
		
		NumberFormat numberFormat = NumberFormat.getInstance(_locale);
		numberFormat.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
		return(numberFormat.format(doubleValue));
	}
	
	/**
	 * Loop through the given string and look for multiple decimal separators
	 * or grouping separators that are not three digits apart.
	 * 
	 * @param numberString String to check for extra separators.  Locale of this class is used to determine proper separator symbols to check.
	 * 
	 * @exception Throws ParseException if the given string is invalid (more than one decimal separator or misplaced group separators).
	 * 
	 */
	public void lookForExtraSeparators(String numberString) throws ParseException {
		if (_decimalFormatSymbols != null) {
			char decimalSeparator = _decimalFormatSymbols.getDecimalSeparator();
			int numDecimalSeparators = 0;
			for (int i = 0; i < numberString.length(); i++) {
				if (numberString.charAt(i) == decimalSeparator) {
					numDecimalSeparators++;
				}
			}
			// More than one decimal separator is rejected; the error offset is the last
			// occurrence.
			if (numDecimalSeparators > 1) {
				// throw exception
				throw new ParseException(errorString, numberString.lastIndexOf(decimalSeparator));
			}
			
			char groupSeparator = _decimalFormatSymbols.getGroupingSeparator();
			int numGroupSeparators = 0;
			int lastSeparatorLoc = 0;
			// Consecutive grouping separators must be exactly four positions apart, leaving three
			// digits between them. In "1,234,567" they sit at 1 and 5 and pass, while "1,23,456"
			// fails with offset 4. A lone separator gets no spacing check.
			for (int i = 0; i < numberString.length(); i++) {
				if (numberString.charAt(i) == groupSeparator) {
					// found a grouping separator character...
					numGroupSeparators++;
					// only need to test group spacing if multiple group separators are found in the string.
					if (numGroupSeparators > 1) {
						// consecutive separators must be exactly three digits apart.
						if (i - lastSeparatorLoc != 4) {
							throw new ParseException(errorString, i);
						}
						lastSeparatorLoc = i;
					}
					else {
						lastSeparatorLoc = i;
					}
				}
			}
			
		}
	}
	
	
	/**
	 * Generates a JavaScript call that restricts input to digits and
	 * the decimal and grouping separators of this instance's locale.
	 * Example return value is 'allowInternationalNumericOnly(event, '.', ',');'
	 * @return JavaScript representing the numeric keys that are allowed.
	 */
	public String getAllowInternationalNumericOnlyString() {
		// Stays empty when no format symbols are available.
		String i18nNumbersOnly = "";
		
		// Only operate on the symbols if it is non-null.
		if (_decimalFormatSymbols != null) {

			char groupingSep = _decimalFormatSymbols.getGroupingSeparator();
			char decimalSep = _decimalFormatSymbols.getDecimalSeparator();
			
			String groupingSepString = String.valueOf(groupingSep);
			String decimalSepString = String.valueOf(decimalSep);
			
			// use a JavaScript escape for space characters
			if (Character.isSpaceChar(groupingSep)) {
				// isSpaceChar also matches the no-break space some locales group with, so such a
				// separator is written as the JavaScript escape for an ordinary space.
				groupingSepString = "\\x20";
			}
			if (Character.isSpaceChar(decimalSep)) {
				decimalSepString = "\\x20";
			}
			
			
			i18nNumbersOnly = "allowInternationalNumericOnly(event, '" + decimalSepString + "', '" + groupingSepString + "');";
		}
		return i18nNumbersOnly;
	}
}
