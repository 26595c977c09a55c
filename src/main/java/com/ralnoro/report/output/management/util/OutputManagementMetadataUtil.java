package com.ralnoro.report.output.management.util;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstSqlGenerator;
import com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataInfoFactory;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataWrapper;
import com.ralnoro.report.output.management.metadata.sql.ResultSetMetaDataWrapperFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISEntityKey;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over the metadata server and workspace connections. They register, find and
 * remove PhysicalTable, Column and SASLibrary objects and assign libraries on a workspace session.
 * Metadata and SQL failures are turned into OutputManagementException with a localized message.
 */
public class OutputManagementMetadataUtil {

	/**
	 * The prefix is kept in lowercase because the check lowercases its input before comparing.
	 */
	private static final String PREFIX_METADATA_KEY = "omi://"; //$NON-NLS-1$

	private static final String PREFIX_PATH_URL = "sbip://"; //$NON-NLS-1$

	/**
	 * Lets createPhysicalColumns find dictionary columns by name rather than by position.
	 */
	private static ResultSetMetaDataWrapperFactory resultSetMetaDataWrapperFactory =
			new ResultSetMetaDataInfoFactory();

	/**
	 * Register new Physical Table in metadata object
	 * @param workSpaceConnection	SAS Connection Interface
	 * @param sessionContextInterface
	 * @param libraryName			Library Name
	 * @param newTablePhysicalName
	 * @param tableName name of the table in the library
	 *
	 * @return the created metadata PhysicalTable object
	 *
	 * @throws OutputManagementException
	 */
	public static PhysicalTable registerTable(ConnectionInterface workSpaceConnection,
												SessionContextInterface sessionContextInterface,
												String libraryName,
												String newTablePhysicalName,
												String tableName)
	throws OutputManagementException {
		// Order matters. The library is resolved first, so an unknown or ambiguous name throws
		// before anything is created. Then the table is linked to the library, the columns are
		// read and added, and only then is everything written with updateMetadataAll.
		PhysicalTable newTable = null;
		MetadataInterface libMetadataObject = OutputManagementMetadataUtil.getMetadataForLibrary(sessionContextInterface, libraryName);
		ResultSet tableInfo = null;

		try {
			// Get the library metadata objects
			SASLibrary sasLibrary = (SASLibrary) libMetadataObject.getRepositoryEntity();

			// Create new metadata object
			newTable = OutputManagementMetadataUtil.createNewPhysicalTable(libMetadataObject, newTablePhysicalName, tableName);
			newTable.getTablePackages().add(sasLibrary);

			// get metadata about table and columns
			tableInfo = OutputManagementMetadataUtil.getPhysicalTableInfo(workSpaceConnection, sasLibrary, tableName);

			// create the column metadata objects
			OutputManagementMetadataUtil.createPhysicalColumns(libMetadataObject, newTable, tableInfo);

			// update the metadata
			newTable.updateMetadataAll();
		}  catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.registerTable.noaccesstometadata.txt"));  //$NON-NLS-1$
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.registerTable.noaccesstotable.txt"));  //$NON-NLS-1$
		} finally {
			// The result set is closed on every path. A close failure is only logged so that it
			// cannot hide the exception already in flight.
			if (tableInfo != null) {
				try {
					tableInfo.close();
				} catch (SQLException e) {
					Logger.warn(e.getMessage());
				}
			}
		}

		return newTable;
	}

	/**
	 * Unregister the given PhysicalTable in metadata object
	 * @param physicalTable	Physical Table metadata object
	 * @throws OutputManagementException
	 */
	public static void unregisterTable(PhysicalTable physicalTable)
	throws OutputManagementException{
		try {
			// delete all the associations
			// go through them backwards, so we don't have shrinking element list
			AssociationList columns = physicalTable.getColumns();

			for (int i=columns.size() - 1; i >= 0; i--) {
				Column column = (Column) columns.get(i);
				column.delete();
			}

			// Columns are deleted before the table, and the deletions are written together by
			// updateMetadataAll.
			physicalTable.delete();
			physicalTable.updateMetadataAll();
		}  catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.unregisterTable.noaccesstometadata.txt")); //$NON-NLS-1$
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.unregisterTable.noaccesstotable.txt")); //$NON-NLS-1$
		}
	}

	/**
	 * Delete the given SQL Table from the given library
	 * @param workspaceConnection 	Open connection to the workspace
	 * @param sasLibrary			SASLibrary metadata object
	 * @param tableName				name of SQL table to be deleted
	 * @throws OutputManagementException
	 */
	public static void deletePhysicalTable(ConnectionInterface workspaceConnection, SASLibrary sasLibrary, String tableName)
	throws OutputManagementException {
		String format = RB.getStringResource("OutputManagementMetadataUtil.deletePhysicalTable.delete.logging.fmt.txt"); //$NON-NLS-1$
		Object[] args = {tableName};
		String message = MessageFormat.format(format, args);
		Logger.info(message, OutputManagementMetadataUtil.class.getName());

		// The libname statement must run first so the drop statement can reach the table through
		// the library's libref. For a preassigned library that statement is empty.
		try{
			// assign the library on the connection
			ConnectionUtil.submitStatement(OutputManagementMetadataUtil.generateLibnameStatement(sasLibrary).toString(), workspaceConnection);

			// build the burst sql generator
			BurstSqlGenerator generator = new BurstSqlGenerator(sasLibrary);

			// delete it
			ConnectionUtil.execute(generator.generateDropStatement(tableName), workspaceConnection);
		}catch (GenericError e){
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.deletePhysicalTable.nodelete.txt")); //$NON-NLS-1$
		}
	}

	/**
	 * Create a new metadata object representing the physical table
	 *
	 * @param libMetadataObject			SASLibrary object
	 * @param newTablePhysicalName
	 * @param tableName					new table name
	 * @return	created PhysicalTable object
	 * @throws OutputManagementException
	 */
	public static PhysicalTable createNewPhysicalTable(MetadataInterface libMetadataObject, String newTablePhysicalName, String tableName)
	throws OutputManagementException {
		PhysicalTable newTable = null;

		try {
			OMIRepositoryInterface repository = (OMIRepositoryInterface) libMetadataObject.getRepository();
			// SASTableName keeps tableName, the member name in the library, while TableName and
			// Name take newTablePhysicalName.
			newTable = (PhysicalTable) repository.createMetadata(tableName, "PhysicalTable"); //$NON-NLS-1$

			newTable.setSASTableName(tableName);
			newTable.setTableName(newTablePhysicalName);
			newTable.setName(newTablePhysicalName);

		} catch (ServiceException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.createNewPhysicalTable.cannotcreatemetadata.txt")); //$NON-NLS-1$
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.createNewPhysicalTable.cannotcreatemetadata.txt")); //$NON-NLS-1$
		}

		return newTable;
	}

	/**
	 * Create a new metadata object representing a column
	 *
	 * @param libMetadataObject			SASLibrary object
	 * @param columnName				name of the new column
	 * @return							new column object
	 * @throws OutputManagementException
	 */
	public static Column createNewColumn(MetadataInterface libMetadataObject, String columnName)
	throws OutputManagementException {
		Column newColumn = null;

		try {
			OMIRepositoryInterface repository = (OMIRepositoryInterface) libMetadataObject.getRepository();
			// The column is created in the library's repository; the caller attaches it to a
			// table.
			newColumn = (Column) repository.createMetadata(columnName, "Column"); //$NON-NLS-1$

		} catch (ServiceException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.createNewColumn.cannotcreatemetadata.txt")); //$NON-NLS-1$
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.createNewColumn.cannotcreatemetadata.txt")); //$NON-NLS-1$
		}

		return newColumn;
	}

	/**
	 * Get the metadata object for a given library and name
	 *
	 * @param sessionContext		an open metadata session
	 * @param libraryName			library name
	 * @return			MetadataInterface object
	 * @throws OutputManagementException
	 */
	public static MetadataInterface getMetadataForLibrary(SessionContextInterface sessionContext, String libraryName)
	throws OutputManagementException{
		MetadataInterface libMetadataObject = null;

		try {
			// Name is tried first and Libref only when no library has that name, so a name match
			// always wins over a libref match.
			List libMetadataObjects = OutputManagementMetadataUtil.queryForLibrary(sessionContext, "Name", libraryName); //$NON-NLS-1$

			// no library with that name
			if (libMetadataObjects.size() < 1) {
				//we need to try doing a find by libref.  If both Libref and name are the same or
				//if more than one libref matches a description, we'll fail anyway

				Logger.info(MessageFormat.format(RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.usingLibref.fmt.txt"),  //$NON-NLS-1$
												new String[] {libraryName}));
				libMetadataObjects = OutputManagementMetadataUtil.queryForLibrary(sessionContext, "Libref", libraryName); //$NON-NLS-1$
			}

			//confirm only one- otherwise something went wrong
			if (libMetadataObjects.size() == 1) {
				libMetadataObject = (MetadataInterface) libMetadataObjects.get(0);
			} else {
				//we either have too many or too few libraries
				String errorMessage;
				if (libMetadataObjects.size() == 0) {
					errorMessage = RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.nolibrary.fmt.txt"); //$NON-NLS-1$
				} else {
					errorMessage = RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.morethanonelibrary.fmt.txt"); //$NON-NLS-1$
				}

				// Zero or several matches both throw, with the library name in the message.
				throw new OutputManagementException(MessageFormat.format(errorMessage, libraryName));
			}

		}  catch (IllegalStateException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.nometadata.txt")); //$NON-NLS-1$
		}

		return libMetadataObject;
	}

	/**
	 * Query the metadata server and return all libraries where the given attribute equals the given value
	 *
	 * @param sessionContext		Open metadata session
	 * @param attrName				attribute to look on-- name or libref
	 * @param attrVal				either the library name or the libref.  Must be an exact match.
	 * @return		a list of MetadataInterface objects
	 * @throws OutputManagementException
	 */
	private static List queryForLibrary(SessionContextInterface sessionContext, String attrName, String attrVal)
	throws OutputManagementException{
		List libMetadataObjects = null;

		try{
			StringBuffer libQueryBuffer = new StringBuffer();
			// For attrName Name and attrVal Sales this builds <XMLSelect
			// search="SASLibrary[@Name='Sales']"/>.
			libQueryBuffer.append("<XMLSelect search=\"SASLibrary[@").append(attrName).append("='") //$NON-NLS-1$ //$NON-NLS-2$
							.append(attrVal).append("']").append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

				libMetadataObjects = OutputManagementMetadataUtil.searchMetadataObject(sessionContext, "SASLibrary", libQueryBuffer.toString()); //$NON-NLS-1$

		} catch (IllegalStateException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.nometadata.txt")); //$NON-NLS-1$
		}

		return libMetadataObjects;
	}

	/**
	 * Create the Column metadata objects
	 *
	 * @param libMetadataObject		SASLibrary object
	 * @param newTable				new PhysicalTable
	 * @param tableInfo  			SQL result set describing new table
	 * @throws OutputManagementException
	 */
	public static void createPhysicalColumns(MetadataInterface libMetadataObject, PhysicalTable newTable, ResultSet tableInfo)
	throws OutputManagementException {
		String columnName;
		String columnType;
		String label;
		String format;
		String informat;
		Double length;

		try {
			AssociationList columns = newTable.getColumns();
			// Dictionary columns are looked up by name, so the column order of the result set does
			// not matter.
			ResultSetMetaDataWrapper resultSetMetaDataInfo = resultSetMetaDataWrapperFactory.newInstance(tableInfo.getMetaData());

			// Creates one Column per dictionary row. The character values are trimmed before use.
			while (tableInfo.next()) {
				columnName = tableInfo.getString(resultSetMetaDataInfo.columnIndexForName("NAME")).trim(); //$NON-NLS-1$
				columnType = tableInfo.getString(resultSetMetaDataInfo.columnIndexForName("TYPE")).trim(); //$NON-NLS-1$
				label = tableInfo.getString(resultSetMetaDataInfo.columnIndexForName("LABEL")).trim(); //$NON-NLS-1$
				format = tableInfo.getString(resultSetMetaDataInfo.columnIndexForName("FORMAT")).trim(); //$NON-NLS-1$
				informat = tableInfo.getString(resultSetMetaDataInfo.columnIndexForName("INFORMAT")).trim(); //$NON-NLS-1$

				// LENGTH is read as a double and cut to an int, so 8.0 gives a column length of 8.
				length = Double.valueOf(tableInfo.getDouble(resultSetMetaDataInfo.columnIndexForName("LENGTH"))); //$NON-NLS-1$

				Column  column = OutputManagementMetadataUtil.createNewColumn(libMetadataObject, columnName);
				column.setName(columnName);
				column.setDesc(label);
				column.setColumnName(columnName);
				column.setSASColumnName(columnName);
				column.setColumnLength(length.intValue());
				column.setSASColumnLength(length.intValue());

				// character columns are "C", everything else numeric "N"
				if (columnType.trim().equalsIgnoreCase("CHAR")) { //$NON-NLS-1$
					column.setSASColumnType("C"); //$NON-NLS-1$
				} else {
					column.setSASColumnType("N"); //$NON-NLS-1$
				}

				column.setSASFormat(format);
				column.setSASInformat(informat);

				columns.add(column);
			}

			// This stores back the same association list that the columns were added to.
			newTable.setColumns(columns);
		} catch (RemoteException e) {
			throw new OutputManagementException(e, 
					RB.getStringResource("OutputManagementMetadataUtil.createPhysicalColumns.noaccesstocolumns.txt")); //$NON-NLS-1$
		} catch (MdException e) {
			throw new OutputManagementException(e, 
					RB.getStringResource("OutputManagementMetadataUtil.createPhysicalColumns.noaccesstocolumns.txt")); //$NON-NLS-1$
		} catch (SQLException e) {
			throw new OutputManagementException(e, 
					RB.getStringResource("OutputManagementMetadataUtil.createPhysicalColumns.noaccesstoresultset.txt")); //$NON-NLS-1$
		}
	}

	/**
	 * Get metadata about the given table and columns in order to setup the metadata objects later
	 * @param workSpaceConnection
	 * @param sasLibrary 			SasLibrary metadata object
	 * @param newTableTempName  	name of table to get info about--must be in the given library
	 * @return 						SQL ResultSet describing the table
	 * @throws OutputManagementException
	 */
	public static ResultSet getPhysicalTableInfo(ConnectionInterface workSpaceConnection, SASLibrary sasLibrary, String newTableTempName)
	throws OutputManagementException {
		ResultSet tableInfo = null;

		try {
			//get the table and library name
			String memname = newTableTempName.trim().toUpperCase();
			String libName = sasLibrary.getLibref().trim().toUpperCase();

			// assign the library on the connection
			ConnectionUtil.submitStatement(OutputManagementMetadataUtil.generateLibnameStatement( sasLibrary ).toString(), workSpaceConnection);

			// query the dictionary table to get column info; embedded double quotes are doubled
			StringBuffer sqlStatement = new StringBuffer();
			// For example, a name A"B is written as "A""B" inside the query.
			sqlStatement.append("Select * from dictionary.columns where libname = \"").append(libName.replace("\"", "\"\"")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append("\" and memname = \"") //$NON-NLS-1$
						.append(memname.trim().toUpperCase().replace("\"", "\"\"")).append("\";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// The caller owns the returned result set and must close it, as registerTable does in
			// its finally block.
			tableInfo = ConnectionUtil.executeQuery(sqlStatement.toString(), workSpaceConnection);

		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.getPhysicalTableInfo.noaccesstotable.txt"));	//$NON-NLS-1$
		} catch (GenericError e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.getPhysicalTableInfo.couldnotsubmitquery.txt"));	//$NON-NLS-1$
		}

		return tableInfo;
	}

	/**
	 * Find the given physical table in the given physical table library
	 * @param sessionContext		MetadataSession
	 * @param physicalTableLibrary	name of the SASLibrary where the physical table lives
	 * @param physicalTable			name of physical table
	 * @return	the physical table, or null if not found
	 * @throws OutputManagementException
	 */
	public static PhysicalTable findPhysicalTable(SessionContextInterface sessionContext, String physicalTableLibrary, String physicalTable) 
	throws OutputManagementException {
		PhysicalTable tableSource = null;

		List tableSources = OutputManagementMetadataUtil.findPhysicalTablesForLibrary(sessionContext, physicalTableLibrary);
		// Stops at the first table whose name matches, ignoring case. A table whose name cannot be
		// read is logged and skipped. Returns null when nothing matches.
		for (int i = 0; i < tableSources.size() && tableSource == null; i++) {
			try {
				PhysicalTable currentTable = (PhysicalTable) tableSources.get(i);

				// found our table name
				if (currentTable.getName().equalsIgnoreCase(physicalTable)) {
					tableSource = currentTable;
				}
			} catch (RemoteException e) {
				Logger.error(e);
			}
		}

		return tableSource;
	}

	/**
	 * Find all physical tables belonging to the SAS library with the given name.
	 */
	public static List findPhysicalTablesForLibrary(SessionContextInterface sessionContext, String libname)
	throws OutputManagementException {

		// For libname Sales this builds <XMLSelect
		// search="PhysicalTable[TablePackage/SASLibrary[@Name='Sales']]"/>. Only the library Name
		// is matched, never its libref.
		List metadataEntities =
				OutputManagementMetadataUtil.searchRepositoryEntity(sessionContext, "PhysicalTable", //$NON-NLS-1$
				"<XMLSelect search=\"PhysicalTable[TablePackage/SASLibrary[@Name='" //$NON-NLS-1$
				   + libname + "']" //$NON-NLS-1$
		           + "]\"/>"); //$NON-NLS-1$

		return metadataEntities;
	}

	/**
	 * Search the metadata and return the repository entities of the found objects.
	 */
	public static List searchRepositoryEntity(SessionContextInterface sessionContext,
															String type,
															String xmlSelect)
			throws OutputManagementException {
		
		List entities = new ArrayList();
		
		try {
			List metadataObjects = OutputManagementMetadataUtil.searchMetadataObject(sessionContext,
																				type,
																				xmlSelect);
			
			// Each found object is unwrapped to its repository entity, in search order.
			for (Iterator iterator = metadataObjects.iterator(); iterator.hasNext();) {
				MetadataInterface metadataObject = (MetadataInterface) iterator.next();
				entities.add(metadataObject.getRepositoryEntity());
			}
			
		} catch (RemoteException e) {
				throw new OutputManagementException(e,
						RB.getStringResource("OutputManagementMetadataUtil.registerTable.noaccesstotable.txt")); //$NON-NLS-1$
		}
		
		return entities;
	}

	/**
	 * Find a list of entities using the given name.
	 * 
	 */
	public static List searchMetadataObjectByName(SessionContextInterface sessionContext,
												String type,
												String name)

	throws OutputManagementException {
		// For type Transformation and name Q1 this builds <XMLSelect
		// search="Transformation[@NAME='Q1']"/>.
		String queryBuffer = "<XMLSelect search=\"" //$NON-NLS-1$
					+ type + "[@NAME='" //$NON-NLS-1$
					+ name + "']\"/>"; //$NON-NLS-1$

		return searchMetadataObject( sessionContext, type, queryBuffer);
	}

	/**
	 * Search the metadata server using the given xmlQuery and metadata type
	 */
	public static List searchMetadataObject(SessionContextInterface sessionContext,
											String metadataType,
											String xmlQuery)
	throws OutputManagementException {
		List serviceObjects = new ArrayList();

		try {
			// create the filter and set the values
			FilterInterface filter = new Filter();
			filter.setOMRTemplate(xmlQuery);
			filter.setOMRFlags(128);
			filter.setType(metadataType);
			filter.addProtocol("omi"); //$NON-NLS-1$

			UserContextInterface userContext = sessionContext.getUserContext();
			InformationServiceInterface informationServices = UserContext.getInformationService();

			// search the server
			serviceObjects.addAll(informationServices.search(userContext, filter));
		} catch (RemoteException e) {
			throw new OutputManagementException(e, 
						RB.getStringResource("OutputManagementMetadataUtil.registerTable.noaccesstotable.txt")); //$NON-NLS-1$
		} catch (ServiceException e) {
			throw new OutputManagementException(e, 
					RB.getStringResource("OutputManagementMetadataUtil.registerTable.noaccesstotable.txt")); //$NON-NLS-1$
		}

		return serviceObjects;
	}

	/**
	 * Select all rows of a SAS table given the library and table name.
	 *
	 * @param workspaceConnection 	workspace connection
	 * @param library				the <code>SASLibrary</code> holding the table
	 * @param tableName				name of the SAS table
	 *
	 * @return the result set of the select
	 * @throws OutputManagementException
	 */
	public static ResultSet findSasTable(	ConnectionInterface workspaceConnection,
											SASLibrary library,
											String tableName )
				throws OutputManagementException {

		// The library must be assigned on the workspace before the select so that its libref
		// resolves.
		try {
			// assign the library on the connection
			ConnectionUtil.submitStatement(OutputManagementMetadataUtil.generateLibnameStatement( library ).toString(), workspaceConnection);
		}catch (GenericError e){
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.getPhysicalTableInfo.couldnotsubmitquery.txt"));	//$NON-NLS-1$
		}

		StringBuffer selectTable = new StringBuffer();

		try {
			// For example, libref SALES and table Q1 give "SELECT * FROM SALES.Q1;". The caller
			// owns the returned result set and must close it.
			selectTable.append("SELECT * FROM " + //$NON-NLS-1$
				library.getLibref() + "." + tableName + ";\n" ); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (RemoteException e) {
			throw new OutputManagementException(e,	RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.nolibrary.fmt.txt")); //$NON-NLS-1$
		}

		//attempt to generate a result set.  An exception is raised if this fails.
		ResultSet tableInfo = ConnectionUtil.executeQuery(selectTable.toString(), workspaceConnection);
		return tableInfo;
	}

	/**
	 * Return the SAS library whose name or libref matches the given name
	 *
	 * @param sessionContext	an open metadata session
	 * @param libname			library name or libref
	 *
	 * @return	the SASLibrary metadata object for the given library
	 * @throws OutputManagementException 	if the library cannot be found
	 *
	 */
	public static SASLibrary findLibrary(SessionContextInterface sessionContext, String libname)
	throws OutputManagementException {
		// Uses the same lookup as getMetadataForLibrary, name first and then libref. Unknown or
		// ambiguous names throw.
		MetadataInterface libMetadata = OutputManagementMetadataUtil.getMetadataForLibrary(sessionContext, libname);
		SASLibrary library = null;

		try {
			library = (SASLibrary) libMetadata.getRepositoryEntity();
		} catch (RemoteException e) {
			throw new OutputManagementException(RB.getStringResource("OutputManagementMetadataUtil.getMetadataForLibrary.nolibrary.fmt.txt")); //$NON-NLS-1$
		}
		
		return library;
	}


	/**
	 * Find the given column name on the given table
	 *
	 * @param tableSource	table to search
	 * @param columnName	column name to find
	 * @return	the found column, or null if not found
	 * @throws Exception
	 */
	public static Column findColumn(PhysicalTable tableSource, String columnName) throws Exception {
		Column returnColumn = null;

		List columns = tableSource.getColumns();
		// Returns the first column whose name matches ignoring case, or null when none does.
		for (int i = 0; i < columns.size() && returnColumn == null; i++) {
			 Column currentCol = (Column) columns.get(i);
			 if (currentCol.getName().equalsIgnoreCase(columnName)) {
				 returnColumn = currentCol;
			 }
		 }

		return returnColumn;
	}

	/**
	 * Generates the LIBNAME statement to assign the given library of type <b>SASLibrary</b>
	 *
	 * @param library 	SASLibrary SAS library
	 * @return			the libname statement, empty if the library is preassigned
	 * @throws OutputManagementException
	 */
	public static StringBuffer generateLibnameStatement( SASLibrary library )
			throws OutputManagementException {

		StringBuffer returnValue = new StringBuffer();

		try{
			//do nothing if the library is preassigned
			if (library.getIsPreassigned() == 0) {
				AssociationList usingPackages = library.getUsingPackages();
				// Only the first using package is read, as a Directory. Its directory name and the
				// library's engine go into the statement.
				Directory directory = (Directory)usingPackages.get( 0 );
				BurstSqlGenerator generator = new BurstSqlGenerator(library);
				returnValue.append(generator.generateLibnameStatement(library.getEngine(), directory.getDirectoryName()));
			}

			// The buffer is empty for a preassigned library; callers submit it either way.
			return returnValue;
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.generateLibnameStatement.nolibname.txt"));	//$NON-NLS-1$
		} catch (MdException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.generateLibnameStatement.nolibname.txt"));	//$NON-NLS-1$
		}
	}

	/**
	 * Returns all SAS libraries registered in the metadata
	 *
	 * @param sessionContext	an instance of an open metadata session
	 * @return	array of SASLibrary metadata objects
	 * @throws OutputManagementException
	 */
	public static SASLibrary[] getPhysicalTableLibraries(SessionContextInterface sessionContext)
	throws OutputManagementException {

		//create a filter of type SASLibrary
		FilterInterface filter = new Filter();
		filter.setType("SASLibrary"); //$NON-NLS-1$

		SASLibrary[] libraries = null;

		try {
			// Collects every SASLibrary in the metadata. The array keeps search order and is empty
			// when there are none.
			List results = OutputManagementMetadataUtil.searchMetadataObject(sessionContext, "SASLibrary", "<XMLSelect search=\"SASLibrary\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

			libraries = new SASLibrary[results.size()];

			Iterator iter = results.iterator();
			for (int i = 0; i < results.size(); i++) {
				Metadata metadata = (Metadata) iter.next();
				SASLibrary library = (SASLibrary) metadata.getRepositoryEntity();

				libraries[i] = library;
			}
		} catch (RemoteException e) {
			throw new OutputManagementException(e, 
					RB.getStringResource("OutputManagementMetadataUtil.getPhysicalTableLibraries.nolibname.txt"));	//$NON-NLS-1$
		}

		return libraries;
	}

	/**
	 * Find service object with given metadata id.  There should only be one with this ID.
	 *
	 * @param sessionContext	a metadata session interface
	 * @param metadataId 		id to be searched for
	 * @param metadataType  	type of metadata entity expected with ID.  eg.  "Transformation"
	 * @return	metadata object for the given id, otherwise null if there are no object with that id
	 * @throws OutputManagementException
	 */
	public static MetadataInterface findServiceObjectById(SessionContextInterface sessionContext,
														  String metadataId, String metadataType)
	throws OutputManagementException{
		MetadataInterface serviceObject = null;
		List serviceObjects = OutputManagementMetadataUtil.searchMetadataObject(sessionContext, metadataType,
				"<XMLSelect search=\"" //$NON-NLS-1$
				+ metadataType + "[@ID='" + metadataId //$NON-NLS-1$
				+ "']" + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

		// Returns null when nothing has the id. More than one match throws, with the type and id
		// in the message.
		if ( serviceObjects != null ) {
			if ( serviceObjects.size() > 1 ) {
				//this should not happen-- ids are unique!
				String errorMessage = RB.getStringResource("OutputManagementMetadataUtil.findServiceObjectById.foundMoreThenOneMetadataObject.fmt.txt");	//$NON-NLS-1$
				throw new OutputManagementException(MessageFormat.format(errorMessage, metadataType, metadataId));
			} else if ( serviceObjects.size() == 1 ) {
				serviceObject = (MetadataInterface) serviceObjects.get(0);
			}
		}

		return serviceObject;
	}

	/**
	 * Find the metadata object for the given id
	 *
	 * @param sessionContext	a metadata session interface
	 * @param metadataId 		id to be searched for
	 * @param metadataType  	type of metadata entity expected with ID.  eg.  "Transformation"
	 * @return	the metadata object with the given id, or null of not found
	 * @throws OutputManagementException
	 */
	public static CMetadata findMetadataObjectById(SessionContextInterface sessionContext,
													String metadataId, String metadataType)
	throws OutputManagementException{
		CMetadata metadataObject = null;

		try {
			MetadataInterface serviceObject = findServiceObjectById(sessionContext, metadataId, metadataType);
			// An id with no match gives null rather than an exception.
			if ( serviceObject != null ){
				metadataObject = (CMetadata) serviceObject.getRepositoryEntity();
			}
		} catch (RemoteException e) {
			String errorMessage = RB.getStringResource("OutputManagementMetadataUtil.findMetadataObjectById.couldNotDFindMetada.fmt.txt");	//$NON-NLS-1$
			throw new OutputManagementException(e, MessageFormat.format(errorMessage, metadataType, metadataId));
		}

		return metadataObject;
	}

	/**
	 * Find metadata object with the given entity Key
	 *
	 * @param metadataEntityKey 	metadata entity key in the form:
	 * 	omi://MetadataServerName:port/Repository/metadataType/name
	 * @param sessionContextInterface		localized session context interface
	 * @return	metadata object associated with the entity key, otherwise null if there is no corresponding
	 * 	metadata object that match the entity key
	 * @throws OutputManagementException
	 */
	public static MetadataInterface findServiceObjectByEntityKey(String metadataEntityKey, SessionContextInterface sessionContextInterface)
	throws OutputManagementException {

		MetadataInterface metadataInterface = null;

		try {
			UserContextInterface userContext = sessionContextInterface.getUserContext();

			// The repository name is taken from the key, and the object is fetched from that
			// repository in the user's context.
			ISEntityKey key = new ISEntityKey(metadataEntityKey);
			String name = key.getRepository();

			RepositoryInterface ri = userContext.getRepository(name);
			metadataInterface = ri.fetch(metadataEntityKey, true);

		} catch (ServiceException e) {
			if (Logger.isDebugEnabled()) {
				String format = RB.getStringResource("OutputManagementMetadataUtil.findServiceObjectByEntityKey.failed.logging.fmt.txt"); //$NON-NLS-1$
				Logger.debug(MessageFormat.format(format, new Object[] {metadataEntityKey, e.getMessage()}), OutputManagementMetadataUtil.class.getName());
			}
		} catch (RemoteException e) {
			throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.findServiceObjectByEntityKey.txt"));	//$NON-NLS-1$
		}

		return metadataInterface;
	}

	/**
	 * Retrieve a Transformation metadata object from the metadata server using an ISEntityKey.
	 *
	 * @param entityKey							= the <code>ISEntityKey</code> to use to retrieve the meta data object.
	 * @param sessionContextInterface	= the user context.
	 *
	 * @return the <code>Transformation</code> fetched from the metadata server. Returns <code>null</code> if nothing is found.
	 *
	 * @throws OutputManagementException thrown if something went wrong.
	 */
	public static Transformation retrieveTransformationByEntityKey(final String entityKey, final SessionContextInterface sessionContextInterface) throws OutputManagementException {

		MetadataInterface metadataInterface = findServiceObjectByEntityKey(entityKey, sessionContextInterface);

		Transformation transformation = null;
		// Returns null when the key finds nothing. An object of any other type throws instead of
		// returning null.
		if (metadataInterface != null) {
			try {
				final Object ri = metadataInterface.getRepositoryEntity();

				if (ri instanceof Transformation) {

					transformation = (Transformation) ri;
				}
				else {

					throw new OutputManagementException(RB.getStringResource("OutputManagementMetadataUtil.shouldHaveBeenTransformation.txt")); //$NON-NLS-1$
				}
			} catch (RemoteException e) {

				throw new OutputManagementException(e, RB.getStringResource("OutputManagementMetadataUtil.failedWhenRetrieving.txt"));	//$NON-NLS-1$
			}
		}
		return transformation;
	}

	/**
	 * Find a LogicalServer with the given sas library.
	 *
	 * This method navigates from the library to the workspace server.  Only the first
	 *  deployed server context of the library is used.
	 *
	 * @param sasLibrary
	 * @return logical server
	 * @throws OutputManagementException
	 */
	public static LogicalServer retrieveLogicalServerFromSASLibrary(SASLibrary sasLibrary)
	throws OutputManagementException {
		LogicalServer logicalWorkspaceServer = null;
		Iterator serviceObjectIterator;

		try {
			AssociationList deployedComponents = sasLibrary.getDeployedComponents();

			// No deployed context, no using components, or no matching server all throw the same
			// message, so this method never returns null.
			if ( !deployedComponents.isEmpty( )) {
				ServerContext serverContext = (ServerContext)deployedComponents.get( 0 );
				AssociationList usingComponents = serverContext.getUsingComponents();

				if ( usingComponents.isEmpty( )) {
					String msg = RB.getStringResource("OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary.noWorkspaceServer.exception.txt");	//$NON-NLS-1$
					throw new OutputManagementException(msg);
				}

				// look for the logical workspace server by its class identifier
				serviceObjectIterator = usingComponents.iterator();
				// The first using component that is a LogicalServer with this class identifier
				// wins; the comparison ignores case.
				while ( serviceObjectIterator.hasNext() && logicalWorkspaceServer == null ) {
					CMetadata metaDataObject = (CMetadata)serviceObjectIterator.next();
					if ( metaDataObject instanceof LogicalServer &&
							 (( LogicalServer)metaDataObject).getClassIdentifier().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c") ) { //$NON-NLS-1$
						logicalWorkspaceServer = (LogicalServer) metaDataObject;
					}
				}

				if ( logicalWorkspaceServer == null ) {
					String msg = RB.getStringResource("OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary.noWorkspaceServer.exception.txt");	//$NON-NLS-1$
					throw new OutputManagementException(msg);
				}
			} else {
				String msg = RB.getStringResource("OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary.noWorkspaceServer.exception.txt");	//$NON-NLS-1$
				throw new OutputManagementException(msg);
			}

		} catch (RemoteException e) {
				String msg = RB.getStringResource("OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary.noWorkspaceServer.exception.txt");	//$NON-NLS-1$
				throw new OutputManagementException(e, msg);
		} catch (MdException e) {
				String msg = RB.getStringResource("OutputManagementMetadataUtil.retrieveLogicalServerFromSASLibrary.noWorkspaceServer.exception.txt");	//$NON-NLS-1$
				throw new OutputManagementException(e, msg);
		}

		return logicalWorkspaceServer;
	}



	/**
	 * Delete the burst definitions that have no report
	 * @param sessionContext 	an open metadata session
	 * @throws OutputManagementException
	 */
	 public static void deleteMetadataEntitiesWithNoReport (SessionContextInterface sessionContext) throws OutputManagementException  {
		 // Runs in the caller's session; the persistence manager does both the search and the
		 // delete.
		 OMRPersistenceManager manager = new OMRPersistenceManager(sessionContext);
		 manager.deleteBurstDefinitionsWithNoReport();
	}

	 /**
	  * Checks that a string is of the format <fwid>.<id> where fwid and id are 8 word characters each
	  *
	  * @param fqid
	  * @return  Returns <code>true</code> if <code>fqid</code> is a fully qualified id of the form x.x.
	  * If <code>fqid</code> is <code>null</code> or does not match, <code>false</code> will be returned.
	  */

	 public static boolean isFqId ( String fqid) {
		 boolean result = false;
		 if (fqid != null) {
			 // The length test skips the regex for most non-ids, since 8 + 1 + 8 = 17. \w is
			 // letters, digits and underscore, so "A1B2C3D4.E5F6G7H8" matches.
			 if (fqid.length() == 17) {
				 result = fqid.matches("^[\\w]{8}\\.[\\w]{8}$");  //$NON-NLS-1$
			 }
		 }
		 return result;
	 }

	 /**
      * Checks that a string is a metadata entity key
   	  * @param metadataKey
      * Returns <code>true</code> if <code>metadataKey</code> contains the "omi://" prefix.
      * If <code>metadataKey</code> is <code>null</code> or has zero length, <code>false</code> is returned.
      */

     public static boolean isMetaDataKey ( String metadataKey )
     {
         boolean result = false;

         if ( metadataKey != null) {
             if (metadataKey.length() > 0) {
                 result = metadataKey.toLowerCase().indexOf(PREFIX_METADATA_KEY) >= 0;
             }
         }

         return result;
     }


 	 /**
       * Checks that a string is Path URL
       *
       * @param pathUrl
       *
       * Returns <code>true</code> if <code>pathUrl</code> starts with "sbip://".
       * If <code>pathUrl</code> is <code>null</code> or has zero length, <code>false</code> is returned.
       */

      public static boolean isPathUrl( String pathUrl )
      {
          boolean result = false;

          if ( pathUrl != null) {
              if (pathUrl.length() > 0) {
                  result = pathUrl.toLowerCase().startsWith(PREFIX_PATH_URL);
              }
          }

          return result;
      }

      /**
       * Get the object at the given path. If not found, look up the same path with the type
       * switched between Transformation and BurstDefinition.
       * @param repository	repository to search
       * @param pathUrl		path URL of the object
       * @return the found object, null if nothing is found
       * @throws ServiceException
       * @throws RemoteException
       */
	public static MetadataInterface getObjectByPath(RepositoryInterface repository, PathUrl pathUrl)
			throws ServiceException, RemoteException {
		MetadataInterface interfaze = repository.getObjectByPath(pathUrl);
		if(interfaze == null){
			// The lookup works on a copy, so the caller's PathUrl keeps its type.
			PathUrl switched = new PathUrl(pathUrl.toString());
			String type = pathUrl.getType();
			// Only these two types are swapped. Any other type that is not found gives null
			// without a second lookup.
			if ("Transformation".equals(type)){ //$NON-NLS-1$
				type = "BurstDefinition"; //$NON-NLS-1$
			}else if ("BurstDefinition".equals(type)){ //$NON-NLS-1$
				type = "Transformation"; //$NON-NLS-1$
			}else{
				return null;
			}
			switched.setType(type);
			// Returns null when the switched path is not found either.
			interfaze = repository.getObjectByPath(switched);
		}
		return interfaze;
	}

}
