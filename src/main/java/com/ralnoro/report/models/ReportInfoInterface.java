package com.ralnoro.report.models;

import java.util.Date;

/**
 * Information about a report kept outside its XML (its metadata): name, author, description and modification date.
 */
public interface ReportInfoInterface {

	public String getAuthor();

	public String getReportName();

	public String getReportDescription();

	public Date getReportModifiedDate();
}
