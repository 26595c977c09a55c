package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.repository.SBIPURL;

import java.io.IOException;
import java.io.Writer;

public interface EntryDescriptorInterface {
    
    public String getURL();
    public void setURL(String URL);
    public SBIPURL getSBIPURL();
    
    public void addWarning(String warning);
    
    /**
     *
     * @param writer A writer that fragments are written to
     * @param prefix
     * @throws IOException when write error occurs via it's writer
     */
    public abstract void write(Writer writer, String prefix) throws IOException;
}
