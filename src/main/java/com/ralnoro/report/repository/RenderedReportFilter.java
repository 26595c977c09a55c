/*
 * Accepts file names whose extension, as FileExtensions.getExtension reports it, is pdf, htm or
 * html, and rejects names with no extension.
 */
package com.ralnoro.report.repository;

import java.io.File;
import java.io.FilenameFilter;

public class RenderedReportFilter implements FilenameFilter {
    public boolean accept( File dir, String name ) {
        String extension = ( FileExtensions.getExtension( name ) );
        if( extension != null ) {
            // equals is case-sensitive, so the outcome depends on the case getExtension returns.
            if( !( extension.equals( "pdf" ) ||
                   extension.equals( "htm" ) ||
                   extension.equals( "html" ) ) ){
                return( false );
            }
            return( true );
        }
        return( false );
    }
}
