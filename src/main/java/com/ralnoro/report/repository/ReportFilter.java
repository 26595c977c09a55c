/*
 * Implements RepositoryFilter by testing the extension of the entry's name.
 */
package com.ralnoro.report.repository;

//-----------------------------------------------------------------
//
//    Accepts only report definition entries (xml or erp extension).
//
//-----------------------------------------------------------------
public class ReportFilter implements RepositoryFilter {

    /**
     * entryObject must not be null, since getName is called on it at once.
     */
    public boolean accept(EntryInterface entryObject) {
        String name = entryObject.getName();
        String extension = FileExtensions.getExtension(name);
        
        if(extension != null) {
           // equals is case-sensitive, so a name such as "a.XML" passes only if getExtension
           // returns lower case.
           if( !(extension.equals("xml") ||
               extension.equals("erp"))) {
               return( false );
           } 
           return( true );
        }
        return(false);
    }
}
