package com.ralnoro.report.output.management.metadata.sql;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.templating.TemplateManager;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * This abstract is the parent of concrete SQL generators
 * and provides common services. 
 */
public abstract class AbstractSqlGenerator {

	/**
	 * Constructor
	 * @param sasLibrary The SAS Library
	 */
	public AbstractSqlGenerator(SASLibrary sasLibrary) {
		// A null library is rejected up front, so _libref is always set for a constructed
		// generator.
		if ( sasLibrary == null ) {
			throw new IllegalArgumentException(RB.getStringResource("AbstractSqlGenerator.constructor.invalidSASLibrary.exception.txt"));
		}
		try {
			// The libref is read once here; later changes to the library object are not seen by
			// the generated statements.
			_libref = sasLibrary.getLibref();
		}
		catch (RemoteException e) {
			// The RemoteException is not attached as the cause, so only the resource message
			// reaches the caller.
			throw new IllegalStateException(RB.getStringResource("AbstractSqlGenerator.constructor.cannotGetLibref.exception.txt"));
		}
	}
	
	/**
	 * Return the template manager.<br/>
	 * Gives child classes access.
	 * @return The manager.
	 */
	protected final TemplateManager getTemplateManager() {
		return _templateManager;
	}
	
	/**
	 * Get the libref.
	 * @return The libref.
	 */
	public String getLibref() {
		return _libref;
	}
	
	/**
	 * Generates a SQL "drop table" statement.
	 * @param tableName The name of the table.
	 * @return The statement.
	 * @throws OutputManagementException
	 */
	public String generateDropStatement(String tableName) throws OutputManagementException {
		// The keys "libref" and "tablename" must match the placeholders in drop_table.sql.
		Map values = new HashMap();
		values.put("libref", getLibref());
		values.put("tablename", tableName);				
		try {
			// The template is looked up next to this class, not next to the subclass, so
			// subclasses share the same drop_table.sql.
			return getTemplateManager().substitute(AbstractSqlGenerator.class.getResource("drop_table.sql"), values);
		}
		catch (ReportRenderException e) {
			// The render failure is kept as the cause so the original detail survives the
			// wrapping.
			OutputManagementException e2 = new OutputManagementException();
			e2.initCause(e);
			throw e2;
		}				
	}

	/**
	 * Generate a SQL SELECT statement.
	 * @param tableName The name of the table.
	 * @return The statement.
	 * @throws OutputManagementException
	 */	
	public String generateSelectStatement(String tableName) throws OutputManagementException {
		Map values = new HashMap();
		values.put("libref", getLibref());
		values.put("tablename", tableName);
		try {
			// select.sql is resolved relative to AbstractSqlGenerator and must sit in this
			// package.
			return getTemplateManager().substitute(AbstractSqlGenerator.class.getResource("select.sql"), values);
		}
		catch (ReportRenderException e) {
			OutputManagementException e2 = new OutputManagementException();
			e2.initCause(e);
			throw e2;
		}
	}

	/**
	 * Generate a SQL "libname" statement.
	 * @param engine The SAS engine for the library.
	 * @param directory The directory for the library.
	 * @return The statement.
	 */	
	public StringBuffer generateLibnameStatement(String engine, String directory) {
		StringBuffer libnameStatement = new StringBuffer();		
		// The values are not quoted or escaped; for engine "BASE" and directory "/data" this
		// yields LIBNAME <libref> BASE '/data';
		libnameStatement.append("LIBNAME ").append(getLibref()).append(" ").append(engine).append(" '").append(directory).append("';");
		return libnameStatement;
	}

	/**
	 * The template manager used by child classes.
	 */
	private final TemplateManager _templateManager = new TemplateManager();
	
	/**
	 * The SAS library libref.
	 */
	private final String _libref;
}
