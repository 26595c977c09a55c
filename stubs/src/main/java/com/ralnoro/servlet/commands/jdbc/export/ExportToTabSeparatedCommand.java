// Stand-in for the platform's servlet.commands.jdbc.export (web component library): writes a table model (its "model" attribute, else the target) to the response as tab-separated text.
package com.ralnoro.servlet.commands.jdbc.export;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

import com.ralnoro.commands.BaseCommand;

public class ExportToTabSeparatedCommand extends BaseCommand {
	public ExportToTabSeparatedCommand() { super("ExportToTabSeparated"); }

	/** Writes the table to the response the command is run with. */
	public void execute(Object target) {
		super.execute(target);
		Object m = getAttribute("model");
		if (!(m instanceof TableModel)) throw new IllegalStateException("no table model to export");
		if (!(target instanceof HttpServletResponse)) throw new IllegalStateException("no response to export to");
		HttpServletResponse response = (HttpServletResponse) target;
		response.setContentType("text/tab-separated-values; charset=UTF-8");
		response.setHeader("Content-disposition", "attachment;filename=" + Util.getExportFileName(".txt"));
		try {
			PrintWriter out = response.getWriter();
			write((TableModel) m, out);
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The column names, then one line per row; tabs and line breaks in values become blanks. */
	static void write(TableModel model, PrintWriter out) {
		for (int c = 0; c < model.getColumnCount(); c++) out.print((c > 0 ? "\t" : "") + clean(model.getColumnName(c)));
		out.print("\r\n");
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < model.getColumnCount(); c++) out.print((c > 0 ? "\t" : "") + clean(model.getValueAt(r, c)));
			out.print("\r\n");
		}
	}

	private static String clean(Object v) {
		return v == null ? "" : String.valueOf(v).replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
	}
}
