// Stand-in for the platform's iquery.dataretrieval (query data retrieval): the local CSV table that serves an information map.
// The folder is named by the system property ralnoro.infomap.dir; the file is <information map name>.csv (of an OLAP map,
// <cube name>.csv); its header row names the data items.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.InformationMap;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocalTable {
	private final List<String> _header;
	private final List<String[]> _rows;

	public static final String DIRECTORY_PROPERTY = "ralnoro.infomap.dir";

	private LocalTable(List<String> header, List<String[]> rows) {
		_header = header;
		_rows = rows;
	}

	// The table of the information map a query runs against.
	public static LocalTable forModel(BusinessModel model) throws IOException {
		BusinessModel root = model;
		while (root != null && !(root instanceof InformationMap) && root.getParentBusinessModel() != null) {
			root = root.getParentBusinessModel();
		}
		if (root == null) {
			throw new IOException("The query has no information map.");
		}
		String name = root instanceof InformationMap && ((InformationMap) root).getLabel() != null
				? ((InformationMap) root).getLabel() : root.getID();
		for (Object o : root.getObjects(false, DataSourceCube.class)) {
			try {
				name = ((DataSourceCube) o).getCube().getCubeName();
			} catch (com.ralnoro.iquery.metadata.MetadataException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return read(name);
	}

	public static LocalTable read(String mapName) throws IOException {
		String dir = System.getProperty(DIRECTORY_PROPERTY);
		if (dir == null) {
			throw new IOException("No folder of information map tables is set (system property " + DIRECTORY_PROPERTY + ").");
		}
		File file = new File(dir, mapName + ".csv");
		List<String> header = null;
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				List<String> cells = parse(line);
				if (header == null) {
					header = cells;
				} else {
					rows.add(cells.toArray(new String[header.size()]));
				}
			}
		}
		if (header == null) {
			throw new IOException("The table " + file + " has no header row.");
		}
		return new LocalTable(header, rows);
	}

	// One CSV line: comma separated, double quotes around a cell that holds commas or quotes ("" is a quote).
	static List<String> parse(String line) {
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString());
		return cells;
	}

	public List<String> getHeader() {
		return _header;
	}

	public List<String[]> getRows() {
		return _rows;
	}

	// The column of a data item: the header cell equal to its label, else to its ID; -1 if none.
	public int columnOf(DataItem item) {
		int i = item.getLabel() == null ? -1 : _header.indexOf(item.getLabel());
		return i >= 0 ? i : _header.indexOf(Ids.of(item));
	}

	// Whether every non-empty cell of the column is a number.
	public boolean isNumeric(int column) {
		for (String[] row : _rows) {
			String v = column < row.length ? row[column] : null;
			if (v != null && !v.isEmpty()) {
				try {
					Double.parseDouble(v);
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}
		return true;
	}
}
