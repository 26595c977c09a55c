package com.ralnoro.apps.citation.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream that can write into a buffer it is given, so that the owner of the
 * buffer reads what was written without a copy. Writing past the given buffer's length makes the
 * stream move to a larger buffer of its own.
 */
public class SharableByteArrayOutputStream extends ByteArrayOutputStream {

    public SharableByteArrayOutputStream() {
        super();
    }

    public SharableByteArrayOutputStream(byte[] buffer) {
        super(0);
        // super(0) allocates nothing. count starts at 0, so writing begins at index 0 of the given
        // array.
        buf = buffer;
    }
}
