/*
 * Wraps an iText Document and PdfWriter to produce report pages. A constructor fixes the page size
 * and margins from a report page setup, another document or explicit values. open then attaches
 * the writer, passing its output through a stamper helper's stream when stamping is required. add
 * writes layout tables at absolute positions and marks that content exists. close writes a centred
 * "no data" message if nothing was added by page one, closes the document and then stamps it.
 * Calls to add, getPageNumber, getRootOutline and close expect open to have run first.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.render.view.pdf.itext.adapters.StampableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.io.OutputStream;
import java.util.Locale;

/**
 * The ContentAwareDocument is a {@link com.ralnoro.report.render.view.pdf.itext.DocumentInterface} that can handle content
 * added to it.  It serves as a wrapper around a {@link com.lowagie.text.pdf.PdfWriter} and a
 * {@link com.lowagie.text.Document iText Document}
 */
public class ContentAwareDocument implements DocumentInterface {
    private Document _document = null;
    private com.lowagie.text.Rectangle _pageSize = null;
    private PdfWriter _pdfWriter;
    /**
     * Set through add or setContentAdded; while it is still false, newPage and close put the "no
     * data" message on the page.
     */
    private boolean _contentAdded = false;
    private Locale _locale = Locale.getDefault();
    /**
     * The vertical margins live only in these fields, because the iText Document is built with
     * zero top and bottom margins.
     */
    private float _topMargin;
    private float _bottomMargin;
    /**
     * Created in open only for a stampable document; close and addOverContent skip stamping while
     * it is null.
     */
    private StamperHelper _stamperHelper;
    private boolean _stampableDocument;
    /**
     * Numbering starts at 1 unless a page setup supplies its own starting number.
     */
    private PageNumberHelper _pageNumberHelper = new DefaultPageNumberHelper(1);

    /**
     * Constructs a new ContentAwareDocument
     */
    public ContentAwareDocument(SASReport sasReport, ReportSession reportSession) {
        super();
        init(sasReport, reportSession);
    }

    /**
     * Copies size and margins from another document; _stampableDocument keeps its false default,
     * so the copy never routes output through a stamper.
     */
    public ContentAwareDocument(DocumentInterface contentAwareDocument) {
        init(contentAwareDocument.getPageSize().getWidth(), contentAwareDocument.getPageSize().getHeight(),
                contentAwareDocument.getLeftMargin(), contentAwareDocument.getRightMargin(),
                contentAwareDocument.getTopMargin(), contentAwareDocument.getBottomMargin());
    }

    public ContentAwareDocument(float pageWidth, float pageHeight, float leftMargin,
                                float rightMargin, float topMargin, float bottomMargin, boolean stampingRequired) {
        super();
        _stampableDocument = stampingRequired;
        init(pageWidth, pageHeight, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Converts page setup distances to points, or falls back to A4 with default margins when there
     * is no page setup. It then applies orientation and passes the result to the numeric init,
     * which floors the values.
     */
    private void init(SASReport sasReport, ReportSession reportSession) {
        _stampableDocument = reportSession.hasStamperContent();
        PageSetup sasPageSetup = sasReport.getView().getPageSetup();
        float pageWidth;
        float pageHeight;
        float leftMargin;
        float rightMargin;

        if (sasPageSetup != null) {
            pageWidth = (float) sasPageSetup.getWidth().getMagnitude(Distance.UNIT_POINT_NAME);
            pageHeight = (float) sasPageSetup.getHeight().getMagnitude(Distance.UNIT_POINT_NAME);

            leftMargin = (float) sasPageSetup.getLeftMargin().getMagnitude(Distance.UNIT_POINT_NAME);
            rightMargin = (float) sasPageSetup.getRightMargin().getMagnitude(Distance.UNIT_POINT_NAME);

            _topMargin = (float) sasPageSetup.getTopMargin().getMagnitude(Distance.UNIT_POINT_NAME);
            _bottomMargin = (float) sasPageSetup.getBottomMargin().getMagnitude(Distance.UNIT_POINT_NAME);

            // All four margins at zero count as unset, so each one takes the session's
            // KEY_DEFAULT_MARGIN value.
            if (leftMargin == 0 && rightMargin == 0 && _topMargin == 0 && _bottomMargin == 0) {
                rightMargin = reportSession.getFloatProperty(PdfViewConfiguration.KEY_DEFAULT_MARGIN);
                leftMargin = rightMargin;
                _topMargin = rightMargin;
                _bottomMargin = rightMargin;
            }
            // Page numbering restarts at the setup's starting number, replacing the helper that
            // counts from 1.
            int newCounter = sasPageSetup.getStartingNumber();
            DefaultPageNumberHelper correctedHelper = new DefaultPageNumberHelper(newCounter);
            _pageNumberHelper = correctedHelper;
        } else {
            // without a page setup the page size is A4 with default margins
            pageWidth = PageSize.A4.getWidth();
            pageHeight = PageSize.A4.getHeight();
            rightMargin = reportSession.getFloatProperty(PdfViewConfiguration.KEY_DEFAULT_MARGIN);
            leftMargin = rightMargin;
            _topMargin = rightMargin;
            _bottomMargin = rightMargin;
        }

        // Landscape swaps the two sides, so a 612 by 792 point setup becomes 792 wide by 612 high.
        // The A4 fallback is never swapped, since it has no setup.
        if (sasPageSetup != null && "landscape".equalsIgnoreCase(sasPageSetup.getOrientation())) {
            float pageworker = pageHeight;
            pageHeight = pageWidth;
            pageWidth = pageworker;
        }
        // cache locale, need it later
        _locale = reportSession.getLocale();
        // The top and bottom margin fields are passed in here and are overwritten with their
        // floored values by the call.
        init(pageWidth, pageHeight, leftMargin, rightMargin, _topMargin, _bottomMargin);
    }

    /**
     * Every size is floored to whole points, so 72.6 becomes 72. Rows are therefore laid out on
     * integer positions.
     */
    private void init(float pageWidth, float pageHeight, float leftMargin,
                      float rightMargin, float topMargin, float bottomMargin) {
        // floor the sizes to avoid a "Nudge" in row locations
        pageWidth = (float) Math.floor(pageWidth);
        pageHeight = (float) Math.floor(pageHeight);
        leftMargin = (float) Math.floor(leftMargin);
        rightMargin = (float) Math.floor(rightMargin);
        topMargin = (float) Math.floor(topMargin);
        bottomMargin = (float) Math.floor(bottomMargin);

        // cache the information
        _pageSize = new com.lowagie.text.Rectangle(pageWidth, pageHeight);
        _bottomMargin = bottomMargin;
        _topMargin = topMargin;

        // Only the horizontal margins go to iText; the vertical margins are read back from the
        // fields by callers.
        _document = new Document(_pageSize, leftMargin, rightMargin, 0, 0);
    }

    public float getTopMargin() {
        return _topMargin;
    }

    public float getBottomMargin() {
        return _bottomMargin;
    }

    /**
     * The stamper must be set up before the writer is created, so that the writer writes into the
     * stamper's stream instead of the caller's.
     */
    public void open(OutputStream os) throws ReportRenderException {
        OutputStream outputStream = os;

        // route the output through the stamper when stamping is required
        if (_stampableDocument) {
            _stamperHelper = new DefaultStamperHelper(this, outputStream, _pageNumberHelper);
            outputStream = _stamperHelper.getOutputStream();
        }

        try {
            // iText's DocumentException is wrapped so callers only deal with
            // ReportRenderException.
            _pdfWriter = PdfWriter.getInstance(_document, outputStream);
        } catch (DocumentException e) {
            throw new ReportRenderException(e, RB.getStringResource("ContentAwareDocument.pdf.itext.getWriter.NoPDFWriter.txt"));
        }
        _document.open();
    }

    /**
     * The order is: the no-data message while the document is still open, then closing the
     * document, then stamping the finished output. A stamping failure is logged rather than
     * thrown, and the stamper is closed in both cases.
     */
    public void close() {
        // Validate
        if (_pdfWriter == null) {
            Logger.error(RB.getStringResource("ContentAwareDocument.pdf.itext.close.NoPDFWriter.logging.txt"), this.getClass());
        }

        // Write the no data message if there is no content
        if (!isContentAdded() && (_pdfWriter.getPageNumber() == 1)) {
            writeNoDataMessage();
        }

        if (_document != null && _document.isOpen()) {
            _document.close();
        }

        if (_stamperHelper != null) {
            try {
                _stamperHelper.stampDocument();
            } catch (ReportRenderException e) {
                Logger.error(RB.getStringResource("ContentAwareDocument.pdf.itext.close.unabletostamp.logging.txt"), getClass(), e);
             } finally {
                _stamperHelper.close();
            }
        }
    }

    /**
     * Centres a one-cell table on the page. With a 612 by 792 page and a cell 100 wide and 20
     * high, x = (612 - 100) / 2 = 256 and the top edge is y = (792 + 20) / 2 = 406. The table then
     * spans 406 down to 386, centred on 396.
     */
    private void writeNoDataMessage() {
        // Output the "no data" message
        Style sasStyle = new Style();
        String regionData = RB.getStringResource("ContentAwareDocument.pdf.nodata.returned.txt", _locale);

        //create a default cell so that we get a sane height for the region under layout
        PdfPCell pdfCell = TableUtil.createCell(regionData, sasStyle, 1.0f);

        PdfPTable pdfRegionTable = TableUtil.newLayoutTable(1);
        pdfRegionTable.addCell(pdfCell);

        float pageWidth = _document.getPageSize().getWidth();
        float mininmumWidth = TableUtil.calculateCellWidth(pdfCell, false);
        // The table is sized to the cell's own width, so the message is not stretched across the
        // page.
        pdfRegionTable.setTotalWidth(mininmumWidth);

        float maximumHeight = pdfRegionTable.getTotalHeight();

        float xCoordinate = (pageWidth - mininmumWidth) / 2;
        float yCoordinate = (_document.getPageSize().getHeight() + maximumHeight) / 2;

        pdfRegionTable.writeSelectedRows(0, -1, xCoordinate, yCoordinate, _pdfWriter.getDirectContent());
    }

    /**
     * Returns a new rectangle each time, so a caller cannot change the cached size.
     */
    public Rectangle getPageSize() {
        return new Rectangle(_pageSize.getWidth(), _pageSize.getHeight());
    }

    public float getLeftMargin() {
        return _document.leftMargin();
    }

    public float getRightMargin() {
        return _document.rightMargin();
    }

    /**
     * Before moving on, a page that received no content gets the no-data message. iText's runtime
     * ExceptionConverter is rethrown as a checked ReportRenderException.
     */
    public boolean newPage() throws ReportRenderException {
        try {
            if (!isContentAdded()) {
                writeNoDataMessage();
            }
            return _document.newPage();
        } catch (com.lowagie.text.ExceptionConverter e) {
            throw new ReportRenderException(e, RB.getStringResource("ContentAwareDocument.pdf.itext.getWriter.NoPDFWriter.txt"));
        }
    }

    /**
     * Passes both the requested counter and the writer's current physical page to the helper,
     * which getPageNumber later consults.
     */
    public void adjustPageNumber(int newCounter) {
        _pageNumberHelper.adjustPageNumber(newCounter, _pdfWriter.getPageNumber());
    }

    /**
     * Writes every row (0 to -1) of the table with its top edge at the given y. It returns the y
     * position reached after the last row, which callers can use to place the next table.
     */
    public float add(float xCoordinate, float yCoordinate, float availableWidth, PdfPTable layoutTable) {
        // Validation...
        if (_pdfWriter == null) throw new IllegalStateException(RB.getStringResource("ContentAwareDocument.pdf.itext.add.NoPDFWriter.txt"));

        // Mark that content has been added
        setContentAdded(true);

        layoutTable.setTotalWidth(availableWidth);

        float returnY = layoutTable.writeSelectedRows(0, -1, xCoordinate, yCoordinate, _pdfWriter.getDirectContent());
        return returnY;
    }

    public void setContentAdded(boolean contentAdded) {
        _contentAdded = contentAdded;
    }

    private boolean isContentAdded() {
        return _contentAdded;
    }

    /**
     * Gets the current page number.
     *
     * @return the current page number
     */
    public int getPageNumber() {
        if (_pdfWriter == null) {
            throw new IllegalStateException(RB.getStringResource("ContentAwareDocument.pdf.itext.getPageNumber.NoPDFWriter.txt"));
        }
        // The writer's physical page number is mapped through the helper, so page setup starting
        // numbers and adjustPageNumber calls are reflected.
        return _pageNumberHelper.getPageNumber(_pdfWriter.getPageNumber());
    }

    /**
     * Gets the root outline for generation of second class citizen links.
     *
     * @return the root outline
     */
    public PdfOutline getRootOutline() {
        if (_pdfWriter == null) {
            throw new IllegalStateException(RB.getStringResource("ContentAwareDocument.pdf.itext.getRootOutline.NoPDFWriter.txt"));
        }
        PdfContentByte cb = _pdfWriter.getDirectContent();
        return cb.getRootOutline();
    }

    /**
     * Width is the page width less the left and right margins; for example, 612 - (36 + 36) = 540.
     * Height is the page height less the iText document's top and bottom margins.
     */
    public Rectangle getEmptyPageSize() {

        return new Rectangle(getLeftMargin(), _document.topMargin(), getPageSize().getWidth() - (getLeftMargin() + getRightMargin()),
                getPageSize().getHeight() - (_document.topMargin() + _document.bottomMargin()));
    }

    /**
     * For a document that is not stampable, the adapter's content is silently dropped.
     */
    public void addOverContent(StampableAdapter stampableAdapter, Rectangle availableArea) {
        if (_stamperHelper != null) {
            _stamperHelper.addOverContent(stampableAdapter, availableArea);
        }
    }
}
