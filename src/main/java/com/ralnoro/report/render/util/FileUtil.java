package com.ralnoro.report.render.util;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.render.RendererLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Text helpers always read and write in UTF-8, regardless of the platform default.
 */
public class FileUtil {
    private static final String FILE_ENCODING = "UTF-8";
    private static final int BUFFER_SIZE = 4096;

    public static synchronized File createTempDirectory(String prefix) throws IOException {
        // Use system defined temp location
        return createTempDirectory(prefix, null);
    }

    /**
     * Reserves a unique name through createTempFile, deletes that file and makes a directory with
     * the same path. Synchronized so concurrent callers in this JVM do not race between delete and
     * mkdirs.
     */
    public static synchronized File createTempDirectory(String prefix, File directory) throws IOException {
        final int MAX_RETRIES = 10;
        int attempts = 0;

        boolean success = false;
        File dir = null;
        do {
            attempts++;
            try {
                // create temp file
                File file = File.createTempFile(prefix, "", directory);

                // create temp directory in it's place
                dir = new File(file.getCanonicalPath());
                if (!file.delete()) {
                    RendererLogger.error("Failed to delete temporary file : " + file.getAbsolutePath());
                }

                success = dir.mkdirs();
            } catch (IOException e) {
                // IOExceptions are retried up to MAX_RETRIES attempts; the last one is rethrown.
                if (attempts >= MAX_RETRIES) {
                    // Failed all attempts
                    RendererLogger.error("Failed to create temporary file after " + MAX_RETRIES + " attempts.  Error: " + e.getMessage());
                    throw e;
                } else {
                    // Otherwise log and retry
                    RendererLogger.debug("Unable to create temporary directory.  Retrying.");
                }
            }
        } while (!success && attempts <= MAX_RETRIES);

        // dir can be non-null even when mkdirs failed, so a returned path is not proven to exist.
        if (dir == null) {
            throw new IOException("Unable to create temp directory");
        }

        return dir;
    }

    /**
     * deletes a file. This will defer deletion if the file is open. It will
     * also register the file for deletion at VM shutdown
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Registered first so the file is still tracked if immediate deletion is deferred.
        FileCleanup.getInstance().registerFileForDeletion(file);
        FileCleanup.getInstance().deleteNow(file);
    }

    /**
     * adds the file to the deletion queue.
     *
     * @param file
     */
    public static void registerFileForDeletion(File file) {
        file.deleteOnExit();
        FileCleanup.getInstance().registerFileForDeletion(file);
    }

    /**
     * A missing file yields an empty string rather than an exception; the stream is closed by
     * readFromStream.
     */
    public static String readFile(File file) throws IOException {
        String result = "";

        if (file.exists()) {
            result = readFromStream(new FileInputStream(file));
        }

        return result;
    }

    public static void writeFile(File file, String str) throws IOException {
        writeToStream(new FileOutputStream(file), str);
    }

    /**
     * Closing the writer also closes the given stream, even when writing fails.
     */
    public static void writeToStream(OutputStream out, String str) throws IOException {
        Writer writer = newWriter(out);

        try {
            writer.write(str);
        } finally {
            writer.close();
        }
    }

    public static Writer newWriter(OutputStream out) throws UnsupportedEncodingException {
        return new BufferedWriter(new OutputStreamWriter(out, FILE_ENCODING));
    }

    public static String readFromStream(InputStream is) throws IOException {
        StringBuffer result = new StringBuffer();

        Reader in = newReader(is);

        try {
            char[] buffer = new char[BUFFER_SIZE];

            int charactersRead = 0;
            // Reads in 4096-char chunks until end of stream; the reader and stream are closed in
            // any case.
            while ((charactersRead = in.read(buffer)) != -1) {
                result.append(new String(buffer, 0, charactersRead));
            }
        } finally {
            in.close();
        }

        return result.toString();
    }

    public static Reader newReader(InputStream is) throws UnsupportedEncodingException {
        return new BufferedReader(new InputStreamReader(is, FILE_ENCODING));
    }

    /**
     * Writes data to a file using a FileOutputStream.  This is preferable to
     * using the String version of write() when appropriate since it avoids
     * a translation to or from Strings, which only makes sense for text files.
     * It replaces the file if it already exists.
     *
     * @param file File to write to
     * @param data byte data to write
     * @throws IOException
     */
    public static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
