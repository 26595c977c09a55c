/*
 * Base for the entries written to a descriptor properties file. It holds a URL string, an SBIPURL
 * built from it on first request, and a list of warning messages. Its write method emits the
 * warning lines, and subclasses then add their own line after them.
 */
package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.repository.SBIPURL;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public abstract class EntryDescriptor implements EntryDescriptorInterface {
    /**
     * Key fragments that EntryDescriptorList compares with the second dot-separated part of each
     * key when it reads a file.
     */
    public static final String directory = "directory";
    public static final String report    = "report";
    public static final String parm      = "parm";
    public static final String warning   = "WARNING";
        
    protected String _URL = null;
    protected SBIPURL _sbipURL = null;
    protected Vector warnings = new Vector();

    
    public EntryDescriptor() {
        super();
    }
    
    public EntryDescriptor(String URL) {
        super();
        _URL = URL;
    }
    
    public String getURL() {
        return _URL;
    }
    public void setURL(String URL) {
        _URL = URL;
    }   
    
    public SBIPURL getSBIPURL(){
        // Returns null while no URL is set; otherwise the SBIPURL is built on the first call and
        // the cached instance is returned afterwards.
        if (_URL != null && _sbipURL == null)
            _sbipURL = new SBIPURL(_URL);
        return _sbipURL;
    }
    
    public void addWarning(String warningMessage) {
        warnings.add(warningMessage);
    }
    
    public void write(Writer writer, String prefix) throws IOException {
        String nodePrefix = prefix;

        if (!warnings.isEmpty()) {
            // Example: prefix URL1 with warnings a and b writes "WARNING.URL1=a" and
            // "WARNING.URL1=b", one per line.
            nodePrefix = warning + "." + nodePrefix;
            for (java.util.Iterator iter = warnings.iterator(); iter.hasNext(); ) {
                String warningMessage = (String)iter.next();
                writer.write(nodePrefix + "=" + warningMessage + "\n");
            }
        }
    }
}
