/*
 * Writes a directory entry as properties lines: first any warnings from EntryDescriptor, then
 * prefix.directory=URL. When no URL is set, the key gets a WARNING prefix and the value is empty.
 */
package com.ralnoro.report.render.batch.core;

import java.io.IOException;
import java.io.Writer;

public class DirectoryDescriptor extends EntryDescriptor {
    
    public DirectoryDescriptor() {
        super();
    }
    
    public DirectoryDescriptor(String URL) {
        super(URL);
    }

    public void write(Writer writer, String prefix) throws IOException {
        super.write(writer, prefix);
        String nodePrefix = prefix;
        
        // Example: prefix URL2 with no URL writes "WARNING.URL2.directory=" followed by a newline.
        if (_URL == null) {
            nodePrefix = warning + "." + nodePrefix;
            writer.write(nodePrefix + "." + directory + "=");
        }
        else
            writer.write(nodePrefix + "." + directory + "=" + getSBIPURL());
        writer.write("\n");
    }    
}
