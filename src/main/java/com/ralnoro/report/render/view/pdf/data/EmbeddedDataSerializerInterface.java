package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * An interface that defines the methods used to produce a serialized representation of embedded data.
 *
 */
public interface EmbeddedDataSerializerInterface
{
  /**
   * Charset of the final serialized XML written to the caller's stream.
   */
  public static final String ENCODING = "UTF-8";
  
  /**
   * The implementing class should serialize p_resultSet into the output stream using the name p_rdmName.
   * 
   * @param outputStream
   *          the outputStream to write the serialized data to.
   * @param p_rdmName
   *          the name that will be associated with the data.
   * @param p_resultSet
   *          the result set that holds the data.
   * @throws ExecutionException 
   * @throws SQLException 
   * @throws IOException 
   */
  public void write(OutputStream outputStream, String p_rdmName, ResultSetInterface p_resultSet) throws ExecutionException, SQLException, IOException;
}
