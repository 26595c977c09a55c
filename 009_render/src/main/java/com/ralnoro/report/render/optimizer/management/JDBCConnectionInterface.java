package com.ralnoro.report.render.optimizer.management;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DESC
 */
public interface JDBCConnectionInterface
{
    ResultSet executeStatement(String statement) throws SQLException;

    void close();
}
