// Stand-in for the platform's iom.SAS: a workspace server in this process: its file service works on local files (in a work folder); programs cannot run (no language processor), so Submit is refused.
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
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public class LocalWorkspace extends org.omg.CORBA.portable.ObjectImpl implements IWorkspace {
	private final File _work;
	private int _next;

	/** Temporary files go into the work folder. */
	public LocalWorkspace(File workFolder) { _work = workFolder; }

	public String[] _ids() { return new String[] { "IDL:LocalWorkspace:1.0" }; }

	public IFileService FileService() {
		return new IFileService() {
			public IFileref AssignFileref(String name, String engine, String physical, String options, StringHolder assigned) throws GenericError {
				File f;
				try {
					if ("TEMP".equalsIgnoreCase(engine)) { _work.mkdirs(); f = File.createTempFile("ws", ".tmp", _work); }
					else f = new File(physical);
				} catch (IOException e) { throw new GenericError(e.getMessage()); }
				if (assigned != null) assigned.value = name != null && name.length() > 0 ? name : "#LN" + (++_next);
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

	public IUtilities Utilities() {
		return () -> (software, hardware) -> {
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

	/** Keeps the listeners given; no program runs, so no event is sent. */
	private static final class Language implements ILanguageService, ConnectionPointContainer {
		private final List<Object> _listeners = new ArrayList<>();

		public void Async(boolean async) { }
		public void Submit(String program) throws GenericError { throw new GenericError("No language processor is available in this stand-in; the program was not run."); }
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
