package com.ralnoro.report.render.view.pdf.batch;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchCache;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * The StaticPdfView is a ViewInterface that renders data from a cached PDF.
 */
public class StaticPdfView implements ViewInterface {
    /**
     * The configuration is not kept; output depends only on the model's cached PDF.
     */
    private final ReportModelInterface _reportModel;

    /**
     * Creates a new StaticPdfView for the specified ReportModel and ViewConfiguration.
     *
     * @param reportModel The ReportModelInterface
     * @param viewConfiguration The ViewConfigurationInterface
     */
    public StaticPdfView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration) {
        super();
        _reportModel = reportModel;
    }

    /**
     * Initialises this View. This is a No-Op.
     */
    public void initialize() {
        // no-op
    }

    /**
     * Reads in a PDF document from the Cache and streams it to the OutputStream.
     *
     * @param renderingContext The Rendering Context.
     * @throws ReportRenderException if an Exception is encountered during the rendering
     */

    public void write(RenderingContextInterface renderingContext) throws ReportRenderException {
        OutputStream os = renderingContext.getOutputStream();

        InputStream pdfStream = null;
        String pdfContentLocator = null;
        // Non-printable models are rejected before the cache is touched.
        if (!_reportModel.isPrintable()) {
            String message = RB.getStringResource("BatchReportModel.printContent.isNotPrintable.txt");
            Logger.error(message);
            throw new ReportRenderException(message);
        }
        CacheItemInterface cacheItem = null;
        try {
            BatchCache batchCache = _reportModel.getBatchCache();
            pdfContentLocator = batchCache.getIndex().getPDF().getContentLocation();
            cacheItem = batchCache.getCache().get(pdfContentLocator);
            // An empty cache entry is reported like a missing file so callers see one failure
            // type.
            if (cacheItem.isEmpty()) {
                Object[] args = new Object[1];
                args[0] = pdfContentLocator;
                String message = MessageFormat.format(RB.getStringResource("BatchReportModel.printContent.RepositoryException.fmt.txt"), args);
                Logger.error(message, BatchReportModel.class);
                throw new ReportRenderException(new FileNotFoundException(message), message);
            }
            pdfStream = cacheItem.getInputStream();
        } catch (RepositoryIOException e) {
            Object[] args = new Object[1];
            args[0] = pdfContentLocator;
            String message = MessageFormat.format(RB.getStringResource("BatchReportModel.printContent.RepositoryException.fmt.txt"), args);
            Logger.error(message, BatchReportModel.class, e);
            throw new ReportRenderException(e, message);
        } catch (RepositoryException e) {
            Object[] args = new Object[1];
            args[0] = pdfContentLocator;
            String message = MessageFormat.format(RB.getStringResource("BatchReportModel.printContent.RepositoryException.fmt.txt"), args);
            Logger.error(message, BatchReportModel.class, e);
            throw new ReportRenderException(e, message);
        }

        try {
            if (pdfStream != null) {
                // With no output stream the cached PDF is opened and closed but nothing is
                // written.
                if (os != null) {
                    try {
                        CopyUtil.copy(pdfStream, os);
                    } catch (IOException e) {
                        String message = RB.getStringResource("BatchReportModel.printContent.IOException.txt");
                        Logger.error(message, e);
                        throw new ReportRenderException(e, message);
                    }
                }
            }
        } finally {
            // The input stream is always closed, even when copying fails; close errors are dropped
            // so they cannot hide a copy error.
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException e) {
                    // Ignore these...
                }
            }
        }
    }

    /**
     * Closes a Section. This is a No-Op.
     *
     * @param sectionIndex The Section to close
     */
    public void close(int sectionIndex) throws ReportRenderException {
        // no-op
    }

    /**
     * Closes this View. This is a No-Op.
     */
    public void close() throws ReportRenderException {
        // no-op
    }
}
