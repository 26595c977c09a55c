package com.ralnoro.apps.citation.facade.webservices.server;

/**
 * A file published together with a report (its name and content), as the web service receives it.
 */
public class CompanionFile {

    private String filename;
    private byte[] data;

    /**
     * An empty object can be made and filled through the setters; the array is stored as passed,
     * not copied.
     */
    public CompanionFile() {
    }

    public CompanionFile(String filename, byte[] data) {
        this.filename = filename;
        this.data = data;
    }

    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
