package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

/** InputStreamException is thrown when an input stream is not set up properly
  */
  public class InputStreamException extends Exception 
  {
        public InputStreamException()
        {
                // Printing the localized message is part of creating the exception, so it happens
                // even when no one catches it.
                System.out.println(RepositoryResource.getStringResource("inputerr.txt"));
        }
  }
