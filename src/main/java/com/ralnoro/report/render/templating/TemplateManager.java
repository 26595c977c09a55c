/*
 * Gives report rendering a way to fill tokens in text templates while loading each template only
 * once per manager. Every public substitute overload finds a Template through a getTemplate
 * helper, which checks the per-instance cache and builds and stores a new Template on a miss. The
 * String overloads first pass the path through checkTemplateFile and then call the File overloads.
 * Null or blank inputs and unreadable files raise IllegalArgumentException with messages from RB,
 * while IOException from loading is wrapped in ReportRenderException.
 */
package com.ralnoro.report.render.templating;

import com.ralnoro.report.render.ReportRenderException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class TemplateManager
{
    /**
     * Maps a URL's toString or a File's canonical path to its loaded Template; the shown code only
     * adds entries and never removes them, so each template stays cached for the life of the
     * manager.
     */
    private Map _templateCache;
    
    public TemplateManager()
    {
        _templateCache = new HashMap();
    }
    
    public String substitute ( URL templateUrl, String token, String value )
    throws ReportRenderException
    {
        if ( templateUrl == null )
        {
            throw new IllegalArgumentException(
                    RB.getStringResource ( "TemplateManager.substitute.templateUrlError.exception.txt")
                    );
        }
        // Fetch it from cache, or create afresh
        Template template = null;
        // A failure here is either getCanonicalPath or the Template constructor throwing
        // IOException; both reach the caller as one ReportRenderException with the cause kept.
        try
        {
            template = getTemplate ( templateUrl );
        }
        catch ( IOException ioe )
        {
            throw new ReportRenderException (
                                               ioe, 
                                            RB.getStringResource ( "TemplateManager.substitute.templateRetrieveError.exception.txt"));
        }
        // The cached Template is reused for every later call with the same URL string, so a change
        // to the resource after its first load is not read again by this manager.
        return template.substitute ( token, value );
    }

    
    public String substitute ( String templateFile, String token, String value )
    throws ReportRenderException
    {
    	// Validation happens before any cache lookup, so a file deleted after it was cached still
    	// fails here with IllegalArgumentException rather than being served from the cache.
    	File templateF = checkTemplateFile(templateFile);
        return substitute( templateF, token, value );
    }
    
    public String substitute ( String templateFile, Map replacementTokens )
    throws ReportRenderException
    {
    	File templateF = checkTemplateFile(templateFile);
        return substitute( templateF, replacementTokens );
    }

    public File checkTemplateFile( String templateFile) {
    	String errorString;
    	// Trimming means a path of only spaces, such as "   ", is rejected like null or empty,
    	// with the same message the URL overloads use.
    	if ( templateFile == null || templateFile.trim().length() == 0 )
        {
            throw new IllegalArgumentException (
                        RB.getStringResource ( "TemplateManager.substitute.templateUrlError.exception.txt"));
        }
        File templateF = new File ( templateFile );

        if ( templateF == null )
        {
        	errorString = RB.getStringResource ( "TemplateManager.substitute.cannotCreateFile.exception.fmt.txt");
        	throw new IllegalArgumentException(MessageFormat.format(errorString,
                                                    new String [] 
                                                               { templateFile }));
        }
        // The existence and readability checks put the absolute path into the message, so a
        // relative input such as "t.txt" is reported with the working directory prefixed.
        if ( ! templateF.exists() )
        {
        	errorString = RB.getStringResource ( "TemplateManager.substitute.fileNotExist.exception.fmt.txt");
            throw new IllegalArgumentException( MessageFormat.format(errorString,
                                                    new String [] { templateF.getAbsolutePath()}));
        }
        if ( ! templateF.canRead() )
        {
        	errorString = RB.getStringResource ( "TemplateManager.substitute.fileCannotRead.exception.fmt.txt");
            throw new IllegalArgumentException( MessageFormat.format(errorString,
                                                    new String [] {templateF.getAbsolutePath()}));
        }
        return templateF ;
    }
    
    public String substitute ( File templateFile, String token, String value )
    throws ReportRenderException
    {
        if ( templateFile == null )
        {
            throw new IllegalArgumentException ( RB.getStringResource ( "TemplateManager.substitute.templateUrlError.exception.txt"));
        }
        // Fetch it from cache, or create afresh
        Template template = null;
        try
        {
            template = getTemplate ( templateFile );
        }
        catch ( IOException ioe )
        {
            throw new ReportRenderException ( ioe, 
                                            RB.getStringResource ( "TemplateManager.substitute.templateRetrieveError.exception.txt"));
        }
        // Same flow as the URL version, except that the cache key is the file's canonical path.
        return template.substitute ( token, value );        
    }

    public String substitute ( URL templateUrl, Map replacementTokens )
    throws ReportRenderException
    {
        if ( templateUrl == null )
        {
            throw new IllegalArgumentException ( RB.getStringResource ( "TemplateManager.substitute.templateUrlError.exception.txt"));
        }
        // Fetch it from cache, or create afresh
        Template template = null;
        try
        {
            template = getTemplate ( templateUrl );
        }
        catch ( IOException ioe )
        {
            throw new ReportRenderException ( ioe, 
                                            RB.getStringResource ( "TemplateManager.substitute.templateRetrieveError.exception.txt"));
        }
        // The whole map of token-to-value pairs is handed to the Template in one call, rather than
        // one substitution per token.
        return template.substitute ( replacementTokens );
    }
    
    public String substitute ( File templateFile, Map replacementTokens )
    throws ReportRenderException
    {
        if ( templateFile == null )
        {
            throw new IllegalArgumentException ( RB.getStringResource ( "TemplateManager.substitute.templateUrlError.exception.txt"));
        }
        // Fetch it from cache, or create afresh
        Template template = null;
        try
        {
            template = getTemplate ( templateFile );
        }
        catch ( IOException ioe )
        {
            throw new ReportRenderException ( ioe, 
                                            RB.getStringResource ( "TemplateManager.substitute.templateRetrieveError.exception.txt"));
        }
        return template.substitute ( replacementTokens );
    }
        
    private Template getTemplate ( URL templateUrl )
    throws IOException
    {
        // The key is the URL's text form, so two URLs naming the same resource but written
        // differently, for example with and without a trailing slash, load and cache separate
        // Templates.
        Template template = (Template) _templateCache.get ( 
                                                            templateUrl.toString() );
        if ( template == null )
        {
            // Create
            template = new Template ( templateUrl );
            _templateCache.put ( templateUrl.toString(), template );
        }
        return template;
    }

    private Template getTemplate ( File templateFile )
    throws IOException
    {
        // Keying by canonical path makes "dir/../t.txt" and "t.txt" in the same working directory
        // share one cache entry; getCanonicalPath is called again for the put, so a path that
        // resolves differently between the two calls would be stored under the second result.
        Template template = (Template) _templateCache.get ( 
                                                            templateFile.getCanonicalPath() );
        if ( template == null )
        {
            // Create
            template = new Template ( templateFile );
            _templateCache.put ( templateFile.getCanonicalPath(), template );
        }
        return template;
    }
}
