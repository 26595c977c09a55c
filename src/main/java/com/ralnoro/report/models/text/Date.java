/*
 * A rich-text date element holding an optional java.util.Date value, a SAS format string, and
 * show-date and show-time flags. Both flags start true: the date flag is set in the constructor
 * and the time flag by its field initializer.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.DataViewElement;

public class Date extends DataViewElement implements RichTextElementInterface {
	public Date() {
		_isShowDate = true;
	}

	public boolean isShowDate() {
		return _isShowDate;
	}

	public void setShowDate(boolean isShowDate) {
		_isShowDate = isShowDate;
	}

	public boolean isShowTime() {
		return _isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		_isShowTime = isShowTime;
	}

	public void setValue(java.util.Date value) {
		_value = value;
	}

	public java.util.Date getValue() {
		return _value;
	}

	public void setSASFormat(String sasFormat) {
		_sasFormat = sasFormat;
	}

	public String getSASFormat() {
		return _sasFormat;
	}

	private java.util.Date _value;
	private boolean _isShowDate;
	private boolean _isShowTime = true;
	private String _sasFormat;
}
