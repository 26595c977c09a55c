/*
 * Holds four fields of a report description (description, keywords, type and read-only flag) as
 * string Properties, copied from a ReportDescription on construction and written back by
 * updateDescriptionsMetadata. save and load move those properties to and from a file in the
 * java.util.Properties text format, so a description can be captured, stored, reloaded and applied
 * later.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * An implementation of a Memento to hold data from one report's Description
 * metadata as properties that can be saved to and loaded from a file.
 *
 * @see ReportDescription
 */
public class ReportDescriptionMemento {

    public static final String DESCRIPTION = "description";
    public static final String KEYWORDS = "keywords";
    public static final String TYPE = "type";
    public static final String READ_ONLY = "readonly";

    private Properties _properties;

    public ReportDescriptionMemento() {
        _properties = new Properties();
    }

    public ReportDescriptionMemento(ReportDescription rd) {
        // Properties.setProperty rejects null values with NullPointerException, so every getter
        // used in resetProperties must return a non-null string.
        resetProperties(rd);
    }

    private void resetProperties(ReportDescription rd) {
        _properties = new Properties();
        _properties.setProperty(DESCRIPTION, rd.getDescription());
        _properties.setProperty(KEYWORDS, rd.getKeywordsAsStr());
        _properties.setProperty(TYPE, rd.getType());
        _properties.setProperty(READ_ONLY, rd.isReadOnlyAsStr());
    }

    public void updateDescriptionsMetadata(ReportDescription rd) {

        // Missing keys become "" for description, keywords and type, so applying an empty memento
        // clears those three fields.
        rd.setDescription(_properties.getProperty(DESCRIPTION, ""));

        try {
            // A keyword failure is dropped so the remaining fields still get applied.
            rd.setKeywords(_properties.getProperty(KEYWORDS, ""));
        } catch (CitationRepositoryException e) {
            // ignore this error
        }

        rd.setType(_properties.getProperty(TYPE, ""));

        String readonly = _properties.getProperty(READ_ONLY);
        // The read-only flag changes only when the key holds a non-empty value; loading a file
        // without "readonly" leaves the report's current flag untouched.
        if (CommonUtils.isNotEmpty(readonly)) {
            rd.setReadOnly(CommonUtils.asBool(readonly, false));
        }
    }

    public void save(File file) throws IOException {
        FileOutputStream outstream = new FileOutputStream(file);
        _properties.store(outstream, "metadata for " + file.getName());
        outstream.close();
    }

    public void load(File file) throws IOException {
        FileInputStream instream = new FileInputStream(file);
        // A fresh Properties replaces the old one, so keys absent from the file keep no earlier
        // values.
        _properties = new Properties();
        _properties.load(instream);
        try {
            instream.close();
        } catch (IOException e) { } // NOPMD
    }

    public String toString() {
        return "ReportDescriptionMemento: current values: " + _properties;
    }

}
