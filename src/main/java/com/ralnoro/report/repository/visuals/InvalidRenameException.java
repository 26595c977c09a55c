package com.ralnoro.report.repository.visuals;

/**This class handlles rename operations in invalid locations
*/

class InvalidRenameException extends Exception {
   /**
    * Prints the message as soon as the exception is created.
    */
   public InvalidRenameException(String message) {
	   super(message);
	   System.out.println(message);
   }
}
