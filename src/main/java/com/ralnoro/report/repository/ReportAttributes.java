/*
 * Holds a name and type pair, plus three shared type labels read from string resources.
 */
package com.ralnoro.report.repository;

public class ReportAttributes {

   /**
    * These labels load during class initialization, so a failure in RepositoryResource makes the
    * whole class fail to initialize.
    */
   public static final String Folder = RepositoryResource.getStringResource( "folderStr.txt" ); 
   public static final String Entry = RepositoryResource.getStringResource( "entryStr.txt" );
   public static final String Unknown = RepositoryResource.getStringResource( "unknownStr.txt" );

   private String fullName;
   private String type;

   /**
    * This constructor leaves both fields null.
    */
   public ReportAttributes() {
   }

   public ReportAttributes(String name, String type) {
      this.fullName = name;
      this.type = type;
   }

   public String GetName() {
      return fullName;
   }

   public String GetType() {
      return type;
   }
}
