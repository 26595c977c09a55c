package com.ralnoro.report.render.optimizer.management;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC connection used by the optimizer to create and drop its tables.
 */
public interface JDBCConnectionInterface
{
    ResultSet executeStatement(String statement) throws SQLException;

    /**
     * Declares no exception, so callers can close in a finally block without a catch.
     */
    void close();
}
