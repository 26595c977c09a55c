package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.ResultSet;

/**
 * A burst set: the table that maps by-group values to the recipients (email addresses,
 * channels) of each report chunk.
 */
public interface BurstSetInterface {

	/**
	 * Call this before deleteBurstSetSource and pair it with close in a finally block, as
	 * BurstMetadataManager does.
	 */
	public void open(SessionContextInterface sessionContext) throws OutputManagementException;

	public RecipientsInterface getRecipients(String[] byGroupValues) throws OutputManagementException;

	public void close();

	public PhysicalTable getBurstSetSource();

	/**
	 * BurstMetadataManager sets one column here for each by-group level it kept.
	 */
	public Column[] getBygroupColumns();

	public void setBurstSetSource(PhysicalTable physicalTable);

	public void setBygroupColumns(Column[] byGroupColumns);

	public ResultSet retrieveResultSet() throws OutputManagementException;

	public void deleteBurstSetSource();
}
