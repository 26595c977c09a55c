package com.ralnoro.apps.citation.facade.webservices;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The content of a file sent to or from the repository web service, as a stream.
 */
public class Attachment {

    private final InputStream _in;

    public Attachment(InputStream in) {
        // The stream is held as given. Whoever reads getIn consumes it for every holder.
        _in = in;
    }

    public Attachment(byte[] data) {
        // Null data gives an empty stream rather than a null one.
        this(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public InputStream getIn() {
        return _in;
    }
}
