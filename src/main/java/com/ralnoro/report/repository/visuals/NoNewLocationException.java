package com.ralnoro.report.repository.visuals;

/** this class defines the NoNewLocationException
 *
 */

class NoNewLocationException extends Exception {
   /**
    * Carries no message.
    */
   public NoNewLocationException() {

   }
}
