/*
 * Reads a properties file into an ordered list of report and directory descriptors and writes such
 * a list back out. Keys look like URLn.report, URLn.directory and URLn.parm.promptName, plus one
 * LOCALE key. Parsing groups keys by their first part, creates each descriptor when its prefix is
 * first met, and then moves the descriptors into _list in that order. Writing prints a comment
 * header and the locale, then renumbers every entry in _list.
 */
package com.ralnoro.report.render.batch.core;

import com.ralnoro.iquery.util.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.util.FileEncoding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EntryDescriptorList {
    /**
     * When reading, this is matched without regard to case. When writing, it is followed by a
     * counter that starts at 1, so entries read as URL7 and URL9 are written back as URL1 and
     * URL2.
     */
    private static final String PREFIX = "URL";
    private static final String LINEBREAK = "\n";
    private static final String LOCALE_STRING = "LOCALE";

    /**
     * Maps each key prefix to its descriptor during parsing. _order records the prefixes in the
     * order they are first met, so the list does not follow the map's own ordering.
     */
    private Map _entryDescriptors = null;
    private List _order = null;
    private Locale _locale = Locale.getDefault();
    /**
     * The entries that write and iterator walk; parsing and the add methods both append to it.
     */
    private ArrayList _list = new ArrayList();

    public void readReportDescriptorsFromFile(File file) throws FileNotFoundException, GenerationException {
        // Each read starts a fresh map and order, but _list is not cleared, so entries from
        // earlier reads or adds stay in front of the new ones.
        _entryDescriptors = new HashMap();
        _order = new LinkedList();
        
        Map toParse = null;
        
        Reader reader = null;
        try {
            reader = FileEncoding.getReader(file);
            toParse = Util.readProperties(reader);
        } catch (IOException e) {
            String[] data = new String[] { file.toString() }; 
            // Logs the failure, then rethrows it as a GenerationException whose message carries
            // the file name.
            Logger.error(RenderTextResourceBundle.getMessageString("ReportDescriptorList.readReportDescriptorsFromFile.IOE.logging.fmt.txt", data), this.getClass(), e);
            throw new GenerationException(e, RenderTextResourceBundle.getMessageString("ReportDescriptorList.readReportDescriptorsFromFile.IOE.fmt.txt", data));
        } finally {
            if (reader != null)
                try {
                    // The reader is closed on both the success and the failure path; errors from
                    // close are ignored.
                    reader.close();
                } catch (IOException ex) {
                    // no-op, there isn't really anything else that can be done
                }
        }

        // When no map is returned, nothing is parsed and _list is unchanged.
        if (toParse != null)
            parseDescriptors(toParse);
    }

    private void parseDescriptors(Map toParse) {
         
        for(Iterator iter = toParse.entrySet().iterator(); iter.hasNext();) {
            Map.Entry me = (Map.Entry)iter.next();

            String key = (String)me.getKey();

            String value = (String)me.getValue();
            // The dot is escaped because split takes a regex. Example: "URL3.parm.Region=East"
            // gives prefix URL3, type parm and prompt name Region.
            String[] keyParts = key.split("\\.");

            String prefix = keyParts[0];
 
            // Case is ignored only for this test; the prefix is stored in its original case, so
            // url1 and URL1 become separate entries.
            if (prefix.toUpperCase().startsWith(PREFIX)) {
                
                // A key that has only a prefix, or whose second part is not report, directory or
                // parm, is skipped.
                if (keyParts.length > 1) {
                    String keyType = keyParts[1];
    
                    if (keyType.equals(EntryDescriptor.report))
                        getReportDescriptorByPrefix(prefix).setURL(value);
                    else if(keyType.equals(EntryDescriptor.directory))
                        getDirectoryDescriptorByPrefix(prefix).setURL(value);
                    else if(keyType.equals(EntryDescriptor.parm)) {
                        // A parm key with no prompt name is ignored. Otherwise the factory builds
                        // a descriptor from the name and the raw value and attaches it to the
                        // report for this prefix.
                        if (keyParts.length > 2) {
                            String promptName = keyParts[2];
        
                            PromptDescriptor descriptor = PromptDescriptorFactory.newPromptDescriptor(promptName, value);
                            getReportDescriptorByPrefix(prefix).addParameter(promptName, descriptor);
                        }
                    }
                }
            }
            else if (prefix.startsWith(LOCALE_STRING)){
                // the value will be the language code (such as en_US)
                String[] localeParts = value.split("_", 3);
                // The split limit is 3, so "de" becomes Locale("de") and "en_US" becomes
                // Locale("en","US"). In "ja_JP_JP_x", the variant keeps everything after the
                // second underscore: "JP_x".
                if (localeParts.length == 1)
                    setLocale(new Locale(value));
                else if (localeParts.length == 2)
                    setLocale(new Locale(localeParts[0], localeParts[1]));
                else
                    setLocale(new Locale(localeParts[0], localeParts[1], localeParts[2]));
            }
        }
        
        // This runs after every key has been seen, so a descriptor is fully populated before it is
        // added to _list.
        for (Iterator iter = _order.iterator(); iter.hasNext(); ) {
            String reportDescriptorName = (String) iter.next();
            _list.add(_entryDescriptors.get(reportDescriptorName));
        }
    }

    /**
     * Gets the existing ReportDescriptor, or creates a new one if none existed.
     * @param key any string that describes this ReportDescriptor, will be a prefix for any 
     *            associated properties such as parameters
     * @return the ReportDescriptor existing or just created
     */
    private ReportDescriptor getReportDescriptorByPrefix(String key) {
        ReportDescriptor reportDescriptor = null;
        // Creating a new entry also appends its prefix to _order, which fixes its position in the
        // written output.
        if (_entryDescriptors.containsKey(key))
            reportDescriptor = (ReportDescriptor)_entryDescriptors.get(key);
        else {
            reportDescriptor = new ReportDescriptor();
            _entryDescriptors.put(key, reportDescriptor);
            _order.add(key);
        }
        return reportDescriptor;
    }

    /**
     * Gets the existing DirectoryDescriptor, or creates a new one if none existed.
     * @param key any string that describes this DirectoryDescriptor, will be a prefix for any 
     *            associated properties
     * @return the DirectoryDescriptor existing or just created
     */
    private DirectoryDescriptor getDirectoryDescriptorByPrefix(String key) {
        DirectoryDescriptor reportDescriptor = null;
        // The cast requires that this prefix was first created for a directory key; if the prefix
        // already holds a ReportDescriptor, a ClassCastException is thrown.
        if (_entryDescriptors.containsKey(key))
            reportDescriptor = (DirectoryDescriptor)_entryDescriptors.get(key);
        else {
            reportDescriptor = new DirectoryDescriptor();
            _entryDescriptors.put(key, reportDescriptor);
            _order.add(key);
        }
        return reportDescriptor;
    }    

    public void addEntryDescriptor(EntryDescriptorInterface descriptor) {
        // Added entries carry no prefix of their own; write numbers them by their position in
        // _list.
        _list.add(descriptor);
    }

    /**
     * Example: with locale en_US and two entries, the output is the two comment lines, a blank
     * line, "LOCALE=en_US", another blank line, then the lines for URL1 and URL2.
     */
    public void write(Writer toWriteTo) throws IOException {
        StringBuffer desc = new StringBuffer();
        desc.append("# Prompt values in an extracted list will be formatted according to the Locale at the extraction time.");
        desc.append(LINEBREAK);
        desc.append("# An exception is Prompts of type Date which always should be in ddMMMyyyy format, with en_US Locale.");
        desc.append(LINEBREAK);
        desc.append(LINEBREAK);
        desc.append(LOCALE_STRING); 
        desc.append("=");
        desc.append(_locale.toString());
        desc.append(LINEBREAK);
        desc.append(LINEBREAK);
        
        toWriteTo.write(desc.toString());

        int counter = 1;
        for (Iterator iter = _list.iterator(); iter.hasNext();) {
            EntryDescriptorInterface descriptor = (EntryDescriptorInterface) iter.next();

            // Each descriptor writes its own lines under the prefix it is given here.
            descriptor.write(toWriteTo, PREFIX + counter);
            counter++;
        }
    }

    public Iterator iterator() {
        return _list.iterator();
    }
    
    public void addAllEntryDescriptors(EntryDescriptorList arr) {
        // Copies references to the other list's entries into this one; the other list's locale is
        // not copied.
        Iterator iter = arr.iterator();
        
        while(iter.hasNext())
            _list.add(iter.next());
    }
    
    public Locale getLocale() {
        // The JVM default locale unless a LOCALE key was parsed or setLocale was called.
        return _locale;
    }
    
    public void setLocale(Locale locale) {
    	this._locale = locale;
    }
}
