package com.ralnoro.report.render.util;

import com.ralnoro.io.util.FileCleanup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams using byte copies.
 *  
 */

public class CopyUtil {
    /** The default copy buffer size. */
    public static final int BUFFER_SIZE = 4096;

    /**
     * Copies the stream into a temporary file.
     * @param is Input stream that will be copied.
     * @param prefix File prefix.
     * @param suffix File suffix.
     * @return File containing the copied stream.
     * @throws IOException
     */
    public static File copyStream2TempFile(InputStream is, String prefix, String suffix) throws IOException {
        //Get a temporary File
        File tempFile = File.createTempFile(prefix, suffix);
        // Registered for deletion before it is written, so the file is queued for cleanup even if
        // the copy fails.
        FileCleanup.getInstance().registerFileForDeletion(tempFile);

        //Copy bytes from input stream into file
        FileOutputStream os = new FileOutputStream(tempFile);
        copy(is, os);
        // Not reached if copy throws, so the file stream is then left open.
        os.close();
        return tempFile;
    }

    /**
     * Copies until end of stream and then flushes. The input is closed, but the output is left
     * open for the caller to close.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedOutputStream bos = new BufferedOutputStream(os);

        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        while ((bytesRead = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
            bos.write(buf, 0, bytesRead);
        }
        bos.flush();
        bis.close();
    }

}
