package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.SQLException;

/**
 * An interface that defines the methods used to stream a {@link ResultSetInterface} out in an XML format.
 *
 */
public interface ResultSetStreamingInterface
{
  /**
   * Creates a nice, pretty XML representation of the data contained in a
   * ResultSet and streams it into an OutputStream - no writer.
   * 
   * @param os
   *          the outputStream to stream the data to.
   * @param rsi
   *          the result set containing the data.
   * @throws ExecutionException 
   * @throws IOException 
   * @throws SQLException 
   */
  public void write(OutputStream os, ResultSetInterface rsi) throws ExecutionException, IOException, SQLException;

  /**
   * Creates a nice, pretty XML representation of the data contained in a ResultSet into a writer.
   * 
   * @param writer
   * @param rsi
   * @throws IOException
   * @throws SQLException
   * @throws ExecutionException 
   */
  public void write(Writer writer, ResultSetInterface rsi) throws IOException, SQLException, ExecutionException;
  
  /**
   * gets the number of rows (records, tuples) from last call to {@link #write}
   * @return int number of records in the output
   */
  public int getValuesCount();
}
