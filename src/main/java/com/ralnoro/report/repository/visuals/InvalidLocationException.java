package com.ralnoro.report.repository.visuals;

/** InvalidLocationException is thrown for an invalid location
 */
  public class InvalidLocationException extends Exception 
  {      
        /**
         * Carries no message.
         */
        public InvalidLocationException()
        {
               super();
        }
  }
