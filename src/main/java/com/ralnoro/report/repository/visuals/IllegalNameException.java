package com.ralnoro.report.repository.visuals;

/** this class defines the illegal name exception
 *
 */

class IllegalNameException extends Exception {
   /**
    * Carries no message.
    */
   public IllegalNameException() {

   }
}
