package com.ralnoro.report.repository.visuals;

/** this class defines the NoPasteEntryException
 *
 */

class NoPasteEntryException extends Exception {
   /**
    * Carries no message.
    */
   public NoPasteEntryException() {
		
   }
}
