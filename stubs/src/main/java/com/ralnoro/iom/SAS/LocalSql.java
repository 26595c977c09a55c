// Stand-in for the platform's iom.SAS: the SQL processor of the workspace server in this process (see LocalWorkspace).
// It runs on the embedded database H2: a library (LIBNAME) is a schema whose tables are the CSV files of its folder
// (header row = column names; a column whose non-empty cells are all numbers is numeric, its empty cells missing; the
// empty cells of a text column are blank; a text column is 200 characters wide, or as wide as its longest cell); a table
// of a library that a statement creates or changes is written back to its CSV file (a dropped table's file is deleted).
// The rows of SELECT * FROM a library table are updatable (see updatable). Of the SAS SQL forms, 'name'n (a name),
// "text" (a string), input(x, bestw.) (a number) and dictionary.columns are understood.
package com.ralnoro.iom.SAS;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalSql {
	/** A relative library folder is taken below the folder this system property names (the information map tables). */
	private static final String DIRECTORY_PROPERTY = "ralnoro.infomap.dir";
	private static final String ID = "(\\w+|\"(?:[^\"]|\"\")+\")";
	private static final Pattern CHANGE = Pattern.compile("(?is)\\s*(CREATE\\s+TABLE|DROP\\s+TABLE|INSERT\\s+INTO|UPDATE|DELETE\\s+FROM|ALTER\\s+TABLE)\\s+(?:IF\\s+(?:NOT\\s+)?EXISTS\\s+)?" + ID + "\\s*\\.\\s*" + ID + "(\\W.*)?");
	private static final Pattern INPUT = Pattern.compile("(?i)'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|\\binput\\s*\\(\\s*('(?:[^']|'')*'|[\\w.\"]+)\\s*,\\s*best\\d*\\.\\s*\\)");
	private static final Pattern TABLE = Pattern.compile("(?is)\\s*SELECT\\s+\\*\\s+FROM\\s+" + ID + "\\s*\\.\\s*" + ID + "\\s*");
	/** The width of a text column whose cells are shorter: the length SAS gives a character value of unknown length ($200). */
	private static final int TEXT_LENGTH = 200;
	private static final Pattern NUMBER = Pattern.compile("\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?\\s*");
	private final Map<String, File> _folders = new HashMap<>(), _files = new HashMap<>();
	private String _validVarName = "V7";
	private Connection _db;

	/** The database of the workspace, opened on first use; dictionary.columns describes the columns of the libraries. */
	public synchronized Connection connection() throws SQLException {
		if (_db == null) {
			try { Class.forName("org.h2.Driver"); } catch (ClassNotFoundException e) { throw new SQLException("The embedded database H2 is not on the class path.", e); }
			_db = DriverManager.getConnection("jdbc:h2:mem:;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
			try (Statement s = _db.createStatement()) {
				s.execute("CREATE SCHEMA DICTIONARY");
				// This view has only some of the columns of SAS's dictionary.columns, which also
				// has others such as npos and sortedby; a query naming those fails here. FORMAT
				// and INFORMAT are always empty, where SAS gives a column's format and informat.
				s.execute("CREATE VIEW DICTIONARY.COLUMNS AS SELECT UPPER(TABLE_SCHEMA) LIBNAME, UPPER(TABLE_NAME) MEMNAME, COLUMN_NAME NAME,"
						+ " CASE WHEN DATA_TYPE LIKE '%CHAR%' THEN 'char' ELSE 'num' END TYPE,"
						+ " CASE WHEN DATA_TYPE LIKE '%CHAR%' THEN CHARACTER_MAXIMUM_LENGTH ELSE 8 END LENGTH, ORDINAL_POSITION VARNUM,"
						+ " COALESCE(REMARKS, '') LABEL, '' FORMAT, '' INFORMAT FROM INFORMATION_SCHEMA.COLUMNS"
						+ " WHERE TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'DICTIONARY')");
			}
		}
		return _db;
	}

	synchronized void close() {
		try { if (_db != null) _db.close(); } catch (SQLException e) { }
		_db = null;
		_folders.clear();
		_files.clear();
	}

	/** OPTIONS name=value: VALIDVARNAME (V7, the default, or ANY: names that are no SAS names, as 'name'n). */
	synchronized void option(String name, String value) throws SQLException {
		// SAS also takes VALIDVARNAME=UPCASE; here any value but V7 or ANY, and any other option,
		// throws.
		if (!name.equalsIgnoreCase("VALIDVARNAME") || !value.matches("(?i)V7|ANY")) throw new SQLException("The option " + name + "=" + value + " is not available in this stand-in.");
		_validVarName = value.toUpperCase();
	}

	/** LIBNAME libref engine 'folder': the schema libref holds the tables of the CSV files in the folder. */
	synchronized void assign(String libref, String engine, String path) throws SQLException, IOException {
		if (engine != null && !engine.matches("(?i)BASE|V9")) throw new SQLException("The engine " + engine + " is not available in this stand-in.");
		File folder = new File(path);
		if (!folder.isAbsolute() && System.getProperty(DIRECTORY_PROPERTY) != null) folder = new File(System.getProperty(DIRECTORY_PROPERTY), path);
		if (!folder.isDirectory()) throw new SQLException("The library folder " + folder + " does not exist.");
		folder = folder.getCanonicalFile();
		String lib = libref.toUpperCase();
		if (folder.equals(_folders.get(lib))) return;
		try (Statement s = connection().createStatement()) {
			s.execute("DROP SCHEMA IF EXISTS " + q(lib) + " CASCADE");
			s.execute("CREATE SCHEMA " + q(lib));
		}
		_files.keySet().removeIf(k -> k.startsWith(lib + "."));
		_folders.put(lib, folder);
		for (File f : folder.listFiles((d, n) -> n.toLowerCase().endsWith(".csv"))) load(lib, f);
	}

	private void load(String lib, File file) throws SQLException, IOException {
		List<List<String>> rows = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		if (rows.isEmpty()) return;
		List<String> head = rows.remove(0);
		String table = file.getName().substring(0, file.getName().length() - 4);
		boolean[] num = new boolean[head.size()];
		StringBuilder create = new StringBuilder("CREATE TABLE ").append(q(lib)).append('.').append(q(table)).append(" ("), insert = new StringBuilder();
		for (int c = 0; c < head.size(); c++) {
			int length = TEXT_LENGTH;
			boolean any = false, numbers = true;
			for (List<String> row : rows) {
				String v = c < row.size() ? row.get(c) : "";
				length = Math.max(length, v.length());
				any |= !v.isEmpty();
				numbers &= v.isEmpty() || NUMBER.matcher(v).matches();
			}
			num[c] = any && numbers;
			create.append(c > 0 ? ", " : "").append(q(head.get(c))).append(num[c] ? " DOUBLE PRECISION" : " VARCHAR(" + length + ")");
			insert.append(c > 0 ? ", ?" : "?");
		}
		try (Statement s = _db.createStatement()) { s.execute(create.append(')').toString()); }
		try (PreparedStatement p = _db.prepareStatement("INSERT INTO " + q(lib) + "." + q(table) + " VALUES (" + insert + ")")) {
			for (List<String> row : rows) {
				for (int c = 0; c < head.size(); c++) {
					String v = c < row.size() ? row.get(c) : "";
					p.setObject(c + 1, !num[c] ? v : v.isEmpty() ? null : Double.valueOf(v.trim())); // an empty number is missing, an empty text blank
				}
				p.addBatch();
			}
			p.executeBatch();
		}
		_files.put(lib + "." + table.toUpperCase(), file);
	}

	/** The statement in H2's SQL: 'name'n is a quoted name, "text" a string, input(x, bestw.) a number; the closing ; goes. */
	public String toSql(String sas) throws SQLException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < sas.length(); i++) {
			char c = sas.charAt(i);
			if (c != '\'' && c != '"') { b.append(c); continue; }
			StringBuilder v = new StringBuilder();
			int j = i + 1;
			for (;; j++) {
				if (j >= sas.length()) throw new SQLException("The statement has an unclosed string: " + sas);
				if (sas.charAt(j) != c) v.append(sas.charAt(j));
				else if (j + 1 < sas.length() && sas.charAt(j + 1) == c) v.append(sas.charAt(j++));
				else break;
			}
			char after = j + 1 < sas.length() ? sas.charAt(j + 1) : ' ', next = j + 2 < sas.length() ? sas.charAt(j + 2) : ' ';
			if ((after == 'n' || after == 'N') && !Character.isLetterOrDigit(next) && next != '_') {
				if (!_validVarName.equals("ANY") && !v.toString().matches("[A-Za-z_]\\w{0,31}")) throw new SQLException("The name '" + v + "'n needs options VALIDVARNAME=ANY.");
				b.append('"').append(v.toString().replace("\"", "\"\"")).append('"');
				j++;
			} else if (Character.isLetter(after)) {
				// A quoted string followed by a letter, such as a SAS date, time or hex constant,
				// throws here, while SAS reads it as a constant of that kind.
				throw new SQLException("The literal " + sas.substring(i, j + 2) + " is not available in this stand-in.");
			} else {
				b.append('\'').append(v.toString().replace("'", "''")).append('\'');
			}
			i = j;
		}
		String sql = b.toString().trim();
		while (sql.endsWith(";")) sql = sql.substring(0, sql.length() - 1).trim();
		Matcher m = INPUT.matcher(sql);
		StringBuffer r = new StringBuffer();
		while (m.find()) m.appendReplacement(r, Matcher.quoteReplacement(m.group(1) == null ? m.group() : "CAST(" + m.group(1) + " AS DOUBLE PRECISION)"));
		return m.appendTail(r).toString();
	}

	/** After a statement (in H2's SQL) ran: writes back the library table it created or changed, or deletes the file of one it dropped. */
	public synchronized void keep(String sql) throws SQLException {
		Matcher m = CHANGE.matcher(sql);
		if (!m.matches()) return;
		String lib = name(m.group(2)).toUpperCase(), table = name(m.group(3)), key = lib + "." + table.toUpperCase();
		if (!_folders.containsKey(lib)) return;
		File file = _files.get(key);
		if (m.group(1).toUpperCase().startsWith("DROP")) {
			if (file != null && !file.delete()) throw new SQLException("The file " + file + " of the dropped table cannot be deleted.");
			_files.remove(key);
			return;
		}
		if (file == null) file = new File(_folders.get(lib), table + ".csv");
		StringBuilder b = new StringBuilder();
		try (Statement s = _db.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + q(lib) + "." + q(table))) {
			ResultSetMetaData md = rs.getMetaData();
			for (int c = 1; c <= md.getColumnCount(); c++) b.append(c > 1 ? "," : "").append(cell(md.getColumnName(c)));
			while (rs.next()) {
				b.append('\n');
				for (int c = 1; c <= md.getColumnCount(); c++) {
					Object v = rs.getObject(c);
					boolean whole = v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15;
					b.append(c > 1 ? "," : "").append(v == null ? "" : whole ? String.valueOf(((Double) v).longValue()) : cell(v.toString().replaceAll(" +$", ""))); // text without its trailing blanks
				}
			}
			Files.write(file.toPath(), b.append('\n').toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new SQLException("The table " + key + " cannot be written to " + file + ": " + e.getMessage(), e);
		}
		_files.put(key, file);
	}

	/**
	 * The rows of a query (in H2's SQL) on a statement of updatable result sets: for SELECT * FROM a library table, a scrollable
	 * result set whose updateXxx and updateRow, deleteRow, moveToInsertRow and insertRow change the table's rows (each change
	 * written back, see keep); a deleted row leaves the result, the cursor then standing on the row after it. For any other
	 * query, null.
	 */
	public synchronized ResultSet updatable(String sql) throws SQLException {
		Matcher m = TABLE.matcher(sql);
		if (!m.matches() || !_folders.containsKey(name(m.group(1)).toUpperCase())) return null;
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class }, new Rows(m.group(1) + "." + m.group(2)));
	}

	/** The rows of a table with their row ids (the last column, which the result set does not show). */
	private final class Rows implements InvocationHandler {
		private final String _table;
		private final Map<String, Object> _changes = new LinkedHashMap<>();
		private ResultSet _rs;
		private int _current; // the row before moveToInsertRow (-1: after the last)
		private boolean _inserting;

		Rows(String table) throws SQLException {
			_table = table;
			_rs = query(0);
		}

		/** The rows read again, the cursor on the row of the number given (-1: after the last). */
		private ResultSet query(int row) throws SQLException {
			ResultSet rs = _db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT *, _ROWID_ FROM " + _table + " ORDER BY _ROWID_");
			if (row < 0) rs.afterLast(); else rs.absolute(row);
			return rs;
		}

		/** Runs the change, writes the table back and reads its rows again, the cursor on the row of the number given. */
		private void change(String sql, List<Object> values, int row) throws SQLException {
			try (PreparedStatement p = _db.prepareStatement(sql)) {
				for (int i = 0; i < values.size(); i++) p.setObject(i + 1, values.get(i));
				p.executeUpdate();
			}
			keep(sql);
			_changes.clear();
			_rs.getStatement().close();
			_rs = query(row);
		}

		private int row() throws SQLException {
			if (_rs.getRow() == 0) throw new SQLException("The cursor is not on a row.");
			return _rs.getRow();
		}

		public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
			ResultSetMetaData md = _rs.getMetaData();
			int count = md.getColumnCount() - 1;
			String n = m.getName();
			synchronized (LocalSql.this) {
				if (n.equals("getMetaData")) {
					return Proxy.newProxyInstance(ResultSetMetaData.class.getClassLoader(), new Class<?>[] { ResultSetMetaData.class },
							(p, mm, aa) -> mm.getName().equals("getColumnCount") ? count : call(mm, md, aa));
				} else if (n.equals("getConcurrency")) {
					return ResultSet.CONCUR_UPDATABLE;
				} else if (n.startsWith("update") && !n.equals("updateRow")) {
					int c = a[0] instanceof String ? _rs.findColumn((String) a[0]) : (Integer) a[0];
					if (c < 1 || c > count) throw new SQLException("There is no column " + a[0] + ".");
					Object v = a.length > 1 ? a[1] : null;
					boolean number = !md.getColumnTypeName(c).contains("CHAR");
					_changes.put(md.getColumnName(c), number && v instanceof String && ((String) v).trim().isEmpty() ? null : v); // an empty number is missing
				} else if (n.equals("updateRow") || n.equals("deleteRow")) {
					List<Object> values = new ArrayList<>(_changes.values());
					values.add(_rs.getLong(count + 1));
					StringBuilder set = new StringBuilder();
					for (String c : _changes.keySet()) set.append(set.length() > 0 ? ", " : "").append(q(c)).append(" = ?");
					if (n.equals("deleteRow")) change("DELETE FROM " + _table + " WHERE _ROWID_ = ?", values.subList(values.size() - 1, values.size()), row());
					else if (!_changes.isEmpty()) change("UPDATE " + _table + " SET " + set + " WHERE _ROWID_ = ?", values, row());
				} else if (n.equals("moveToInsertRow")) {
					_current = _rs.isAfterLast() ? -1 : _rs.getRow();
					_inserting = true;
					_changes.clear();
				} else if (n.equals("insertRow")) {
					if (!_inserting) throw new SQLException("The cursor is not on the insert row.");
					StringBuilder columns = new StringBuilder(), values = new StringBuilder();
					for (String c : _changes.keySet()) {
						columns.append(columns.length() > 0 ? ", " : "").append(q(c));
						values.append(values.length() > 0 ? ", ?" : "?");
					}
					change("INSERT INTO " + _table + (_changes.isEmpty() ? " DEFAULT VALUES" : " (" + columns + ") VALUES (" + values + ")"), new ArrayList<>(_changes.values()), _current);
				} else if (n.equals("moveToCurrentRow")) {
					if (_inserting && _current < 0) _rs.afterLast(); else if (_inserting) _rs.absolute(_current);
					_inserting = false;
				} else if (n.equals("cancelRowUpdates")) {
					_changes.clear();
				} else if (n.equals("close")) {
					_rs.getStatement().close();
				} else {
					if (n.matches("next|previous|first|last|absolute|relative|beforeFirst|afterLast")) { _inserting = false; _changes.clear(); }
					return call(m, _rs, a);
				}
				return null;
			}
		}

		private Object call(Method m, Object target, Object[] a) throws Throwable {
			try {
				return m.invoke(target, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	private static String name(String id) { return id.startsWith("\"") ? id.substring(1, id.length() - 1).replace("\"\"", "\"") : id.toUpperCase(); }
	private static String q(String name) { return '"' + name.replace("\"", "\"\"") + '"'; }
	private static String cell(String v) { return v.matches("(?s).*[,\"\r\n].*") ? '"' + v.replace("\"", "\"\"") + '"' : v; }

	/** CSV rows: comma separated cells, double quotes around a cell that holds commas, quotes or line breaks ("" is a quote). */
	private static List<List<String>> parse(String text) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c != '"') cell.append(c);
				else if (i + 1 < text.length() && text.charAt(i + 1) == '"') cell.append(text.charAt(++i));
				else quoted = false;
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				row.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
				row.add(cell.toString());
				cell.setLength(0);
				if (row.size() > 1 || !row.get(0).isEmpty()) rows.add(row);
				row = new ArrayList<>();
			} else {
				cell.append(c);
			}
		}
		row.add(cell.toString());
		if (row.size() > 1 || !row.get(0).isEmpty()) rows.add(row);
		return rows;
	}
}
