/*
 * Parses a page's HTML file with the Swing HTML parser and collects the SRC value of every IMG tag
 * into a set, alongside the page name and file given at construction. Each getImages call reopens
 * and parses the file into a fresh set. The parser reports IMG through handleSimpleTag or
 * handleStartTag, and both feed scanForImgTag. Read or parse failures are logged to the session's
 * log instead of being thrown.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import com.ralnoro.apps.citation.util.Log;

/** Intermediate result of scanning a page: keeps the page name,
 *  the page's file and the set of images referenced on it.
 */
final class PageResult 
     extends HTMLEditorKit.ParserCallback
{
    /** DTD used by the HTML parser */
    private static final DTD _dtd;

    /**
     * Loads the html32 DTD once for all instances; if loading throws IOException, the trace is
     * printed and _dtd stays null.
     */
    static
    {
        DTD dtd = null;

        try
        {
            dtd = DTD.getDTD("html32");
            dtd.getElement("img");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        _dtd = dtd;
    }

    private File _file;
    private Set _images;
    private SessionScopeManager _sessionScopeManager;  // Logging
    private String _pageName;

    PageResult( final SessionScopeManager sessionScopeManager, 
                final File file,
                final String pageName)
    {
        _file = file;
        _sessionScopeManager = sessionScopeManager;
        _pageName = pageName;
    }

    final String getPageName()
    {
        return _pageName;
    }

    final File getPageLocation()
    {
        return _file;
    }

    final Set getImages()
    {
        try (final Reader htmlReader = new FileReader(_file))
        {
            // The set is replaced only after the reader opens, so if the file cannot be opened,
            // the previous call's set is returned, or null on the first call.
            _images = new HashSet();

            final DocumentParser parser = new DocumentParser(_dtd);
            // Passing true makes the parser ignore any charset declaration in the document.
            parser.parse(htmlReader,this,true);
        }
        catch (Exception e) // IOE, Security..., etc.
        {
            _sessionScopeManager.getLog(this).
                    log(Log.WARN,e);
        }

        return _images;
    }

    /** Parser callback for tags without content */
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) 
    {
        scanForImgTag(tag,attributes);
    }

    /** Collects the SRC of IMG tags; shared by
    *  handleSimpleTag and handleStartTag
    */
    private void scanForImgTag(HTML.Tag tag, MutableAttributeSet attributes)
    {
       // An IMG tag without SRC adds nothing, and repeated SRC values collapse into one set entry.
       if (tag == HTML.Tag.IMG) 
       {

           Object src = attributes.getAttribute(HTML.Attribute.SRC);

          if (src != null) 
          {
             _images.add(src.toString());
          }

       }

    }

    /** Parser callback for start tags */
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) 
    {
        scanForImgTag(tag,attributes); 
    }

    public String toString()
    {
        final StringBuffer rc = new StringBuffer();
        rc.append("Name ").append(_pageName);
        try
        {
            rc.append(" File ").append
                    (
                            _file.getCanonicalPath()
                    );
        }
        catch (IOException e)
        {
            // A canonical-path failure still yields a string, with the exception text appended.
            rc.append(" ERROR ACCESSING FILE").append(e);
        }

        return rc.toString();
    }

} // End of class
