package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;

/**
 * Picks a streamer from the result set type code.
 */
public class ResultSetStreamerFactory
{
  /** Creates a ResultSetStreamingInterface implementation for the supplied ResultSetInterface
   * 
   * @param rsi to create the streamer for
   * @return a ResultSetStreamingInterface implementation, or null if the type is not supported
   */
  public static ResultSetStreamingInterface newResultSetStreamer(ResultSetInterface rsi) throws ExecutionException                                                  
  {
    RelationalResultSetStreamer rsStr = null;
    
    // Types 1 and 2 are streamed as relational data; any other type gives null, which callers must
    // check for.
    if( (rsi.getType() == 2 ) || (rsi.getType() == 1) )
    {
      rsStr = new RelationalResultSetStreamer();
    }
    else if( (rsi.getType() == 3) || (rsi.getType() == 0))
    {      
      // no streamer for these result set types
      rsStr = null;
    }
    
    return rsStr;
  }
}
