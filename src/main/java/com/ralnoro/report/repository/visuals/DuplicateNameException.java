package com.ralnoro.report.repository.visuals;

/** this class defines the duplicate name exception
 *
 */

class DuplicateNameException extends Exception {
   /**
    * Signals a name that already exists.
    */
   public DuplicateNameException() {

   }
}
