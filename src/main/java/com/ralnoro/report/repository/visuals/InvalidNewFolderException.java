package com.ralnoro.report.repository.visuals;

/** this class handlles invalid folders selected to new folders
 *
 */

class InvalidNewFolderException extends Exception {
   /**
    * Prints the message as soon as the exception is created.
    */
   public InvalidNewFolderException(String message) {
	   super(message);
	   System.out.println(message);
   }
}
