/*
 * Wraps the text of a table label in a div and an inner span. For tables whose effective data is
 * not of an embedded type, the div also gets an inline one-pixel border toward the table body.
 * Labels at the "top" position get a bottom border and all others a top border. The border colour
 * comes from the table's first data cell, or from the table itself when there is no such cell. The
 * embedded flag is decided once, in the constructor.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class TableLabelAdapter extends TextAdapter {
	private boolean _embeddedData = false;
	private final Table _table;
	private static final String TOP = "top";

	/**
	 * The label's parent must be a Table, because of the cast. Data that is null, or whose type is
	 * neither 2DEmbedded nor MDEmbedded (compared ignoring case), leaves the flag false.
	 */
	public TableLabelAdapter(Label romTableLabel) {
		_embeddedData = false;
		_table = (Table)romTableLabel.getParent();		
		final IQData iqData = (IQData)_table.getEffectiveData();
		if ( iqData != null ) {
			final String dataType = iqData.getDataType();
			if ( "2DEmbedded".equalsIgnoreCase(dataType) ) {
				_embeddedData = true;
			} else if ( "MDEmbedded".equalsIgnoreCase(dataType) ) {
				_embeddedData = true;
			}
		}
	}

	/**
	 * The div takes _divStyleClassName and the span takes _styleClassName. Both are written only
	 * when _styleClassName is non-null, and writeEnd uses the same test, so the closing tags match
	 * the opening ones.
	 */
	protected void writeStart(final Writer out) throws IOException {
		if (_styleClassName != null) {
			out.write("<div class=\"");
			out.write(_divStyleClassName);
			out.write("\"");
			final Label label = (Label)getViewElement();
			final String position = label.getPosition();
			if (!_embeddedData) {
				out.write(" ");

				Style currentStyle = _table.getEffectiveStyle();
				// The colour is read from the data cell's effective style when the table has a
				// data cell. Otherwise the table's own style is used.
				Cell cell=RomTableUtil.fetchDataCell(_table);
				if (cell!=null) {
					currentStyle = cell.getEffectiveStyle();
				}
				// A "top" label gets a 1px solid bottom border in the source borderBottomColor,
				// with the other three sides set to none. Any other position gets a 1px solid top
				// border in the source borderTopColor.
				if (position.equals(TOP)) {
					Properties topBorderStyle = new Properties();
					topBorderStyle.setProperty("borderBottomColor", currentStyle.getProperty("borderBottomColor"));
					topBorderStyle.setProperty("borderBottomWidth", "1px");
					topBorderStyle.setProperty("borderBottomStyle", "solid");						
					topBorderStyle.setProperty("borderTopStyle", "none");						
					topBorderStyle.setProperty("borderRightStyle", "none");						
					topBorderStyle.setProperty("borderLeftStyle", "none");						
					StyleManager.writeInlineStyle(out, topBorderStyle);
				} else {
					// bottom Border
					Properties topBorderStyle = new Properties();
					topBorderStyle.setProperty("borderTopColor", currentStyle.getProperty("borderTopColor"));
					topBorderStyle.setProperty("borderTopWidth", "1px");
					topBorderStyle.setProperty("borderTopStyle", "solid");						
					topBorderStyle.setProperty("borderBottomStyle", "none");						
					topBorderStyle.setProperty("borderRightStyle", "none");						
					topBorderStyle.setProperty("borderLeftStyle", "none");						
					StyleManager.writeInlineStyle(out, topBorderStyle);
				}
			}
			// This closes the div's opening tag, which may hold the inline border style just
			// written, and then opens the span.
			out.write("><span class=\"");
			out.write(_styleClassName);
			out.write("\"");
			out.write(">");
		}
	}

	protected void writeEnd(final Writer out) throws IOException {
		if (_styleClassName != null) {
			out.write("</span></div>");
		}   
	}
}
