package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.strategies.sas.report.xml.EmbeddedDataColumn;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Streams a relational java.sql.ResultSet as Variables metadata followed by a ValuesList of rows.
 */
public class RelationalResultSetStreamer extends AbstractResultSetStreamer
{
  /** Cached instance */
  private ResultSetMetaData _resultSetMetaData = null;
  
  /**
   * Initializes the column meta data.
   * 
   * @param resultSetMetaData
   * @param columnIndex 1 offseted column index
   * @return the column description
   * @throws SQLException
   */
  private EmbeddedDataColumn createColumn(ResultSetMetaData resultSetMetaData, int columnIndex) throws SQLException
  {
    EmbeddedDataColumn column = new EmbeddedDataColumn();
    
    column.setName(resultSetMetaData.getColumnName(columnIndex));
    column.setLabel(resultSetMetaData.getColumnLabel(columnIndex));
    column.setEncoding("text");

    // only DOUBLE columns are numeric, everything else is a string
    switch(resultSetMetaData.getColumnType(columnIndex)) 
    {
      // Only SQL DOUBLE is marked Numeric; integers, decimals and dates are written as String.
      case Types.DOUBLE:
        column.setType("Numeric");
        break;
      default:
        column.setType("String");
    }
    
    return column;
  }
  
  /**
   * Writes the metadata of the columns held in {@link #_resultSetMetaData} as Variable elements.
   * 
   * @param wr
   *          a Writer to stream the data into
   * @throws IOException 
   * @throws SQLException 
   * 
   */
  private void writeMetadata(Writer wr) throws IOException, SQLException
  {
    int columnCount = _resultSetMetaData.getColumnCount();
    
    wr.write("<Variables>\n");
    
    for (int i = 1; i <= columnCount; i++) 
    {
      EmbeddedDataColumn edc = createColumn(_resultSetMetaData, i);
      
      String encoding = edc.getEncoding();
      String label    = edc.getLabel();
      String name     = edc.getName();
      String type     = edc.getType();
      String sasFormat= edc.getSASFormat();
      
      StringBuffer stringBuffer = new StringBuffer();
        // Falls back to "Text" when the column has no encoding.
        if ((encoding== null) || (encoding.length() == 0))
        {
          encoding = "Text";
        }
        
        stringBuffer.append("<Variable encoding=\"");
        stringBuffer.append(AbstractResultSetStreamer.normalize(encoding));
        stringBuffer.append("\" label=\"");
        stringBuffer.append(AbstractResultSetStreamer.normalize(label) );
        stringBuffer.append("\" name=\"");
        stringBuffer.append(AbstractResultSetStreamer.normalize(name));
        stringBuffer.append("\" type=\"");
        stringBuffer.append(AbstractResultSetStreamer.normalize(type) );
        stringBuffer.append("\"");
        
        // SASFormat is written only when it is non-empty.
        if ((sasFormat != null) && (sasFormat.length() > 0) )
        {
          stringBuffer.append(" SASFormat=\"");
          stringBuffer.append(AbstractResultSetStreamer.normalize(sasFormat));
          stringBuffer.append("\"");
        }
        
        stringBuffer.append("/>\n");
      
      wr.write(stringBuffer.toString());
    }
  
    wr.write("</Variables>\n");
  }

  /**
   * Produces an XML representation of the values of the result set.
   * 
   * @param wr
   *          a Writer to stream the data into.
   * @param rs
   *          the result set holding the values.
   * @throws IOException 
   * @throws SQLException 
   */
  private void writeData(Writer wr, ResultSet rs) throws IOException, SQLException
  {
    
    // The count is unknown until all rows are read, so a placeholder is written and replaced
    // later.
    wr.write("<ValuesList valuesCount=\"${VALUECOUNT}\">\n");
    
    int columnCount = _resultSetMetaData.getColumnCount();

    while (rs.next())
    {
      // The count adds to any earlier total because it is never reset, so reusing an instance
      // carries the old count over.
      setValuesCount(getValuesCount() + 1);
      
      // row scope
      wr.write("<Values>\n");

      for(int colIndex = 1; colIndex <= columnCount; colIndex++)
      {
        String value = rs.getString(colIndex);
        
        wr.write("<Value");

        // An SQL NULL is marked missing="." and written as an empty element.
        if (rs.wasNull()) 
        {
          wr.write(" missing=\".\"");
        }
        
        wr.write(">");
        
        if(value!=null)
        {
          wr.write(AbstractResultSetStreamer.normalize(value));
        }
        
        wr.write("</Value>\n");
      }

      // end of row
      wr.write("</Values>\n");
    }
      
    // back to the global scope
    wr.write("</ValuesList>\n");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.render.view.pdf.data.ResultSetStreamingInterface#write(java.io.Writer,
   * com.ralnoro.iquery.execution2.ResultSetInterface)
   */
  public void write(Writer wr, ResultSetInterface rsi) throws IOException, SQLException, ExecutionException
  {
    wr.write("<EmbeddedData>\n");

    // A null result set still gives an empty EmbeddedData element.
    if(rsi!=null)
    {
      ResultSet rs = (ResultSet)rsi.getResultSet();
      _resultSetMetaData = rs.getMetaData();
      
      // write metadata
      writeMetadata(wr);
  
      // write data
      writeData(wr, rs);
    }

    wr.write("</EmbeddedData>\n");
  }
}
