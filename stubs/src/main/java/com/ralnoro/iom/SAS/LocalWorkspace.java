// Stand-in for the platform's iom.SAS: a workspace server in this process: its file service works on local files (in a work folder);
// its SQL runs on LocalSql. There is no language processor: Submit runs only OPTIONS and LIBNAME statements (for LocalSql)
// and a PROC SASREPORT step, whose report renderer is not rebuilt: each ODS PDF FILE= of the step gets a blank one-page
// PDF. It refuses any other statement.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * Unlike a SAS workspace server, this one keeps no log or listing and runs no language processor:
 * FileService remembers each assigned fileref's file by its upper-cased name, so that an ODS PDF
 * FILE= inside PROC SASREPORT can find the file, and the SQL processor lasts until close.
 */
public class LocalWorkspace extends org.omg.CORBA.portable.ObjectImpl implements IWorkspace {
	private static final Pattern ODS_FILE = Pattern.compile("(?is)ods\\s+pdf\\s+file\\s*=\\s*(\\S+).*");
	private static final Pattern OPTION = Pattern.compile("(\\w+)\\s*=\\s*(\\S+)"), LIBNAME = Pattern.compile("(?is)libname\\s+(\\w+)\\s+(?:(\\w+)\\s+)?'((?:[^']|'')*)'");
	private final File _work;
	private final LocalSql _sql = new LocalSql();
	private int _next;
	/** The files of the filerefs assigned, by fileref name. */
	private final java.util.Map<String, File> _filerefs = new java.util.HashMap<>();

	/** Temporary files go into the work folder. */
	public LocalWorkspace(File workFolder) { _work = workFolder; }

	public String[] _ids() { return new String[] { "IDL:LocalWorkspace:1.0" }; }

	public IFileService FileService() {
		return new IFileService() {
			public IFileref AssignFileref(String name, String engine, String physical, String options, StringHolder assigned) throws GenericError {
				File f;
				try {
					if ("TEMP".equalsIgnoreCase(engine)) { _work.mkdirs(); f = File.createTempFile("ws-", ".tmp", _work); }
					else f = new File(physical);
				} catch (IOException e) { throw new GenericError(e.getMessage()); }
				if (assigned != null) assigned.value = name != null && name.length() > 0 ? name : "#LN" + (++_next);
				if (assigned != null) _filerefs.put(assigned.value.toUpperCase(), f);
				return new Fileref(f);
			}
			public String FullName(String name, String parent) { return new File(parent, name).getPath(); }
			public void SplitName(String full, StringHolder name, StringHolder parent) {
				File f = new File(full);
				name.value = f.getName();
				parent.value = f.getParent();
			}
		};
	}

	public ILanguageService LanguageService() { return new Language(); }

	/** The SQL processor of this workspace. */
	public LocalSql sql() { return _sql; }

	/** Ends the workspace: its SQL processor closes. */
	public void close() { _sql.close(); }

	public IUtilities Utilities() {
		return () -> (software, hardware) -> {
			// Here GetInfo reports the Java runtime and operating system of this process, not the
			// software and hardware facts of a SAS host.
			software.value = new String[] { "Java", System.getProperty("java.version"), System.getProperty("os.version"), System.getProperty("os.name") };
			hardware.value = new String[][] { { System.getProperty("os.arch") } };
		};
	}

	private static final class Fileref implements IFileref, IFileInfo {
		private final File _file;

		Fileref(File f) { _file = f; }
		public String PhysicalName() { return _file.getPath(); }
		public ITextStream OpenTextStream(StreamOpenMode mode, int recordLength) throws GenericError {
			try {
				final Writer w = new OutputStreamWriter(new FileOutputStream(_file, mode == StreamOpenMode.StreamOpenModeForAppending), StandardCharsets.UTF_8);
				return new ITextStream() {
					public void Write(String text) throws GenericError { try { w.write(text); w.write('\n'); } catch (IOException e) { throw new GenericError(e.getMessage()); } }
					public int TruncationLength() { return recordLength; }
					public void Close() throws GenericError { try { w.close(); } catch (IOException e) { throw new GenericError(e.getMessage()); } }
				};
			} catch (IOException e) { throw new GenericError(e.getMessage()); }
		}
		public IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError {
			try {
				final InputStream in = mode == StreamOpenMode.StreamOpenModeForReading ? new FileInputStream(_file) : null;
				final OutputStream out = in == null ? new FileOutputStream(_file, mode == StreamOpenMode.StreamOpenModeForAppending) : null;
				return new IBinaryStream() {
					public void Read(int length, OctetSeqHolder bytes) throws GenericError {
						try { bytes.value = in.readNBytes(length); } catch (IOException e) { throw new GenericError(e.getMessage()); }
					}
					public void Write(byte[] b) throws GenericError { try { out.write(b); } catch (IOException e) { throw new GenericError(e.getMessage()); } }
					public void Close() throws GenericError { try { if (in != null) in.close(); else out.close(); } catch (IOException e) { throw new GenericError(e.getMessage()); } }
				};
			} catch (IOException e) { throw new GenericError(e.getMessage()); }
		}
	}

	/** The statements of a program: split at each semicolon outside quotes, trimmed, empty ones left out. */
	public static List<String> statements(String program) {
		List<String> out = new ArrayList<>();
		char quote = 0;
		int start = 0;
		for (int i = 0; i <= program.length(); i++) {
			char c = i < program.length() ? program.charAt(i) : ';';
			if (quote != 0) { if (c == quote) quote = 0; }
			else if (c == '\'' || c == '"') quote = c;
			else if (c == ';') { String st = program.substring(start, Math.min(i, program.length())).trim(); if (!st.isEmpty()) out.add(st); start = i + 1; }
		}
		return out;
	}

	/** Keeps the listeners given (no event is sent); runs the OPTIONS and LIBNAME statements of a program. */
	private final class Language implements ILanguageService, ConnectionPointContainer {
		private final List<Object> _listeners = new ArrayList<>();

		/**
		 * The argument is ignored, so Submit always runs the program to its end before returning;
		 * on a SAS server, Async(true) makes Submit return at once while the program runs.
		 */
		public void Async(boolean async) { }
		public void Submit(String program) throws GenericError {
			boolean report = false; // inside a PROC SASREPORT step
			for (String st : statements(program)) {
				Matcher l = LIBNAME.matcher(st), ods = ODS_FILE.matcher(st);
				try {
					if (st.isEmpty()) continue;
					if (st.matches("(?is)options\\s.*")) {
						Matcher o = OPTION.matcher(st.substring(7));
						if (!st.substring(7).trim().matches("((\\w+\\s*=\\s*\\S+|\\w+)\\s*)+")) throw new GenericError("The statement is not available in this stand-in: " + st);
						while (o.find()) _sql.option(o.group(1), o.group(2));
					} else if (st.matches("(?is)proc\\s+sasreport")) {
						report = true;
					} else if (report && ods.matches()) {
						File out = _filerefs.get(ods.group(1).toUpperCase());
						if (out == null) throw new GenericError("No fileref " + ods.group(1) + " is assigned.");
						blankPage(out);
					} else if (report && st.matches("(?is)(infile\\s.*|run|quit|ods\\s+\\w+\\s+close)")) {
						report &= !st.equalsIgnoreCase("quit");
					} else if (l.matches()) {
						_sql.assign(l.group(1), l.group(2), l.group(3).replace("''", "'"));
					} else {
						throw new GenericError("No language processor is available in this stand-in; the statement was not run: " + st);
					}
				} catch (java.sql.SQLException | IOException e) {
					throw new GenericError(e.getMessage());
				}
			}
		}
		/** The report renderer is not rebuilt: the output file gets one blank page. */
		private void blankPage(File out) throws IOException {
			com.lowagie.text.Document document = new com.lowagie.text.Document();
			try (OutputStream o = new FileOutputStream(out)) {
				com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, o);
				document.open();
				writer.setPageEmpty(false);
				document.close();
			} catch (com.lowagie.text.DocumentException e) { throw new IOException(e); }
		}
		/**
		 * Always empty here, whatever the program did, while a SAS language service returns the
		 * log lines the submitted code wrote; FlushListLines below shares this, so it also returns
		 * no listing.
		 */
		public void FlushLogLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) { cc.value = new int[0]; types.value = new int[0]; lines.value = new String[0]; }
		public void FlushListLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) { FlushLogLines(max, cc, types, lines); }
		public void FindConnectionPoint(CP_ID id, ConnectionPointHolder point) {
			point.value = new ConnectionPoint() {
				public void Advise(Object listener, IntHolder cookie) { synchronized (_listeners) { _listeners.add(listener); cookie.value = _listeners.size(); } }
				public void Unadvise(int cookie) { synchronized (_listeners) { if (cookie > 0 && cookie <= _listeners.size()) _listeners.set(cookie - 1, null); } }
			};
		}
	}
}
