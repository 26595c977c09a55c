// Stand-in for the platform's servlet.commands.jdbc.export (web component library): names and text of exported data.
package com.ralnoro.servlet.commands.jdbc.export;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.ralnoro.servlet.tbeans.BaseTransformation;

public class Util {
	/** The text as written in an HTML document opened by a spreadsheet: escaped, line breaks kept in the cell. */
	public static String encodeForExcel(String text) {
		if (text == null) return null;
		return BaseTransformation.escape(text).replace("\r\n", "\n").replace("\n", "<br style=\"mso-data-placement:same-cell\"/>");
	}

	/** A file name for an export made now, with the extension (".zip", ".xls", ...). */
	public static String getExportFileName(String extension) { return "Export_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + (extension == null ? "" : extension); }
}
