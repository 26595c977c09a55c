package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.sql.AbstractSqlGenerator;
import com.ralnoro.report.output.management.util.ConnectionUtil;
import com.ralnoro.report.render.ReportRenderException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to generate all of the sql used in a bursting job.
 */
public class BurstSqlGenerator extends AbstractSqlGenerator {

	/**
	 * Create a Sql statement generator
	 * 
	 * @param sasLibrary
	 *            The library holding the burst set table
	 */
	public BurstSqlGenerator(SASLibrary sasLibrary) {
		super(sasLibrary);
	}

	/**
	 * Return a create statement.
	 * 
	 * @return String An SQL create statement
	 */
	public String generateCreateStatement(String tableName, List dataItems) throws OutputManagementException {

		Map values = new HashMap();
		String ls = System.getProperty("line.separator");

		values.put("libref", getLibref());
		values.put("tablename", tableName);

		StringBuffer byGroups = new StringBuffer();
		for (Iterator iter = dataItems.iterator(); iter.hasNext();) {
			DataItemReference dir = (DataItemReference) iter.next();
			// Each by-group label becomes a quoted varchar(256) column. Every entry ends with a
			// comma, so the template must follow the "bygroups" placeholder with further columns.
			String quotedLabel = ConnectionUtil.quoteColumnName(getDataItemLabel(dir));
			byGroups.append(ls) //
			.append('\t') //
			.append(quotedLabel) //
			.append(' ') //
			.append("varchar(256)") //
			.append(','); //
		}
		values.put("bygroups", byGroups.toString());
		// These fixed names must match EMAIL and CHANNEL in BurstSet so that the recipient lookup
		// can find the columns.
		values.put("SQL_COLUMN_NAME_EMAILS", "EMAIL"); 
		values.put("SQL_COLUMN_NAME_CHANNELS", "CHANNEL"); 

		try {
			return getTemplateManager().substitute(BurstSqlGenerator.class.getResource("create_table.sql"), values); 
		} catch (ReportRenderException e) {
			OutputManagementException exception = new OutputManagementException();
			exception.initCause(e);
			throw exception;
		}

	}

	/**
	 * Returns the source code used to select the values in a burst set table.
	 * 
	 * @param tableName
	 * @param byGroupValues
	 * @param byGroupColumns
	 * @param selectColumns
	 * @return String The select SQL source code
	 * @throws OutputManagementException
	 */
	public String generateSelectStatement(String tableName, String[] byGroupValues, List selectColumns,	Column[] byGroupColumns) 
	       throws OutputManagementException, RemoteException {

		Map values = new HashMap();

		values.put("libref", getLibref());
		values.put("tablename", tableName);

		// Generate the list of columns
		StringBuffer byGroups = new StringBuffer();
		for (Iterator iter = selectColumns.iterator(); iter.hasNext();) {
			String columnName = (String) iter.next();
			// Column names are inserted unquoted, as stored from the table inspection.
			byGroups.append(columnName);
			if (iter.hasNext()) {
				byGroups.append(", ");
			}
		}
		values.put("bygroups", byGroups.toString());

		// Generate the where clause to select the recipients
		StringBuffer byGroupVals = new StringBuffer();
		// With no by-group values there is no WHERE clause, and every row of the table is
		// selected.
		if (byGroupValues.length > 0) {
			byGroupVals.append("\n\tWHERE ");
		}

		for (int i = 0; i < byGroupValues.length; i++) {
			// byGroupColumns must have at least as many entries as byGroupValues, otherwise this
			// throws ArrayIndexOutOfBoundsException.
			Column column = byGroupColumns[i];
			// Make sure that any single quotes in the value are escaped
			String byGroupValue = byGroupValues[i].replaceAll("'", "''");
			String quotedColumnName = ConnectionUtil.quoteColumnName(column.getName());
			if ("C".equalsIgnoreCase(column.getSASColumnType())) {
				byGroupVals.append(quotedColumnName).append("='").append(byGroupValue).append("'");
			} else {
				// A non-character column is compared numerically by converting the text with
				// input(..., best32.), for example col=input('42', best32.).
				byGroupVals.append(quotedColumnName).append("=input('").append(byGroupValue).append("', best32.)");
			}

			if (i < (byGroupValues.length - 1)) {
				byGroupVals.append(" AND ");
			}
		}
		values.put("byGroupValues", byGroupVals.toString());

		try {
			return getTemplateManager().substitute(BurstSqlGenerator.class.getResource("select.sql"), values); 
		} catch (ReportRenderException e) {
			OutputManagementException exception = new OutputManagementException();
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Returns the label for the supplied report parameter.
	 * 
	 * @param byGroupItem
	 * @return String The label
	 */
	public static String getDataItemLabel(DataItem byGroupItem) {
		String label = byGroupItem.getLabel();
		String startingLevelName = null;
		try {
			startingLevelName = byGroupItem.getStartingLevelName();
		} catch (MetadataException e) {
			Logger.warn(e.getMessage(), e);
		}

		// If we have a starting level name we need to use it as part of the name
		// the value may be null or "" both are tested here
		if ((startingLevelName != null) && !startingLevelName.equals("")) {
			// For example, label "Date" with starting level "Year" gives "Date.Year".
			label = new StringBuffer().append(label).append(".").append(startingLevelName).toString();
		}

		return label;
	}

}
