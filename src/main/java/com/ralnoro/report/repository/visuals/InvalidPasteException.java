package com.ralnoro.report.repository.visuals;

/** this class handlles invalid folders selected in which objects are pasted
 *
 */

class InvalidPasteException extends Exception {
   /**
    * Prints the message as soon as the exception is created.
    */
   public InvalidPasteException(String message) {
		super(message);
		System.out.println(message);
   }
}
