package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.util.Util;

/**
 * A report-level value, with item types for author, name, description and dates.
 */
public class ReportValue extends ViewElement implements RichTextElementInterface {

	/**
	 * Report item type for the report author.
	 */
	public static final String AUTHOR = "Author";
	/**
	 * Report item type for the report name.
	 */
	public static final String REPORT_NAME = "ReportName";
	/**
	 * Report item type for the report description.
	 */
	public static final String REPORT_DESCRIPTION = "ReportDescription";
	/**
	 * Report item type for the report modification date.
	 */
	public static final String REPORT_MODIFIED_DATE = "ReportModifiedDate";
	/**
	 * Report item type for the report creation date.
	 */
	public static final String REPORT_CREATED_DATE = "ReportCreatedDate";



	/**
	 * Constructor 
	 */
	public ReportValue() {
	}

	
	/**
	 * Gets the value of the report
	 * @return The value of the report
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Sets the value of a report
	 * @param value The value of the report
	 */
	public void setValue(String value) {
		// Setting the same value does nothing.
		if (Util.equal(_value, value)) {
			return;
		}
		_value = value;
	}

	private String _value;
}
