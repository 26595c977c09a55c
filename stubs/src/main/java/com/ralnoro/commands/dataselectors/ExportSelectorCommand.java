// Stand-in for the platform's commands.dataselectors (viewer commands): the export selector: shows the export choices and commits the chosen export.
// Run (execute) from the link that opens it, it shows (the command fills its selector); run with an output type, it commits: the rows of its table model ("model" attribute; an OLAP data set as its crosstab) go to its response ("response" attribute) as the
// output type (CSV: comma-separated text; otherwise an HTML table with the "styleDefinitions"), between the header and footer lines.
package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import java.io.IOException;
import java.io.PrintWriter;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

public class ExportSelectorCommand extends BaseCommand {
	public ExportSelectorCommand() {
		super("Export");
	}

	public ExportSelectorCommand(String name) {
		super(name);
	}

	// The selector the command shows (the "selector" attribute).
	public Object getSelector() {
		return getAttribute("selector");
	}

	// The export type chosen (the "outputType" attribute, e.g. HTML or CSV); null until one is chosen.
	public String getOutputType() {
		return (String) getAttribute("outputType");
	}

	// The text lines written above and below the exported data (the "headers" and "footers" attributes).
	public void setHeaders(String[] headers) {
		set("headers", headers);
	}

	public void setFooters(String[] footers) {
		set("footers", footers);
	}

	protected void show(Object parentSelect) {
		set("parent", parentSelect);
	}

	protected void commit(Object parentSelect) throws IOException {
		set("parent", parentSelect);
		Object model = getAttribute("model"), response = getAttribute("response");
		if (model instanceof com.ralnoro.storage.olap.OLAPDataSetInterface) model = crosstab((com.ralnoro.storage.olap.OLAPDataSetInterface) model);
		if (!(model instanceof TableModel) || !(response instanceof HttpServletResponse)) return;
		TableModel data = (TableModel) model;
		HttpServletResponse out = (HttpServletResponse) response;
		boolean csv = "CSV".equalsIgnoreCase(getOutputType());
		out.setContentType(csv ? "text/csv;charset=UTF-8" : "application/vnd.ms-excel;charset=UTF-8");
		out.setHeader("Content-Disposition", "attachment; filename=export." + (csv ? "csv" : "xls"));
		PrintWriter w = out.getWriter();
		String[] headers = (String[]) getAttribute("headers"), footers = (String[]) getAttribute("footers");
		if (!csv) w.print("<html><head>" + (getAttribute("styleDefinitions") == null ? "" : getAttribute("styleDefinitions")) + "</head><body>");
		if (headers != null) for (String h : headers) w.print(csv ? csvField(h) + "\r\n" : "<p>" + html(h) + "</p>");
		if (!csv) w.print("<table><tr>");
		for (int c = 0; c < data.getColumnCount(); c++) w.print(csv ? (c > 0 ? "," : "") + csvField(data.getColumnName(c)) : "<th>" + html(data.getColumnName(c)) + "</th>");
		w.print(csv ? "\r\n" : "</tr>");
		for (int r = 0; r < data.getRowCount(); r++) {
			if (!csv) w.print("<tr>");
			for (int c = 0; c < data.getColumnCount(); c++) {
				Object v = data.getValueAt(r, c);
				w.print(csv ? (c > 0 ? "," : "") + csvField(v == null ? "" : String.valueOf(v)) : "<td>" + html(v == null ? "" : String.valueOf(v)) + "</td>");
			}
			w.print(csv ? "\r\n" : "</tr>");
		}
		if (!csv) w.print("</table>");
		if (footers != null) for (String f : footers) w.print(csv ? csvField(f) + "\r\n" : "<p>" + html(f) + "</p>");
		if (!csv) w.print("</body></html>");
		w.flush();
	}

	/** Shows the selector when its request chooses no output type (the menu link that opens it), else runs the export: commits it. */
	public void execute(Object target) {
		super.execute(target);
		Object request = getAttribute("request");
		if (request instanceof javax.servlet.http.HttpServletRequest && ((javax.servlet.http.HttpServletRequest) request).getParameter("outputType") == null) {
			show(target);
			return;
		}
		try {
			commit(target);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An OLAP data set as a table: a row for each row tuple (its members' labels, then its formatted cells), a column for each column tuple. */
	private static TableModel crosstab(com.ralnoro.storage.olap.OLAPDataSetInterface ds) throws IOException {
		try {
			com.ralnoro.storage.olap.AxisInterface[] axes = ds.getResultSetMetadata().getAxes(0, -1);
			int cols = axes.length > 0 ? axes[0].getTupleCount() : 1, rows = axes.length > 1 ? axes[1].getTupleCount() : 1;
			javax.swing.table.DefaultTableModel table = new javax.swing.table.DefaultTableModel();
			table.addColumn("");
			for (int c = 0; c < cols; c++) table.addColumn(axes.length > 0 ? label(axes[0].getTuple(c)) : "");
			String[] cells = ds.getFormattedCells(0, (long) rows * cols - 1);
			for (int r = 0; r < rows; r++) {
				Object[] row = new Object[cols + 1];
				row[0] = axes.length > 1 ? label(axes[1].getTuple(r)) : "";
				for (int c = 0; c < cols; c++) row[c + 1] = cells == null || r * cols + c >= cells.length ? null : cells[r * cols + c];
				table.addRow(row);
			}
			return table;
		} catch (com.ralnoro.storage.olap.OLAPException e) {
			throw new IOException(e);
		}
	}

	private static String label(com.ralnoro.storage.olap.TupleInterface tuple) throws com.ralnoro.storage.olap.OLAPException {
		StringBuilder sb = new StringBuilder();
		com.ralnoro.storage.olap.TupleElementInterface[] e = tuple.getElements(0, -1);
		for (int i = 0; e != null && i < e.length; i++) sb.append(i > 0 ? " " : "").append(e[i].getLabel());
		return sb.toString();
	}

	private static String csvField(String s) {
		return s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 ? s : "\"" + s.replace("\"", "\"\"") + "\"";
	}
	private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
