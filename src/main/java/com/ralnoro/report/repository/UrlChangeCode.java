package com.ralnoro.report.repository;

 /**
  * Class indicating the type of URL change.
  */
 public class UrlChangeCode {

    /**
     * Indicates that one or more URLs have been deleted.
     */
    public static final UrlChangeCode DELETE = new UrlChangeCode("DELETE");
    /**
     * Indicates that a URL has been renamed
     */
    public static final UrlChangeCode RENAME = new UrlChangeCode("RENAME");

     /**
      * The code for this change type
      */
    private String myCode;


    /**
     * Private constructor used to declare pre-allocated codes.
     * @param code the initial value of the code
     */
    private UrlChangeCode( String code) {
       // Only DELETE and RENAME exist. With no equals method, instances are compared by identity.
       myCode = code;
    }



    /**
     * Get a string description of the value
     * @return string containing a human-readable description of the change
     */
    @Override
    public String toString(){
        return myCode;
    }

 }
