// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class Calendar extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private boolean _displayToday;
	private boolean _displayWeekNumbers;
	private int _weekStartingDay;
	public static void convertShortDateFormatTo4DigitYear(java.text.SimpleDateFormat value) {
		throw new UnsupportedOperationException("convertShortDateFormatTo4DigitYear");
	}
	public void setDisplayToday(boolean value) {
		_displayToday = value;
	}
	public void setDisplayWeekNumbers(boolean value) {
		_displayWeekNumbers = value;
	}
	public void setWeekStartingDay(int value) {
		_weekStartingDay = value;
	}
}
