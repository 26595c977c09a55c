package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;

/**
 * This exception is thrown whenever render encounters an error with the data
 */
public class DataException extends ReportRenderException
{
   /**
    * Wraps data failures in the render exception type so callers handle one exception family.
    */
   public DataException()
   {
      super();
   }

   public DataException(String s)
   {
      super(s);
   }

   /**
    * Keeps the underlying cause together with the localized message.
    */
   public DataException(Throwable exception, String s)
   {
      super(exception,s);
   }
}
