package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataInfoFactory;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataWrapper;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataWrapperFactory;
import com.ralnoro.report.output.management.util.ConnectionUtil;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of the burst group interface.
 */
public class BurstSet implements BurstSetInterface {

	/**
	 * The metadata description of the SAS table used to describe the parameter values.
	 */
	private PhysicalTable _physicalTable = null;

	/**
	 * The metadata description of the bygroup columns.
	 */
	private Column[] _byGroupColumns = null;
	
	/**
	 * Indicates whether the burst set has the email column 
	 */
	private boolean _hasEmail = false;
	
	/**
	 * Indicates whether the burst set has the channel column
	 */
	private boolean _hasChannel = false;
	

	/**
	 * The SAS server connection.
	 */
	private ConnectionInterface _workspaceConnection = null;


	/**
	 * Column names of the required columns for the recipients from the burst set.
	 */
	private List _selectColumns = Collections.<String>emptyList();

	/**
	 * Utility used to create data access table descriptions.
	 */
	private ResultSetMetaDataWrapperFactory _resultSetMetaDataWrapperFactory = new ResultSetMetaDataInfoFactory();
	
	/**
	 * Column names of mail & email 
	 */	
	public static final String WEBDAV = "WEBDAV";
	/**
	 * These names are matched case-insensitively against the burst table's column names and then
	 * looked up by name in the query results.
	 */
	public static final String CHANNEL = "CHANNEL";
	public static final String EMAIL = "EMAIL";

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#open(com.ralnoro.services.session.SessionContextInterface)
	 */
	public void open(SessionContextInterface sessionContext) throws OutputManagementException {

		if (_workspaceConnection == null) {
			try {
				// The connection is opened only once and reused until close. Opening requires a
				// burst set source, otherwise a NullPointerException is thrown.
				_workspaceConnection = ConnectionUtil.getWorkspaceServerConnectionBasedOnSASLibrary(sessionContext, (SASLibrary) _physicalTable.getTablePackage());
			} catch (RemoteException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.getRecipients.couldNotGenerateLibnameStatement.txt"));
			} catch (MdException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.getRecipients.couldNotGenerateLibnameStatement.txt"));
			}
		}
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#getRecipients(java.lang.String[])
	 */
	public RecipientsInterface getRecipients(String[] byGroupValues) throws OutputManagementException {


		// Each value pairs with the by-group column at the same index. A mismatch is rejected
		// before any work is sent to the server.
		if (byGroupValues.length != _byGroupColumns.length) {
			throw new IllegalArgumentException(MessageFormat.format(RB.getStringResource("BurstSet.getRecipients.nomatch.fmt.txt"), 
											        new Integer(byGroupValues.length), 
													new Integer(_byGroupColumns.length))); //$NON-NLS-1$
		}

		// Inspect the burst set to determine if EMAIL, CHANNEL columns exists, etc..
		examineBurstSetTable();

		// 1.) First formulate the SQL

		StringBuffer queryCode = new StringBuffer();

		// Send the real query statement to the SAS server.
		queryCode.append("\r\n");
		// examineBurstSetTable must run first because it fills _selectColumns, which becomes the
		// column list of the SELECT.
		queryCode.append(generateRetrieveRecipientSQL(byGroupValues, _selectColumns));

		String libnameStatement;

		// Establish a libname, send it to the SAS server
		try {
			libnameStatement = OutputManagementMetadataUtil.generateLibnameStatement((SASLibrary) _physicalTable.getTablePackage()).toString();
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.getRecipients.couldNotGenerateLibnameStatement.txt"));
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.getRecipients.couldNotGenerateLibnameStatement.txt"));
		}

		// Submit the libname statement
		try {
			// The libname must be submitted before the query so that the table's libref resolves
			// on the workspace server. open must have been called first, or getWorkspaceConnection
			// throws.
			ConnectionUtil.submitStatement(libnameStatement, getWorkspaceConnection());
		} catch (GenericError e) {
			throw new OutputManagementException(e, MessageFormat.format(RB.getStringResource("BurstSet.getRecipients.submit.fmt.txt"), 
														libnameStatement));
		}

		ResultSet rs = ConnectionUtil.executeQuery(queryCode.toString(), getWorkspaceConnection());
		
		try {
			// The result set is closed even when building the recipients fails. A failure to close
			// is only logged, so it never hides the result or the original exception.
			return createRecipients(rs, _hasEmail, _hasChannel);
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				Logger.warn(e.getMessage());
			}
		}
	}

	/**
	 * Construct a recipient object from a result set.
	 * @param resultSet The result set with headers of EMAIL and CHANNEL
	 * @param hasEmail indicates whether contains a EMAIL column in result set.
	 * @param hasChannel indicates whether contains a CHANNEL column in result set.
	 * @return
	 * @throws OutputManagementException
	 */
	public RecipientsInterface createRecipients(ResultSet resultSet, boolean hasEmail, boolean hasChannel)
			throws OutputManagementException {

		Recipients recipients = new Recipients();

		// A null result set yields an empty Recipients object rather than an error.
		if (resultSet != null) {
			try {
				ResultSetMetaDataWrapper resultSetMetaDataInfo = _resultSetMetaDataWrapperFactory.newInstance(resultSet.getMetaData());

				while (resultSet.next()) {
					// Check to see if there is an EMAIL column in result set, and add email recipients if yes
					if (hasEmail) {						
						int columnNumber = resultSetMetaDataInfo.columnIndexForName(EMAIL);
						// A null EMAIL value is skipped, as in the CHANNEL branch.
						String email = resultSet.getString(columnNumber);
						if (email != null) {
							recipients.addEmailRecipients(email.trim());
						}
					}
					// Check to see if there is a CHANNEL column in result set, and add channel names if yes
					if (hasChannel) {
						int columnNumber = resultSetMetaDataInfo.columnIndexForName(CHANNEL);
						String value = resultSet.getString(columnNumber);
						if (value != null && value.length() > 0) {
							// One CHANNEL cell may list several channels separated by commas. For
							// example, "a, b" adds "a" and "b" after trimming.
							String[] channelNames = value.split(",");
							for (int i = 0; i < channelNames.length; i++)
								recipients.addChannelRecipients(channelNames[i].trim());
						}
					}
				}
			} catch (SQLException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.addRecipients.noinfo.txt"));
			}
		}
		return recipients;
	}

	private ConnectionInterface getWorkspaceConnection() {

		if (_workspaceConnection == null) {
			// Thrown when open has not been called, or after close.
			throw new IllegalArgumentException(RB.getStringResource("BurstSet.getWorkspaceConnection.noconnection.txt"));
		}

		return _workspaceConnection;

	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#close()
	 */
	public void close() {
		if (_workspaceConnection != null) {
			_workspaceConnection.close();
			// Clearing the field lets a later open create a fresh connection.
			_workspaceConnection = null;
		}
	}

	/**
	 * Returns the SQL code to retrieve the recipients of the burst set.
	 */
	public StringBuffer generateRetrieveRecipientSQL(String[] byGroupValues, List selectColumns) throws OutputManagementException {
		StringBuffer sqlTemplate = new StringBuffer();

		try {
			// Create the source code to retrieve the report parameter value rows
			SASLibrary sasLibrary = (SASLibrary) _physicalTable.getTablePackage();
			String tableName = _physicalTable.getName();
			
			BurstSqlGenerator burstSqlGenerator = new BurstSqlGenerator(sasLibrary);
			sqlTemplate.append(burstSqlGenerator.generateSelectStatement(tableName, byGroupValues, selectColumns, getBygroupColumns()));
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.generateRetrieveEmailSQL.couldnotgeneratesql.txt"));
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.generateRetrieveEmailSQL.couldnotgeneratesql.txt"));
		}

		return sqlTemplate;
	}

	/**
	 * Inspects the burst set table to determine if the required columns CHANNEL and EMAIL exist.
	 * The email column is required to send successful bursts via email, and the channel column must
	 * exist to publish to channels.
	 * @throws OutputManagementException
	 */
	private void examineBurstSetTable() throws OutputManagementException {

		// This is a reference comparison against the shared empty list, used as a marker that the
		// table has not been examined yet. After the first pass the list is a new ArrayList, so
		// the inspection runs only once per BurstSet.
		if (_selectColumns ==  Collections.<String>emptyList()) {
			// Create a list of the required recipient field
			_selectColumns = new ArrayList<String>();

			try {
				ResultSet physicalTableInfo = OutputManagementMetadataUtil.getPhysicalTableInfo(getWorkspaceConnection(), (SASLibrary) _physicalTable.getTablePackage(), _physicalTable.getSASTableName());

				try {
					// Get the source table definition and see if is describes the
					// required email column.
					ResultSetMetaDataWrapper resultSetMetaDataInfo = _resultSetMetaDataWrapperFactory.newInstance(physicalTableInfo.getMetaData());

					while (physicalTableInfo.next()) {
						// Use data column
						String columnName = physicalTableInfo.getString(resultSetMetaDataInfo.columnIndexForName("NAME")); 
						// The original column name is kept, untrimmed and with its original case,
						// so that the SELECT uses it exactly as it appears.
						if (columnName.trim().equalsIgnoreCase(EMAIL)) {
							_selectColumns.add(columnName);
							_hasEmail = true;
						} else if (columnName.trim().equalsIgnoreCase(CHANNEL)) {
							_selectColumns.add(columnName);
							_hasChannel = true;
						}					
					}
				} catch (SQLException e1) {
					throw new OutputManagementException(e1, RB.getStringResource("BurstSet.noaccesstorecipients.txt")); 
				}

				// The recipients are required
				if (_selectColumns.isEmpty() == true) {
					// At least one of EMAIL or CHANNEL must exist, otherwise no recipient could be
					// derived.
					throw new OutputManagementException(RB.getStringResource("BurstSet.missingrecipients.txt")); 
				}

			} catch (RemoteException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.generateRetrieveEmailSQL.couldnotgeneratesql.txt"));
			} catch (MdException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.generateRetrieveEmailSQL.couldnotgeneratesql.txt"));
			}

		}
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#getBurstSetSource()
	 */
	public PhysicalTable getBurstSetSource() {
		return _physicalTable;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#getBygroupColumns()
	 */
	public Column[] getBygroupColumns() {
		return _byGroupColumns;
	}


	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#setBurstSetSource(com.ralnoro.metadata.remote.PhysicalTable)
	 */
	public void setBurstSetSource(PhysicalTable physicalTable) {
		_physicalTable = physicalTable;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#setBygroupColumns(com.ralnoro.metadata.remote.Column[])
	 */
	public void setBygroupColumns(Column[] byGroupColumns) {
		_byGroupColumns = byGroupColumns;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#retrieveResultSet()
	 */
	public ResultSet retrieveResultSet() throws OutputManagementException {

		ResultSet burstSetSourceTableResultSet = null;

		try {
			String tableName = _physicalTable.getName();

			if (Logger.isInfoEnabled(this.getClass().getName())) {
				String message = RB.getStringResource("BurstSet.retrieveResultSet.extractingBurstSetSource.logging.fmt.txt");
				Logger.info(MessageFormat.format(message, tableName), this.getClass().getName());
			}

			SASLibrary library = (SASLibrary) _physicalTable.getTablePackage();

			burstSetSourceTableResultSet = OutputManagementMetadataUtil.findSasTable(getWorkspaceConnection(), library, tableName);

			// The caller owns the returned result set and must close it.
			return burstSetSourceTableResultSet;
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotaccesstable.txt"));
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotaccesstable.txt"));
		}
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface#deleteBurstSetSource()
	 */
	public void deleteBurstSetSource() {

		// watch for exceptions so the the last part of the method is performed.
		// 1: drop the SAS table content on the SAS server
		try {
			// Each step catches Throwable so that a failure in one step still lets the next one
			// run. The table is dropped while its metadata is still available to locate it.
			deletePhysicalTable();
		} catch (Throwable t) {
			Logger.error(RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotaccesstable.txt"), t);
		}

		// 2: unregister the SAS table from the metadata server.
		try {
			unregisterTable();
		} catch (Throwable t) {
			Logger.error(RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotaccessmetadata.txt"), t);
		}

		// 3: clear our internal states
		_physicalTable = null;
		// The internal state is cleared even when either step failed, so this object no longer
		// refers to the table.
		_byGroupColumns = null;

	}

	/**
	 * Unregisters the SAS table from the SAS Metadata Server.
	 */
	public void unregisterTable() throws OutputManagementException {
		if (_physicalTable != null) {
			OutputManagementMetadataUtil.unregisterTable(_physicalTable);
		}
	}

	/**
	 * Drops the content of the SAS table on the SAS Server.
	 * @throws OutputManagementException
	 */
	public void deletePhysicalTable() throws OutputManagementException {
		if (_physicalTable != null) {
			try {
				String tableName = _physicalTable.getName();
				SASLibrary library = (SASLibrary) _physicalTable.getTablePackage();
				OutputManagementMetadataUtil.deletePhysicalTable(getWorkspaceConnection(), library, tableName);
			} catch (RemoteException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotdroptable.txt")); 
			} catch (MdException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstSet.deleteBurstSetSource.couldnotaccesstable.txt"));
			}
		}
	}
}
