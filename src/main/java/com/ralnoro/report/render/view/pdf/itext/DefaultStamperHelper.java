/*
 * Renders a report PDF to a temporary file, then copies it to the caller's stream or stamps
 * overlay content onto every page on the way out. The constructor creates the temp file and opens
 * getOutputStream() on it, and the document writes the report there. stampDocument() reads that
 * file back, so writing must be finished before it is called. With no overlay content,
 * stampDocument() copies the bytes through unchanged. Otherwise, for each page and each registered
 * adapter, it renders a table and draws it at the adapter's rectangle. close() must come after
 * stampDocument(), since closing the stamper finishes the stamped output and the temp file is then
 * deleted.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.util.FileUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.StampableAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultStamperHelper implements StamperHelper
{
    // Overlay contents into a temporary file, that will be processed by a stamper
    private Map _stamperContent = new HashMap();

    private File _tempFile;

    // The final output stream to write to.
    private final OutputStream _outputStream;

    // The output stream associated with the temp file. A document must write
    // to this stream.
    FileOutputStream _fileOutputStream;

    private final DocumentInterface _document;

    /**
     * Only set when stampDocument takes the overlay path, which is why close() checks it for null.
     */
    private PdfStamper _stamper;

    /**
     * Supplies the changed page offsets and document offset that feed the per-page numbers used
     * while stamping.
     */
    private PageNumberHelper _pageNumberHelper;

    public DefaultStamperHelper(DocumentInterface document, OutputStream outputStream, PageNumberHelper pageNumberHelper)
        throws ReportRenderException
    {
        _document = document;
        _outputStream = outputStream;
        _pageNumberHelper = pageNumberHelper;

        try
        {
            _tempFile = File.createTempFile("out", ".pdf");

            // Also deleted directly in close(); registering it too covers paths where close() is
            // never reached.
            FileUtil.registerFileForDeletion(_tempFile);

            // The output stream for writing report contents into
            _fileOutputStream = new FileOutputStream(_tempFile);
        }
        catch (IOException e)
        {
            // Any failure creating or opening the temp file turns into a ReportRenderException
            // carrying only the IO message.
            throw new ReportRenderException(e.getMessage());
        }
    }

    @Override
    public void addOverContent(StampableAdapter adapter, Rectangle freeSpace)
    {
        _stamperContent.put(adapter, freeSpace);
    }

    @Override
    public void stampDocument() throws ReportRenderException
    {
        // With no final stream there is nowhere to write, so the method quietly does nothing.
        if (_tempFile == null || _outputStream == null)
        {
            return;
        }
        try
        {
            // If no over content exists then stamping is not required, just copy the contents and return
            if (!_stamperContent.isEmpty())
            {
                PdfReader reader = new PdfReader(_tempFile.toURL());
                // The stamper writes to the final stream, and its output is finished only when
                // close() closes it.
                _stamper = new PdfStamper(reader, _outputStream);

                int pageCount = reader.getNumberOfPages();

                // Built once per stamping pass from the reader's real page count, so its per-page
                // values are computed once and shared by every page and adapter.
                PageNumberCalculator stamperPageNumberHelper = new PageNumberCalculator(_pageNumberHelper.getChangedPageOffsets(),  _pageNumberHelper.getDocumentPageOffset(), pageCount);

                // For each page in the generated document, run over this content
                for (int curPage = 1; curPage < pageCount + 1; curPage++)
                {
                    PdfContentByte overContent = _stamper.getOverContent(curPage);

                    Iterator iter = _stamperContent.keySet().iterator();
                    // Write each viewer sub adapter into a table and stamp them on the page
                    while (iter.hasNext())
                    {
                        StampableAdapter stampAbleAdapter = (StampableAdapter)iter.next();
                        // A fresh context per adapter per page gives each page its own layout
                        // table instead of adding to the previous one.
                        RenderingContext renderingContext = new RenderingContext(_document);
                        Rectangle freespace = (Rectangle)_stamperContent.get(stampAbleAdapter);
                        // The same adapter is rendered once per page, so its state is reset before
                        // resolving this page's numbers and writing again.
                        stampAbleAdapter.resetRenderingState();
                        stampAbleAdapter.resolvePageNumbers(stamperPageNumberHelper.getPageNumberValues(curPage));
                        stampAbleAdapter.writeAdapter(renderingContext, freespace, Rectangle.newEmptyRectangleBasedOn(freespace));

                        PdfPTable table = renderingContext.getLayoutContainer();
                        // iText needs a total width on the table before rows can be written at an
                        // absolute position.
                        table.setTotalWidth(freespace.getWidth());

                        // Rows 0 to -1 writes all rows; y is measured from the page top, so it is
                        // flipped for PDF's bottom-up origin, e.g. page height 792 and y 36 places
                        // the table top at 756.
                        table.writeSelectedRows(0, -1, freespace.getX(), _document.getPageSize().getHeight() - freespace.getY(), overContent);
                    }
                }
            }
            else
            {
                // No overlay to add, so the temp PDF is passed through byte for byte.
                FileInputStream tempInputStream = new FileInputStream(_tempFile);
                CopyUtil.copy(tempInputStream, _outputStream);
            }
        }
        catch (IOException e)
        {
            throw new ReportRenderException(e, e.getMessage());
        }
        catch (DocumentException e)
        {
            throw new ReportRenderException(e, e.getMessage());
        }
    }

    public OutputStream getOutputStream()
    {
        return _fileOutputStream;
    }

    public void close()
    {
        // Make sure to close the stamper and delete the temp file.
        try
        {
            if (_stamper != null)
            {
                _stamper.close();
            }
            if (_tempFile != null)
            {
                _tempFile.delete();
            }
        }
        catch (Throwable e)
        {
            // Any failure while closing is logged and swallowed, so close() never throws.
            Logger.error(RB.getStringResource("ContentAwareDocument.pdf.itext.useStamper.closeStamper.logging.txt"), getClass(), e);
        }
    }
}
