// Stand-in for the platform's rio: a JDBC connection over a workspace server: its statements run on the workspace's SQL
// processor (iom.SAS.LocalSql: SAS SQL on the embedded database H2, a library a schema; the updatable rows of a library
// table come from LocalSql.updatable). Prepared and batch statements are refused; closing it leaves the workspace open.
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalSql;
import com.ralnoro.iom.SAS.LocalWorkspace;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.Properties;

public class MVAConnection implements Connection {
	private final LocalSql _sql;
	private final Connection _c;
	private boolean _closed;

	/** Property applyFormats: values come without their SAS formats (formats cannot be applied here). */
	public MVAConnection(IWorkspace workspace, Properties properties) throws SQLException {
		if (!(workspace instanceof LocalWorkspace)) throw new SQLException("No SQL processor is available behind this workspace.");
		if ("true".equalsIgnoreCase(properties.getProperty("applyFormats"))) throw new SQLException("SAS formats cannot be applied by this stand-in.");
		_sql = ((LocalWorkspace) workspace).sql();
		_c = _sql.connection();
	}
	private static SQLException refused() { return new SQLFeatureNotSupportedException("not available in this stand-in"); }

	/** The statement runs each SQL text given on the workspace (see LocalSql.toSql and keep). */
	private Statement wrap(Statement s) throws SQLException {
		if (_closed) throw new SQLException("connection is closed");
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class }, (p, m, a) -> {
			if (m.getName().equals("getConnection")) return this;
			if (m.getName().equals("addBatch")) throw refused();
			boolean run = m.getName().startsWith("execute") && a != null && a[0] instanceof String;
			if (run) a[0] = _sql.toSql((String) a[0]);
			ResultSet rows = run && m.getName().equals("executeQuery") && s.getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE ? _sql.updatable((String) a[0]) : null;
			if (rows != null) return rows;
			try {
				Object r = m.invoke(s, a);
				if (run) _sql.keep((String) a[0]);
				return r;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public Statement createStatement() throws SQLException { return wrap(_c.createStatement()); }
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { return wrap(_c.createStatement(resultSetType, resultSetConcurrency)); }
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return wrap(_c.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)); }
	public String nativeSQL(String sql) throws SQLException { return _sql.toSql(sql); }
	/**
	 * Unlike the JDBC Connection contract, closing here releases nothing: only the flag is set,
	 * and the underlying connection stays open. Only new statements check the flag (in wrap), so
	 * statements made earlier still run; delegated calls such as getMetaData or commit also still
	 * work after close instead of throwing SQLException.
	 */
	public void close() { _closed = true; }
	public boolean isClosed() { return _closed; }
	public boolean isValid(int timeout) throws SQLException { return !_closed && _c.isValid(timeout); }

	public <T> T unwrap(Class<T> iface) throws SQLException { return _c.unwrap(iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return _c.isWrapperFor(iface); }
	public String getCatalog() throws SQLException { return _c.getCatalog(); }
	public String getClientInfo(String name) throws SQLException { return _c.getClientInfo(name); }
	public String getSchema() throws SQLException { return _c.getSchema(); }
	public boolean getAutoCommit() throws SQLException { return _c.getAutoCommit(); }
	public boolean isReadOnly() throws SQLException { return _c.isReadOnly(); }
	public int getHoldability() throws SQLException { return _c.getHoldability(); }
	public int getNetworkTimeout() throws SQLException { return _c.getNetworkTimeout(); }
	public int getTransactionIsolation() throws SQLException { return _c.getTransactionIsolation(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return _c.createArrayOf(typeName, elements); }
	public Blob createBlob() throws SQLException { return _c.createBlob(); }
	public Clob createClob() throws SQLException { return _c.createClob(); }
	public NClob createNClob() throws SQLException { return _c.createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return _c.createSQLXML(); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return _c.createStruct(typeName, attributes); }
	public DatabaseMetaData getMetaData() throws SQLException { return _c.getMetaData(); }
	/**
	 * The JDBC Connection interface returns prepared and callable statements; this stub always
	 * throws SQLFeatureNotSupportedException for them.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException { throw refused(); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw refused(); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw refused(); }
	public SQLWarning getWarnings() throws SQLException { return _c.getWarnings(); }
	/**
	 * Savepoints, which the JDBC contract offers, are always refused here.
	 */
	public Savepoint setSavepoint() throws SQLException { throw refused(); }
	public Savepoint setSavepoint(String name) throws SQLException { throw refused(); }
	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException { return _c.getTypeMap(); }
	public Properties getClientInfo() throws SQLException { return _c.getClientInfo(); }
	/**
	 * JDBC abort ends the connection through the given executor. Here the executor is ignored, and
	 * the call only does what close does.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException { close(); }
	public void clearWarnings() throws SQLException { _c.clearWarnings(); }
	public void commit() throws SQLException { _c.commit(); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw refused(); }
	/**
	 * Rollback is always refused, and auto-commit cannot be turned off. JDBC allows both.
	 */
	public void rollback() throws SQLException { throw refused(); }
	public void rollback(Savepoint savepoint) throws SQLException { throw refused(); }
	/**
	 * Passing true is accepted but is not passed on to the underlying connection.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException { if (!autoCommit) throw refused(); }
	public void setCatalog(String catalog) throws SQLException { _c.setCatalog(catalog); }
	public void setClientInfo(String name, String value) throws SQLClientInfoException { _c.setClientInfo(name, value); }
	public void setClientInfo(Properties properties) throws SQLClientInfoException { _c.setClientInfo(properties); }
	public void setHoldability(int holdability) throws SQLException { _c.setHoldability(holdability); }
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { _c.setNetworkTimeout(executor, milliseconds); }
	public void setReadOnly(boolean readOnly) throws SQLException { _c.setReadOnly(readOnly); }
	public void setSchema(String schema) throws SQLException { _c.setSchema(schema); }
	public void setTransactionIsolation(int level) throws SQLException { _c.setTransactionIsolation(level); }
	public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException { _c.setTypeMap(map); }
}
