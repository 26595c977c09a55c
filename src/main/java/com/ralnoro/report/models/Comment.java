/*
 * Holds a report comment's author, date, bookmark and text on top of ReportElement; each accessor
 * stores or returns its field as given, with no checks.
 */
package com.ralnoro.report.models;

import java.util.Date;

/**
 * Represents a comment in the SAS Report
 */
public class Comment extends ReportElement {
	private String _author;

	private Date _date;

	private String _bookmark;

	private String _value;

	/**
	 * All four fields stay null until their setters run.
	 */
	public Comment() {

	}

	public void setAuthor(String author) {
		this._author = author;
	}

	public String getAuthor() {
		return _author;
	}

	public void setDate(Date date) {
		this._date = date;
	}

	public Date getDate() {
		return _date;
	}

	public void setBookmark(String bookmark) {
		this._bookmark = bookmark;
	}

	public String getBookmark() {
		return _bookmark;
	}

	public void setValue(String content) {
		this._value = content;
	}

	public String getValue() {
		return _value;
	}
}
