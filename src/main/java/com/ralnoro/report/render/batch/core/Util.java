package com.ralnoro.report.render.batch.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility routines for dealing with core objects common to the batch rendering
 * utility
 */
public class Util
{
    /**
     * Implementation of the java.util.Properties#load routine that preserves ordering
     * (ie when the properties are stored the ordering does not change).
     * 
     * @param reader Resource reader to load the data
     * @return Map of Property name and values
     * @throws IOException
     */
    public static Map readProperties(Reader reader) throws IOException
    {
        // Create a BufferedReader to read the file line by line
        BufferedReader in = new BufferedReader(reader);
        // LinkedHashMap keeps file order. A duplicate key keeps its first position but takes the
        // last value.
        final Map loadedMap = new LinkedHashMap();

        String line = null;
        try {
            // Loop thru all the lines in the input stream
            while ((line = in.readLine()) != null) {
                
                // Strip off any space, tab, newline characters  
                line = line.trim();

                // Skip any line that is a comment or is less than one character
                if ( (line.length() > 0) && (line.charAt(0) != '#') ){

                    // without an '=' the whole line is the key
                    String key = line;
                    String value = "";
                    
                    // find the '=' in the line
                    int pos_eq = line.indexOf('=');

                    // Check to see if there and '=' present and parse the data if found
                    if (pos_eq >= 0) {
                        // Key and value are not trimmed around '=', so "a = b" gives the key "a "
                        // and the value " b".
                        key = line.substring(0, pos_eq);
                        // If there is data following the equals sign check to see if its a value
                        if (pos_eq < line.length()) {
                            value = line.substring(pos_eq+1);
                        }
                    }
                    
                    // Add the tag and value to the Map
                    if (key != null) {
                        loadedMap.put(key, value);
                    }
                }
            }
        } finally {
         
            // close the stream
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
            
        } 
        
        return loadedMap;
    } 
}
