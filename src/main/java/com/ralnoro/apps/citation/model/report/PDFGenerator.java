package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/** This on-demand service
 *  <ul>
 *  <li>accepts page ranges</li>
 *  <li>invokes the renderer to render the PDF</li>
 *  <li>and writes it to a response or a file.</li>
 *  </ul>
 *  <br><b>RENDERING THROTTLE</b><br>
 *  The number of concurrent PDF rendering ops is limited.
 *  These figures can be changed by editing citation.properties:<br><br>
 *  <code>
 *  #<br>
 *  # Number of competing PDF rendering ops allowed<br>
 *  #<br>
 *  #wrs.report.PDFGenerator.printThrottleSize=4<br>
 *  #<br>
 *  # Length of time (in seconds) to wait when the print throttle<br>
 *  # limit has been reached<br>
 *  #<br>
 *  #wrs.report.PDFGenerator.printThrottleDelaySec=60<br>
 *  </code>
 */
final class PDFGenerator
{
    private static final String
            _PRINTTHROTTLE = "PrintThrottle",
            _APPLICATION_PDF = "application/pdf";

    private static final ByteArrayPoolManager.Size
            _SIZE_PDF = ByteArrayPoolManager.LARGE;

    /** How many competing rendering ops allowed */
    private static final int _PRINT_THROTTLE_SIZE =
            PropertyHelper.getPropertyAsInt(
                    "wrs.report.PDFGenerator.printThrottleSize",
                    4);  // See class notes above

    /** Wait time in the event too many PDF ops are competing */
    private static final int _PRINT_THROTTLE_DELAY_SEC =
            PropertyHelper.getPropertyAsInt(
                    "wrs.report.PDFGenerator.printThrottleDelaySec",
                    60);  // In seconds

    // These values planted in the addressing scheme for PDF files
    static final int
            PDF_SECTION_NUMBER = 0,  // All PDFs stored here
            PDF_PAGE_NUMBER = 0;     // Ditto, regardless of pages being rendered

    /** Singleton instance, initialized lazily */
    private static Throttle _printThrottle;

    private SessionScopeManager _sessionScopeManager;
    private RenderedReportModel _renderer;

    /** Constructor */
    PDFGenerator(SessionScopeManager sessionScopeManager,
                 RenderedReportModel renderer)
    {
        _sessionScopeManager = sessionScopeManager;
        _renderer = renderer;
    }

    /** Renders the given page range as PDF into the response.
     *  @param response the 'current' response -- the
     *  PDF's output stream will be opened from that parameter.
     *  @param firstPage first page to render
     *  @param lastPage last page to render
     *  @return the response's output stream
     *  @throws RendererException can wrap just about anything
     */
    final ServletOutputStream getPDFStream(final HttpServletResponse response,
                                           final PageLocatorInterface firstPage,
                                           final PageLocatorInterface lastPage)
            throws RendererException
    {
        ServletOutputStream result = null;
        try
        {
            // A cached batch PDF is returned without rendering; otherwise the PDF is rendered in
            // full here, before the response stream is even opened, so a rendering failure leaves
            // the response untouched.
            final InputStreamHolder holder =
                    print(true,firstPage,lastPage);
            try
            {
                result = response.getOutputStream();
                response.setContentType( _APPLICATION_PDF );
                // The holder's print closes the response stream once the copy is done.
                holder.print(result);
            }
            finally // Do this or get memory leaks
            {
                // The holder is disposed even when printing fails, so the cache file or pooled
                // buffer is released; a holder over a raw cached stream disposes nothing.
                holder.dispose();
            }
        }
        catch (IOException e)
        {
            throw makeIOException(e);
        }

        // The stream returned here has already been closed by the print above.
        return result;
    }

    /** Renders the given page range as PDF into a file.
     *  @param outputFile target file.<br>
     *  The output stream opened by this method is closed
     *  by the subordinate print().
     *  @param firstPage first page to render
     *  @param lastPage last page to render
     *  @throws RendererException can wrap just about anything
     */
    final void writePDFToFile(final File outputFile,
                              final PageLocatorInterface firstPage,
                              final PageLocatorInterface lastPage)
            throws RendererException
    {
        try
        {
            // If print() below throws before it returns a holder, this stream is never closed.
            final OutputStream stream =
                    new FileOutputStream(outputFile);

            // Call closes the stream
            print(true,firstPage,lastPage).printAndDispose(stream);
        }
        catch (IOException e)
        {
            throw makeIOException(e);
        }
    }

    /** Renders the whole report, from FIRST_PAGE to LAST_PAGE,
     *  as PDF into a file.
     *  @param outputFileName target file. The output stream opened by
     *  this method is closed by the subordinate print().
     *  @param userFacing <code>true</code> if the query connector is
     *  not to be closed by this generator
     *  @throws RendererException can wrap just about anything
     */
    final void writePDFToFile(final String outputFileName,
                              final boolean userFacing)
            throws RendererException
    {
        // Batch jobs (userFacing false) let the renderer close the query connector; a user-facing
        // call keeps it open for further requests on the same report.
        _renderer.setCanCloseQueryConnector(!userFacing);

        OutputStream stream = null;

        try
        {
            stream = new FileOutputStream(outputFileName);

            // Stream closed upon completion
            print(!userFacing,
                  PageLocatorInterface.FIRST_PAGE,
                  PageLocatorInterface.LAST_PAGE).
                    printAndDispose(stream);
        }
        catch (IOException e)
        {
            throw makeIOException(e);
        }
    }

// ==============================================
// ============= PRIVATES =======================
// ==============================================

    /** @return the shared print throttle, created on first call */
    private static synchronized Throttle getPrintThrottle()
    {
        // Synchronized, so only one throttle is ever built; the size and delay are read from
        // properties once, at class load.
        if (null == _printThrottle) // Create on first call, if ever
        {
            _printThrottle = new Throttle(_PRINT_THROTTLE_SIZE,
                    _PRINTTHROTTLE,
                    _PRINT_THROTTLE_DELAY_SEC);
        }
        return _printThrottle;
    }

    private RendererException makeIOException(final Throwable cause)
    {
        // Every IOException here maps to renderer error 11 and carries the report URL for the log.
        return new RendererException(cause,
                RendererException.PRINT_IO_FAILURE,
                null,
                new RendererException.RendererExceptionParams(
                        _sessionScopeManager,
                        null, _renderer.getUrl()));
    }

    /** Bundles either a raw input stream or a caching
     *  stream so that the cache resources can be disposed
     *  once the PDF has been written.
     */
    private static class InputStreamHolder
    {
        /** Raw stream being held */
        private InputStream _inStream;
        /** Caching stream being held */
        private CachingIOStream _cachingIOStream;

        /** Null not accepted */
        InputStreamHolder(final InputStream inStream)
        {
            // Exactly one of the two fields is set per holder; print() relies on that to pick its
            // source.
            if (null == inStream) throw new IllegalArgumentException();

            _inStream = inStream;
        }

        /** Null not accepted */
        InputStreamHolder(final CachingIOStream ioStream)
        {
            if (null == ioStream) throw new IllegalArgumentException();

            _cachingIOStream = ioStream;
        }

        /** Print to output stream.<br>
         *  Do not forget to call dispose() for all instances of this!
         *  (Closes the output stream.)
         */
        final void print(final OutputStream out)
                throws IOException
        {
            // Either branch closes the output stream, so callers must not write to it afterwards.
            if (null != _inStream)
                CommonUtils.copyAndCloseOutput(_inStream, out);
            else
                CommonUtils.copyAndCloseOutput(_cachingIOStream.getInputStream(), out);
        }

        final void printAndDispose(final OutputStream out)
                throws IOException
        {
            try
            {
                print(out);
            }
            finally  // Do this or get memory leaks
            {
                dispose();
            }
        }

        /** Call on all instances of this that have been
         *  assigned an actual caching file.
         */
        final void dispose()
        {
            // A raw cached stream needs no disposal, so only the caching variant is released.
            if (null != _cachingIOStream)
                _cachingIOStream.disposeTempResources();
        }
    }

    /** Workhorse.
     *  Uses a PDF already cached for a batch report if there is one,
     *  otherwise renders it.
     *  @return obj with file and input stream.  Use it; keep it.
     */
    private InputStreamHolder print(final boolean closeQueryConnector,
                                    final PageLocatorInterface firstPage,
                                    final PageLocatorInterface lastPage)
            throws RendererException
    {
        InputStreamHolder result = null;

        final boolean isBatch = _renderer.isBatch();
        // A batch entry may exist without a PDF in it, in which case getPDF gives null and the
        // code falls through to rendering.
        if (isBatch)
        {
            // PDFs always get stored under the first page of the first section.
            final BatchReportCacheEntry entry =
                    BatchReportCache.instance().
                            getEntry(_renderer.getCachedFile(),
                                     PDF_SECTION_NUMBER,
                                     PDF_PAGE_NUMBER);

            if (null != entry)
            {
                // Rather than also create a CachingIOStream that might go
                // unused, create only an InputStream

                final InputStream rawStream = entry.getPDF(PDF_SECTION_NUMBER,
                        PDF_PAGE_NUMBER);
                if (null != rawStream)
                    result = new InputStreamHolder(rawStream);
            }

        }

        // Normal case
        if (null == result)
        {
            // Every exit from here on must pass the finally block, or a throttle slot stays taken
            // for good.
            boolean success = false;

            // Throttle the number of concurrent prints.

            getPrintThrottle().register();

            final MultiRequestPageTracker tracker =
                    createMultiRequestPageTracker(closeQueryConnector);

            final String myTrackingID = getTrackingID();
            CachingIOStream ioStream = null;

            // register() comes before this try, so the deregister() in the finally block always
            // pairs with a successful register.
            try
            {
                // Batch reports render into a cache file,
                // everything else into a pooled buffer.

                ioStream = isBatch ?
                        new CachingIOStream(
                                BatchReportCache.instance().
                                        getOrCreateEntry(_renderer.getCachedFile()).
                                        getOrCreateFile(3,
                                                PDF_SECTION_NUMBER,
                                                PDF_PAGE_NUMBER))
                        :
                        new CachingIOStream(_SIZE_PDF); // Byte array, etc.
                result = new InputStreamHolder(ioStream);

                tracker.registerRenderableObject
                        (
                                myTrackingID,
                                myTrackingID,
                                myTrackingID
                        );

                // The same ID is used for register, running and done, since getTrackingID() always
                // returns the class name.
                tracker.setRunning(myTrackingID);

                _renderer.writePDF(ioStream.getOutputStream(),
                        firstPage, lastPage,
                        getRendererState());

                // Only set after writePDF returns; any exception, including an unchecked one,
                // leaves it false and triggers disposal.
                success = true;  // Marks that rendering completed
            }

            catch (IOException e)
            {
                throw makeIOException(e);
            }
            finally
            {
                // If we failed, close the caching file, etc.

                if (!success && null != result) // Failure case only
                {
                    result.dispose();
                    // Set to null so that a failed render never hands out a disposed holder.
                    result = null;
                }

                tracker.setDone(getTrackingID());
                getPrintThrottle().deregister(); // Can now let another one in
            }
        }

        return result;
    }

    /** For #createMultiRequestPageTracker() */
    private String getTrackingID()
    {
        // Every PDFGenerator yields the same ID; each render gets its own temporary tracker, so
        // this does not clash.
        return getClass().getName();
    }

    /** @param closeQueryConnector <code>true</code> if the query connector
     *  may be closed when rendering is complete
     *  @return temporary tracker for this PDF rendering
     */
    private MultiRequestPageTracker createMultiRequestPageTracker(
            final boolean closeQueryConnector)
    {
        final QueryConnectorClientInterface connectorClient =
                _renderer.createQueryConnectorClient(null, true, 0);

        // Keep the query connector open after rendering when it
        // is not ours to close.

        if (!closeQueryConnector)
            ((DynamicQueryConnectorClientInterface)connectorClient)
                    .disableClosingWhenRenderingComplete();

        return MultiRequestPageTracker.createTemporaryInstance
                (
                        _sessionScopeManager,
                        connectorClient
                );
    }

    /** For restoring context during PDF rendering.
     *  @return RendererState from the current page
     */
    private RendererState getRendererState()
    {
        final RendererState rendererState =
                _renderer.getContentProvider().
                        getRendererState();

        return rendererState;
    }

} // End of class
