package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

/**Class thrown when there is no current repository service available
*/
  public class NoRepositoryServiceException extends Exception 
  {
        public NoRepositoryServiceException()
        {
                // Printing the localized message is part of creating the exception; the exception
                // itself carries no message.
                System.out.println(RepositoryResource.getStringResource("noServiceErr.txt"));
        }
  }
