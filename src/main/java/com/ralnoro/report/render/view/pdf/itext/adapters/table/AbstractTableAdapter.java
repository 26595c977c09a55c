package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.OLAPDrillStateCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.CaptionCellMaker;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.DataSetInfoInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.HeaderCellsRenderer;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.MultiLabelRenderer;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter extends AbstractAdapter {

    protected String _emptyTableMessage;

	/**
	 * -1 marks the used height as not yet computed.
	 */
	protected float _usedHeight = -1;

	public static final String EMPTY_LABEL = "";

	protected MultiLabelRenderer _internalHeaderRenderer;

	protected MultiLabelRenderer _internalFooterRenderer;

	private AppliedFiltersInterface _filterInfo;

	protected DataSetInfoInterface _dataSetInfo;

	private HeaderCellsRenderer _headerCellRenderer;

	private DataItemRoleProviderFactory _dataItemRoleProviderFactory = new DefaultDataItemRoleProviderFactory();

	protected DataProvider _dataProvider;
        private ResultSetInterface _resultSetInterface = null;

	
        /**
	 * Binds an adapter to a viewElement.
	 * 
	 * @param viewElement
	 *            ViewElement to bind
	 * @param session
	 *            the report session used by the adapter.
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession session)
			throws ReportRenderException {
            // The empty table message is resolved in the session locale before the base binding
            // runs.
            _emptyTableMessage = RB.getStringResource("AbstractTableAdapter.pdf.nodata.returned.txt", session.getLocale());
            super.prepareAdapter(viewElement, session);
	}


	/**
	 * Sets up the applied filters information for the table.
	 */
	public void prepareData() throws DataException {
		// A cancelled session returns early, leaving _filterInfo null; later callers such as
		// prepareHeaderCells need it set.
		if (getReportSession().getCancellation().isCancelled()) {
			return;
		}

		Table table = getTable();

		// A table inside a linked container takes both its styling and its filter extraction from
		// the parent container.
		boolean useParent = AdapterUtils.isInLinkedContainer(table);
		VisualElement styleElement = useParent ? (VisualElement) table.getParentContainer()
				: table;

		_filterInfo = createAppliedFiltersCell(styleElement);
		try {
			_filterInfo.setDataProvider(getDataProvider());
		} catch (ReportRenderException e) {
			throw new DataException(e, e.getMessage());
		}

		DataItemRoleProvider dataItemTypeProvider = _dataItemRoleProviderFactory
				.newDataItemRoleProvider(styleElement);
		_filterInfo.extractFilters(useParent, dataItemTypeProvider);
	}

	protected AppliedFiltersInterface createAppliedFiltersCell(
			VisualElement styleElement) {
		return new AppliedFiltersCell(styleElement, getReportSession());
	}

    public ResultSetInterface getResultSetInterface() {
        return _resultSetInterface;
    }


    public void setResultSetInterface(ResultSetInterface resultSet) {
        this._resultSetInterface = resultSet;
    }

	/**
	 * The data provider is closed only when rendering is done and both a report data model and a
	 * result set exist; a close failure is logged, not thrown, so the done state is still
	 * recorded.
	 */
	protected void setDone(boolean done) {
		if (done && getReportSession().getReportDataModel() != null && getResultSetInterface() != null) {
			try {
                            getDataProvider().close();
			} catch (ReportRenderException e) {
				Logger.warn(RB
						.getStringResource("AbstractTableAdapter.pdf.setDone.txt"),
				getClass(), e);
			}
		}
		super.setDone(done);
	}

	/**
	 * Not supported for tables.
	 * 
	 * @param availableSpace
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public float calculateScaleFactor(Rectangle availableSpace) {
		
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the table view element of this adapter.
	 * 
	 * @return The table view element
	 */
	protected Table getTable() {
		return ((Table) getViewElement());
	}

	/**
	 * Creates the renderers for the top and bottom table labels.
	 * 
	 * @param fixedTotalWidth
	 * @param totalWidth
	 * @throws DataException
	 */
	protected void prepareInternalLabelAndFooter(float fixedTotalWidth,
			float totalWidth) throws DataException {
		// The renderers are built once; both must be present before creation is skipped, so losing
		// either rebuilds both.
		if (_internalHeaderRenderer == null || _internalFooterRenderer == null) {
			TableLabelsGenerator generator = createTableLabelsGenerator();
			List positionTopLabelCells = generator
					.getPositionTopTableLabelCells();
			_internalHeaderRenderer = new MultiLabelRenderer(
					positionTopLabelCells, fixedTotalWidth, totalWidth);
			List positionBottomLabelCells = generator
					.getPositionBottomTableLabelCells();
			_internalFooterRenderer = new MultiLabelRenderer(
					positionBottomLabelCells, fixedTotalWidth, totalWidth);
		}
	}

        /**
	 * @return a TableLabelsGenerator instance
	 * @throws DataException
	 *             if the label creation failed
	 */
	protected TableLabelsGenerator createTableLabelsGenerator()
			throws DataException {
		try {
			Table table = getTable();

			return new TableLabelsGenerator(table.getLabels(),
					getReportSession(), _scaleFactor);
		} catch (ReportRenderException e) {
			throw new DataException(e, e.getMessage());
		}
	}

	/**
	 * Tests to see if we are writing a wide table but not using all the page
	 * width.
	 * 
	 * @param availableSpace
	 * @param pageSpace
	 * @throws ReportRenderException
	 */
	protected boolean isWidePageAndNotGivenFullPageWidth(
			Rectangle availableSpace, Rectangle pageSpace)
			throws ReportRenderException {
		// True only when the given width is narrower than both the table's full-page width and the
		// page itself.
		return availableSpace.getWidth() < getDimensions(pageSpace).getWidth()
				&& availableSpace.getWidth() < pageSpace.getWidth();
	}

	
	/**
	 * Add the content of a MultiLabelRenderer to the given PdfPTable.
	 * 
	 * @param table
	 *            A PdfPTable.
	 * @param labelRenderer
	 *            A MultiLabelRenderer with one or several labels.
	 */
    protected static void addMultiLabelRendererContent(PdfPTable table,
			MultiLabelRenderer labelRenderer) {

		// Spanning all columns of the target table puts the labels on one full-width row; a
		// renderer with no content adds no row.
		if (labelRenderer.hasContent()) {
			PdfPCell contentCell = labelRenderer.getContentCell();
			contentCell.setColspan(table.getAbsoluteWidths().length);
			table.addCell(contentCell);
		}
	}

	protected AppliedFiltersInterface getFilterInfo() {
		return _filterInfo;
	}
	
	protected boolean isROLAP() {
		return false;
	}

	/**
	 * Prepare the header of the table.
	 * 
	 * @throws ReportRenderException
	 * @return the header cells
	 */
	protected List prepareHeaderCells() throws ReportRenderException {
		Table table = (Table) getViewElement();
		ReportSession session = getReportSession();

		List headerCellList = new ArrayList();

		// Prepare the title
		Caption caption = table.getCaption();
		if (caption != null) {
			PdfPCell headerCell = new CaptionCellMaker(caption, session, _scaleFactor)
					.createCell();
			headerCellList.add(headerCell);
		}

		// Prepare the applied filters
		AppliedFiltersInterface filterInfo = getFilterInfo();
		filterInfo.applyScaling(_scaleFactor);
		if( filterInfo.getFilterCell() != null ) {
			headerCellList.add(filterInfo.getFilterCell());
		}
		
		// Prepare the drill state
		boolean useParent = AdapterUtils.isInLinkedContainer(table);

		// The drill state is drawn only for non-ROLAP tables that have data set info.
		if (!isROLAP() && _dataSetInfo != null) {
			// Draw drill states for non-ROLAP only.
			OLAPDrillStateCell drillStateCell = new OLAPDrillStateCell();
			ViewElement styleElement = useParent ? (VisualElement) table
					.getParentContainer() : table;

			drillStateCell.initialize(styleElement);
			drillStateCell.prepareData(_dataSetInfo.getSourceDataSet());
			drillStateCell.applyScaling(_scaleFactor);

			PdfPCell oneCell = drillStateCell.getCell();
			if (oneCell != null) {
				headerCellList.add(oneCell);
			}
		}
		return headerCellList;
	}
	
	/**
	 * Wraps the table in styled cells, adds the result to the layout container, and returns the
	 * space used.
	 */
	protected Rectangle calculateUsedSpace(PdfPTable pdfTable,
			float totalWidth, float fixedTotalWidth, float paddingStyleCellSum,
			RenderingContextInterface renderingContext, Rectangle availableSpace) {
		
		// create a padding table for the border Styling
		PdfPCell outerCell = setCellEvent(new PdfPCell(pdfTable), paddingStyleCellSum);

		// Clear the table's padding else it causes a calculation error
		// when drawing/positioning column widths.
		// The real padding is configured on the outer table cell instead.
		outerCell.setPadding(0);

		Style style = getStyle();
		// Do not let the border invade the internal table border
		float leftBorderWidth = StyleUtil.getBorderLeftWidth(style, _scaleFactor);
		// The right and bottom borders are reduced by the padding already given to the padding
		// style cells, and never drop below zero.
		float rightBorderWidth = Math.max(StyleUtil.getBorderRightWidth(style, _scaleFactor)
				- paddingStyleCellSum, 0);
		float bBorderWidth = Math.max(
				StyleUtil.getBorderBottomWidth(style, _scaleFactor) - paddingStyleCellSum, 0);
		float tBorderWidth = StyleUtil.getBorderTopWidth(style, _scaleFactor);

		// now set the real width
		fixedTotalWidth += leftBorderWidth + rightBorderWidth
				+ StyleUtil.getPaddingLeft(style)
				+ StyleUtil.getPaddingRight(getStyle());
		// The total width is never less than the fixed width, so the second column width below is
		// never negative.
		totalWidth = Math.max(fixedTotalWidth, totalWidth);

		PdfPTable outerTable = TableUtil.createSqueezingTable(outerCell);
		// set the table widths so they do not change later
		try {
			// The widths are fixed now so later layout cannot redistribute the two columns.
			outerTable.setWidths(new float[] { fixedTotalWidth,
					totalWidth - fixedTotalWidth });
		} catch (DocumentException e) {
			assert false : "Empty table should have two columns, no more, no less.";
		}
		// Chop the padding of the real rectangle so it fits
		// the content of the table.
		float chopWidth = (float) Math.ceil(fixedTotalWidth)
				- fixedTotalWidth - 0.0001f;

		// Put the outer Table inside a Cell
		PdfPCell cellPdf = new PdfPCell(outerTable);

		cellPdf.setPaddingRight(rightBorderWidth + chopWidth);
		cellPdf.setPaddingLeft(leftBorderWidth);
		cellPdf.setPaddingTop(tBorderWidth);
		cellPdf.setPaddingBottom(bBorderWidth);
		cellPdf.setBorder(0);

		PdfPCell resultCell = _headerCellRenderer.createPaddingStyleCells(
				style, cellPdf, _scaleFactor);

		// Add the resulting cell to the layout container
		renderingContext.getLayoutContainer().addCell(resultCell);
		
		// compute and return the used space
		return getUsedSpace(availableSpace, totalWidth, pdfTable);
	}
	
	/**
	 * Calculate the used space by the caller's adapter based on provided parameters.
	 * 
	 * @param availableSpace Available space to render the adapter in
	 * @param totalWidth Width taken by the adapter
	 * @param pdfTable PdfPTable to be rendered.
	 * @return Rectangle containing the used space that was needed to render the adapter.
	 */
	private Rectangle getUsedSpace(Rectangle availableSpace, float totalWidth, PdfPTable pdfTable) {
		// The height adds the table, the header cells and the style's own vertical contribution;
		// the header renderer must already exist.
		return 
			Rectangle.newRectangleBasedOn(
				availableSpace, 
				totalWidth, 
				pdfTable.getTotalHeight()
					+ _headerCellRenderer.getDimensions().getHeight()
					+ StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor));
	}
	
	/**
	 * 
	 * @param totalWidth
	 * @throws ReportRenderException if the header cell cannot be created.
	 */
	protected void createHeaderCellRenderer(float totalWidth)
			throws ReportRenderException {
		
		// Prepare the table header
		_headerCellRenderer = 
			new HeaderCellsRenderer(
				prepareHeaderCells(), 
				totalWidth, 
				totalWidth);
	}
	
	protected HeaderCellsRenderer getHeaderCellRenderer() {
		return _headerCellRenderer;
	}
	
	protected void resetHeaderCellRenderer() {
		_headerCellRenderer = null;
	}

	/**
	 * Sets the cell inside the layout
	 * 
	 * @param tableLineCell
	 */
	protected PdfPCell setCellEvent(PdfPCell tableLineCell) {
		return setCellEvent(tableLineCell, 0);
	}

	/**
	 * Sets the cell inside the layout
	 * 
	 * @param borderFill
	 *            border width passed to the cell events that draw the box border.
	 */
	protected PdfPCell setCellEvent(PdfPCell tableLineCell, float borderFill) {
		// Style padding is cleared; a full box border (15 is all four sides in iText) is drawn by
		// CellEvents instead of the cell's own border.
		StyleUtil.applyStyles(tableLineCell, getStyle(), _scaleFactor);
		// Padding applied by the styles is overridden here.
		tableLineCell.setPadding(0);
		if (tableLineCell.getBorder() == 15) {
			tableLineCell.setBorder(0);

			CellEvents cellEvents = new CellEvents(borderFill);
			tableLineCell.setCellEvent(cellEvents);
		}

		return tableLineCell;
	}


	protected abstract DataProvider getDataProvider()
			throws ReportRenderException;

	public void setDataItemRoleProviderFactory(
			DataItemRoleProviderFactory dataItemTypeFactory) {
		this._dataItemRoleProviderFactory = dataItemTypeFactory;
	}

	protected boolean isRequestDualItems() throws ReportRenderException {
		return false;
	}
	
}
