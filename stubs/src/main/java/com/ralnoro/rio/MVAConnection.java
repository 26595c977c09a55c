// Stand-in for the platform's rio: a JDBC connection over a workspace server; there is no SQL engine in this stand-in, so none can be opened.
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IWorkspace;
import java.sql.*;
import java.util.Properties;

public class MVAConnection implements Connection {
	/** Refused: this stand-in has no SQL engine behind the workspace. */
	public MVAConnection(IWorkspace workspace, Properties properties) throws SQLException {
		throw new SQLException("No SQL engine is available behind the workspace in this stand-in.");
	}
	private static SQLException closed() { return new SQLException("connection is not open"); }

	public <T> T unwrap(Class<T> a0) throws SQLException { throw closed(); }
	public String getCatalog() throws SQLException { throw closed(); }
	public String getClientInfo(String a0) throws SQLException { throw closed(); }
	public String getSchema() throws SQLException { throw closed(); }
	public String nativeSQL(String a0) throws SQLException { throw closed(); }
	public boolean getAutoCommit() throws SQLException { throw closed(); }
	public boolean isClosed() { return true; }
	public boolean isReadOnly() throws SQLException { throw closed(); }
	public boolean isValid(int a0) throws SQLException { throw closed(); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { throw closed(); }
	public int getHoldability() throws SQLException { throw closed(); }
	public int getNetworkTimeout() throws SQLException { throw closed(); }
	public int getTransactionIsolation() throws SQLException { throw closed(); }
	public java.sql.Array createArrayOf(String a0, Object[] a1) throws SQLException { throw closed(); }
	public java.sql.Blob createBlob() throws SQLException { throw closed(); }
	public java.sql.CallableStatement prepareCall(String a0) throws SQLException { throw closed(); }
	public java.sql.CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw closed(); }
	public java.sql.CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw closed(); }
	public java.sql.Clob createClob() throws SQLException { throw closed(); }
	public java.sql.DatabaseMetaData getMetaData() throws SQLException { throw closed(); }
	public java.sql.NClob createNClob() throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0) throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw closed(); }
	public java.sql.PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw closed(); }
	public java.sql.SQLWarning getWarnings() throws SQLException { throw closed(); }
	public java.sql.SQLXML createSQLXML() throws SQLException { throw closed(); }
	public java.sql.Savepoint setSavepoint() throws SQLException { throw closed(); }
	public java.sql.Savepoint setSavepoint(String a0) throws SQLException { throw closed(); }
	public java.sql.Statement createStatement() throws SQLException { throw closed(); }
	public java.sql.Statement createStatement(int a0, int a1) throws SQLException { throw closed(); }
	public java.sql.Statement createStatement(int a0, int a1, int a2) throws SQLException { throw closed(); }
	public java.sql.Struct createStruct(String a0, Object[] a1) throws SQLException { throw closed(); }
	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException { throw closed(); }
	public java.util.Properties getClientInfo() throws SQLException { throw closed(); }
	public void abort(java.util.concurrent.Executor a0) throws SQLException { throw closed(); }
	public void clearWarnings() throws SQLException { throw closed(); }
	public void close() { }
	public void commit() throws SQLException { throw closed(); }
	public void releaseSavepoint(java.sql.Savepoint a0) throws SQLException { throw closed(); }
	public void rollback() throws SQLException { throw closed(); }
	public void rollback(java.sql.Savepoint a0) throws SQLException { throw closed(); }
	public void setAutoCommit(boolean a0) throws SQLException { throw closed(); }
	public void setCatalog(String a0) throws SQLException { throw closed(); }
	public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(java.util.Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setHoldability(int a0) throws SQLException { throw closed(); }
	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException { throw closed(); }
	public void setReadOnly(boolean a0) throws SQLException { throw closed(); }
	public void setSchema(String a0) throws SQLException { throw closed(); }
	public void setTransactionIsolation(int a0) throws SQLException { throw closed(); }
	public void setTypeMap(java.util.Map<String, Class<?>> a0) throws SQLException { throw closed(); }
}
