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
	public Statement createStatement(int a0, int a1) throws SQLException { return wrap(_c.createStatement(a0, a1)); }
	public Statement createStatement(int a0, int a1, int a2) throws SQLException { return wrap(_c.createStatement(a0, a1, a2)); }
	public String nativeSQL(String a0) throws SQLException { return _sql.toSql(a0); }
	public void close() { _closed = true; }
	public boolean isClosed() { return _closed; }
	public boolean isValid(int a0) throws SQLException { return !_closed && _c.isValid(a0); }

	public <T> T unwrap(Class<T> a0) throws SQLException { return _c.unwrap(a0); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { return _c.isWrapperFor(a0); }
	public String getCatalog() throws SQLException { return _c.getCatalog(); }
	public String getClientInfo(String a0) throws SQLException { return _c.getClientInfo(a0); }
	public String getSchema() throws SQLException { return _c.getSchema(); }
	public boolean getAutoCommit() throws SQLException { return _c.getAutoCommit(); }
	public boolean isReadOnly() throws SQLException { return _c.isReadOnly(); }
	public int getHoldability() throws SQLException { return _c.getHoldability(); }
	public int getNetworkTimeout() throws SQLException { return _c.getNetworkTimeout(); }
	public int getTransactionIsolation() throws SQLException { return _c.getTransactionIsolation(); }
	public Array createArrayOf(String a0, Object[] a1) throws SQLException { return _c.createArrayOf(a0, a1); }
	public Blob createBlob() throws SQLException { return _c.createBlob(); }
	public Clob createClob() throws SQLException { return _c.createClob(); }
	public NClob createNClob() throws SQLException { return _c.createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return _c.createSQLXML(); }
	public Struct createStruct(String a0, Object[] a1) throws SQLException { return _c.createStruct(a0, a1); }
	public DatabaseMetaData getMetaData() throws SQLException { return _c.getMetaData(); }
	public CallableStatement prepareCall(String a0) throws SQLException { throw refused(); }
	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw refused(); }
	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw refused(); }
	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw refused(); }
	public SQLWarning getWarnings() throws SQLException { return _c.getWarnings(); }
	public Savepoint setSavepoint() throws SQLException { throw refused(); }
	public Savepoint setSavepoint(String a0) throws SQLException { throw refused(); }
	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException { return _c.getTypeMap(); }
	public Properties getClientInfo() throws SQLException { return _c.getClientInfo(); }
	public void abort(java.util.concurrent.Executor a0) throws SQLException { close(); }
	public void clearWarnings() throws SQLException { _c.clearWarnings(); }
	public void commit() throws SQLException { _c.commit(); }
	public void releaseSavepoint(Savepoint a0) throws SQLException { throw refused(); }
	public void rollback() throws SQLException { throw refused(); }
	public void rollback(Savepoint a0) throws SQLException { throw refused(); }
	public void setAutoCommit(boolean a0) throws SQLException { if (!a0) throw refused(); }
	public void setCatalog(String a0) throws SQLException { _c.setCatalog(a0); }
	public void setClientInfo(String a0, String a1) throws SQLClientInfoException { _c.setClientInfo(a0, a1); }
	public void setClientInfo(Properties a0) throws SQLClientInfoException { _c.setClientInfo(a0); }
	public void setHoldability(int a0) throws SQLException { _c.setHoldability(a0); }
	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException { _c.setNetworkTimeout(a0, a1); }
	public void setReadOnly(boolean a0) throws SQLException { _c.setReadOnly(a0); }
	public void setSchema(String a0) throws SQLException { _c.setSchema(a0); }
	public void setTransactionIsolation(int a0) throws SQLException { _c.setTransactionIsolation(a0); }
	public void setTypeMap(java.util.Map<String, Class<?>> a0) throws SQLException { _c.setTypeMap(a0); }
}
