package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.data.CellDataInterface;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.data.SingleCellData;
import com.ralnoro.report.render.data.tabular.TabularDataSet;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.html.adapters.text.TextUtil;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.DefaultOLAPTableDataCellContentsRenderer;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.OLAPException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * This class is a TableCellRenderer designed to render one or more single cell contents
 * embedded in a cell
 */

public class MDEmbeddedTableDataCellRenderer extends PreformattingCapableCell implements TableCellRenderer
{

	private TableCellContentsRenderer _tableCellContentsRenderer;
	private boolean _forExcel=false;

	/**
	 * Construct an MDEmbeddedTableDataCellRenderer.
	 */
	public MDEmbeddedTableDataCellRenderer()
	{
		super();
		setTableCellContentsRenderer(new DefaultOLAPTableDataCellContentsRenderer());
	}

	public boolean isForExcel()
	{
		return _forExcel;
	}

	public void setForExcel(boolean forExcel)
	{
		_forExcel = forExcel;
	}

	/**
	 * Renders the current cell of the given table view into the PrintWriter.
	 * @param  out The PrintWriter to write the HTML into.
	 * @param  tableview  The tableview this object is rendering into.
	 * @param  valueRaw The cell value, used as the cell contents when the model is not a TabularDataSet.
	 * @param  valueDisplay Not used.
	 * @param  actions The actions for the cell contents.
	 * @throws IOException
	 */
	public void write(PrintWriter out, AbstractBaseTableView tableview, Object valueRaw, String valueDisplay,
		ActionList actions)
		throws IOException
	{
			OLAPTableView tv = (OLAPTableView) tableview;
			CrosstabRenderableInterface theModel = (CrosstabRenderableInterface) tv.getModel();
			// When the model hides cells nothing is written, not even an empty cell.
			if(!theModel.showCells()) {
			    return;
			}
		    int rawCellOrdinal = tv.getCurrentCellOrdinal();

			boolean doPre = isPre(rawCellOrdinal, theModel.getMdTableStyleInfo());
			if(theModel instanceof TabularDataSet) {
			    TabularDataSet tbds = (TabularDataSet)theModel;
			    List daList = null;
			    boolean writeCell = true;
				try {
				    // Only the current ordinal is fetched, so the list is expected to hold exactly
				    // one entry, which is read as its first element below.
				    daList = tbds.getCellData(rawCellOrdinal, rawCellOrdinal);

					if(tv.getCurrentColumnTuple()!=null && tv.getCurrentRowTuple()!=null) {
					    int col = tv.getCurrentColumnTuple().getTupleIndex();
		    			int row = tv.getCurrentRowTuple().getTupleIndex();
		    			// a note row spans the whole width from its first column; the other cells are skipped
		    			if(tbds.getNoteRows()!=null && tbds.getNoteRows().contains(new Integer(row))) {
		    				// The note row cell takes the full tuple count of the column axis as
		    				// its span; for example with 5 column tuples, column 0 spans 5 and
		    				// columns 1 to 4 write nothing.
		    				if(col==0)  setColSpan(tv.getCurrentColumnTuple().getAxis().getTupleCount());
		    				else writeCell = false;
		    			}
					}
				} catch (OLAPException e) {
					// OLAP failures surface to the caller as IOException because write may only
					// throw IOException.
					throw newIOException  (e);
				}
		        // A false writeCell means this cell is covered by a note row's span, so no td is
		        // written at all.
		        if(writeCell) {
				   CellDataInterface cdi =(CellDataInterface)daList.get(0);
                   writeCellData(out, tableview, cdi, actions, doPre);
				}
			} else {
			    MdTableStyleInfoInterface ms = theModel.getMdTableStyleInfo();
			    Style s =  ms.getInlineStyle(rawCellOrdinal);
                String sc = ms.getStyleClass(rawCellOrdinal);
                // For non-tabular models the raw value must be a String; any other type fails the
                // cast.
                writeSingleCellData(out, tableview, new SingleCellData((String)valueRaw, s, sc), actions, doPre, null);
			}

	}

	protected static boolean isPre(int ordinal,MdTableStyleInfoInterface m) {
	    /**
	     * Checks whether the merged inline and data style of this cell
	     * has white space "pre", meaning all white space in the cell
	     * is preserved.
	     */

		Style dataStyles[] = m.getDataStyles();
		// The data styles repeat cyclically over the ordinals, so with three data styles ordinal 7
		// uses dataStyles[1]; an empty array makes this divide by zero.
		Style cellStyle = dataStyles[ordinal % dataStyles.length];

		Style cellInlineStyle = m.getInlineStyle(ordinal);

		// Only the merged style is tested, so white space "pre" set in either the inline or the
		// data style turns on preformatting.
		Style sumCellStyle = ReportUtils.mergeTwoStyles(cellInlineStyle, cellStyle);

		return TextUtil.isPreserveWhiteSpace(sumCellStyle);

	}

	/**
	 * The cell that is being rendered contains more than one pieces of
	 * data. Each piece of data is rendered in an embedded table's data cell.
	 */
	private void writeCellData(PrintWriter out, AbstractBaseTableView tableview,
			CellDataInterface cellData, ActionList actions, boolean doPre) throws IOException {

		// A single piece of data is written as a plain cell; only two or more pieces get the
		// wrapping cell and inner table.
		if(cellData.getSize()>1)
		{
			out.write("<td class=\"");
			out.write(cellData.getCellData(0).getStyleClass());
			out.write( "\" ");

		    // The outer cell takes the first piece's class and style, copied so the stored style
		    // is not changed by the padding and border overrides.
		    Style outerStyle = StyleUtility.copyStyle(cellData.getCellData(0).getInlineStyle());
		    outerStyle.putProperty("padding", "0px");
		    outerStyle.putProperty("margin", "0px");
		    outerStyle.putProperty("borderRight", "none");

			StyleManager.writeInlineStyle(out, outerStyle);
			out.write(">\n");
			out.write("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"width: 100%\">\n");

		    for(int i=0; i<cellData.getSize(); i++) {
		        SingleCellData singleCellData = cellData.getCellData(i);

		        // This test is always true inside the loop, so every embedded cell, the last one
		        // included, loses its bottom border.
		        if(i<(cellData.getSize())) {
					singleCellData = disableBottomBorder(singleCellData);
				}

			    out.write("<tr>");
			    // The loop index becomes the ID suffix, so embedded cells get IDs such as "cell_0"
			    // and "cell_1" from a base ID of "cell".
			    writeSingleCellData(out, tableview, singleCellData, actions, doPre, i+"");
			    out.write("</tr>");
		    }
			out.write("</table>\n</td>");
		}//there is more than one cell data
		else
		{
		    SingleCellData singleCellData = cellData.getCellData(0);

			writeSingleCellData(out, tableview, singleCellData, actions, doPre, null);
		}
	}

	/**
	 * Copies the input singleCellData and returns a new instance with
	 * the bottom border set to none in its style.
	 * @param singleCellData
	 * @return the copy without bottom border
	 */
	private SingleCellData disableBottomBorder(SingleCellData singleCellData) {
	    // The style is copied so the shared SingleCellData style keeps its bottom border.
	    Style outputStyle = StyleUtility.copyStyle(singleCellData.getInlineStyle());
	    outputStyle.putProperty("borderBottomStyle", "none") ;

	    return new SingleCellData(singleCellData.getContents(), outputStyle, singleCellData.getStyleClass());
    }

    private void writeSingleCellData(PrintWriter out, AbstractBaseTableView tableview,
        SingleCellData singleCellData, ActionList actions, boolean doPre, String id) throws IOException
	{
		// Style info is reset for every piece because this renderer object is reused for each
		// embedded cell.
		setStyleInfo(singleCellData);

		//render in renderer
		TransformationInterface renderer = _tableCellContentsRenderer.getCellContentsRendererComponent(tableview,
			singleCellData.getContents(), actions);
		renderer.setRequest( tableview.getRequest() );
		renderer.setResponse( tableview.getResponse() );
		setLocale(tableview.getLocale());
		renderer.setLocale(getLocale());

		// append the index value to the ID so that each embedded cell
		// gets its own ID; the original ID is restored afterwards
		String oldID = getId();
		if(id!=null){
			// The suffixed ID is only needed while the begin tag is written; it is reset right
			// after so later cells start from the unsuffixed ID.
			setId(oldID+"_"+id);
		}
		writeBeginCell(out, doPre);
		if(id!=null){
			setId(oldID);
		}
		BaseLabel baseL = null;
		String text = null;
		boolean encodeText = false;
		// For Excel output the label text is pre-encoded and the label's own encoding is turned
		// off, so the text is not encoded twice.
		if((renderer instanceof BaseLabel) && isForExcel()) {
			baseL = (BaseLabel)renderer;
			encodeText = baseL.isEncodeText();
			baseL.setEncodeText(false);
			text = baseL.getText();
			baseL.setText(Util.encodeForExcel(text));
		}
		renderer.write(out);
		// The label's encoding flag and text are put back after writing, because the renderer
		// component may be shared with other cells.
		if(baseL!=null) {
			baseL.setEncodeText(encodeText);
			if(text!=null) {
				baseL.setText(text);
			}
		}
		writeEndCell(out, doPre);
	}

	private void setStyleInfo(SingleCellData singleCellData) {
	    setStyleInfo(singleCellData.getInlineStyle(), singleCellData.getStyleClass());
    }

    private void setStyleInfo(Style style, String styleClass) {
	    String inlineStyle = StyleUtil.transformStyleIntoInlineStyle(style);
	    setStyleInfo(new ImmutableStyleInfo(styleClass, inlineStyle));
	    // The style class prefix is cleared so the class from the cell data is written as given.
	    setStyleClassPrefix(null);
    }

    /**
	 * Set the TableCellContentsRenderer.
	 */

	public void setTableCellContentsRenderer (TableCellContentsRenderer tableCellContentsRenderer)
	{
		_tableCellContentsRenderer = tableCellContentsRenderer;
	}

	/**
	 * Get the TableCellContentsRenderer.
	 */

	public TableCellContentsRenderer getTableCellContentsRenderer ()
	{
		return _tableCellContentsRenderer;
	}

}
