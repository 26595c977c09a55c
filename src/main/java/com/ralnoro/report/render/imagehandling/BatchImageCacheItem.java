/*
 * Wraps a repository cache item as an image cache item. getByteArray copies the whole input stream
 * of the item into memory, and getImageUrl returns the URL that the base class sets in
 * initializeReferences. A null cache item is rejected at construction, so later reads can assume
 * one is present.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BatchImageCacheItem is an implementation of ImageCacheItem that 
 * represents an Image element. 
 */
public class BatchImageCacheItem extends AbstractImageCacheItem {

    private final CacheItemInterface _image;

    public BatchImageCacheItem(final CacheItemInterface image) throws ReportRenderException { 
        _image = image;
        if (image == null) {
            final String message = RB.getStringResource("BatchImageCacheItem.BatchImageCacheItem.imageIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
    }

    /**
     * This stays null until initializeReferences runs, and DefaultImageHandler.registerImage
     * writes the file only for an item whose URL is still null.
     */
    public String getImageUrl() {
        return getInternalImageUrl();
    }

    public byte[] getByteArray() throws ReportRenderException {
        byte[] imageData = null;
        InputStream imageStream = null;

        try {                
            imageStream = _image.getInputStream();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[AbstractImageCacheItem.BUFFER_SIZE];
            int numberOfBytesRead = 0;
            // A read may return fewer bytes than requested, so each pass copies only
            // numberOfBytesRead bytes. For example, a 10000-byte stream could arrive as 4096, 4096
            // and 1808 bytes, and then -1 ends the loop.
            while ((numberOfBytesRead = imageStream.read(buffer, 0, AbstractImageCacheItem.BUFFER_SIZE)) != -1) {
                byteArrayOutputStream.write(buffer, 0, numberOfBytesRead);
            }
            byteArrayOutputStream.flush();
            imageData = byteArrayOutputStream.toByteArray();

        } catch (final RepositoryIOException e) {
            // Both kinds of failure are wrapped with their message, so callers deal only with
            // ReportRenderException.
            throw new ReportRenderException(e, e.getMessage());

        } catch (final IOException e) {
            throw new ReportRenderException(e, e.getMessage());

        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (final IOException ioe) {
                    // Log the failure to close; the data has already been read.
                    final String stringResource = RB.getStringResource("BatchImageCacheItem.getByteArray.Image.CloseInputStream.IOException.txt");
                    // If a read had already failed, that exception still propagates after this
                    // logging.
                    RendererLogger.error(stringResource, BatchReportModel.class, ioe);
                }
            }
        }
        return imageData;
    }
}
