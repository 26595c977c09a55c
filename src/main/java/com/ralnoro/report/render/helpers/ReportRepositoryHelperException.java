package com.ralnoro.report.render.helpers;

import com.ralnoro.util.ChainedException;

/**
 * ReportRepositoryHelperException is the base class 
 * for all ReportRepositoryHelper exceptions. 
 *
 */
public class ReportRepositoryHelperException  extends ChainedException
{
     /**
      * Constructor. An instance will be created with the appropriate textual 
      * error message.
      * @param text Text message to be displayed when the exception object is 
      *             caught and displayed.
      */
     public ReportRepositoryHelperException(String text)
     {
          // Message-only form for failures detected here without an underlying exception.
          super(text);
     }

     /**
      * Constructor. An instance will be created with the class name of the
      * root cause as its message.
      * @param rootCause Root cause for the exception.
      */
     public ReportRepositoryHelperException(Throwable rootCause)
     {
          // The message is the root cause's class name, and rootCause must not be null or this
          // throws NullPointerException.
          super(rootCause, rootCause.getClass().getName());
     }

     /**
      * Constructor. An instance will be created with the appropriate textual 
      * error message.
      * @param rootCause Root cause for the exception.
      * @param text Text message to be displayed when the exception object is 
      *             caught and displayed.
      */
     public ReportRepositoryHelperException(Throwable rootCause, String text)
     {
          super(rootCause, text);
     }
}
