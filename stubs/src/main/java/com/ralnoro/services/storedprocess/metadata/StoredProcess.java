// Stand-in for the platform's services.storedprocess.metadata: a stored process in the metadata server, and (there is no
// stored process server here) the server that runs it, in this process: its parameters are its Property objects (a text
// prompt each: Name, DefaultValue, Desc as label); a run submits its source code (the StoredText of its SourceCode) to a
// local workspace (stand-in iom.SAS.LocalWorkspace): LIBNAME statements, and PROC SQL SELECT statements on the CSV tables,
// where a macro reference &NAME (quoted or not) is the value of the parameter NAME, bound as a query parameter. The result
// package holds the output as the report XML a stored process writes for a report (one section: the selected rows as text
// lines, headed by the columns); any other statement fails the run, as does an unknown macro reference.
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoredProcess extends Metadata implements StoredProcessInterface {
	private static final Pattern MACRO = Pattern.compile("\"&(\\w+)\\.?\"|'&(\\w+)\\.?'|&(\\w+)\\.?");

	public StoredProcess(Object entity) throws RemoteException { super(entity); }

	public Object newServiceObject() { return new Service(); }
	public com.ralnoro.services.storedprocess.StoredProcessInterface newServiceObject(SessionContextInterface session) { return new Service1(); }

	/** The prompts of the stored process: a text prompt for each of its Property objects, with its default value. */
	private PromptValues parameters() {
		PromptValues values = new PromptValues();
		for (Object o : record().assoc("Properties")) {
			com.ralnoro.metadata.remote.MdRecord p = com.ralnoro.metadata.remote.MdModel.record(o);
			TextDefinition d = new TextDefinition(p.getName());
			d.setPromptLabel(p.attr("Desc") != null ? p.attr("Desc") : p.getName(), null);
			if (p.attr("DefaultValue") != null) d.setDefaultValue(p.attr("DefaultValue"));
			values.getPromptGroup().addPromptDefinition(d);
		}
		return values;
	}

	/** The server that runs it: it names the metadata server the stored process is defined in. */
	private com.ralnoro.services.storedprocess.StoredProcessServerInterface server() {
		return () -> {
			try { return getRepository() == null ? null : getRepository().getServer(); } catch (ServiceException e) { throw new RemoteException(e.getMessage(), e); }
		};
	}

	/** Holds the parameters (described by the stored process's Property objects) and values given; runs with them. */
	private final class Service1 implements com.ralnoro.services.storedprocess.StoredProcessInterface {
		private final com.ralnoro.entities.Entity _values = new com.ralnoro.entities.Entity();
		private int _resultType;

		Service1() {
			for (Object o : record().assoc("Properties")) {
				com.ralnoro.metadata.remote.MdRecord p = com.ralnoro.metadata.remote.MdModel.record(o);
				com.ralnoro.entities.AttributeDescriptor d = new com.ralnoro.entities.AttributeDescriptor();
				d.setName(p.getName());
				if (p.attr("DefaultValue") != null) d.setDefault(p.attr("DefaultValue"));
				_values.addAttributeDescriptor(d);
			}
		}
		public void setParameterValue(String name, String value) throws com.ralnoro.services.ServiceException {
			try { _values.setAttribute(name, value); } catch (com.ralnoro.entities.AttributeSetException e) { throw new com.ralnoro.services.ServiceException(e, e.getMessage()); }
		}
		public void setAttribute(String name, Object value) throws com.ralnoro.entities.AttributeSetException { _values.setAttribute(name, value); }
		public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String name) { return _values.getAttributeDescriptor(name); }
		public com.ralnoro.entities.AttributeDescriptorInterface[] getParameters() { return _values.getAttributeDescriptors(); }
		public int getResultType() { return _resultType; }
		public void setResultType(int type) { _resultType = type; }
		public com.ralnoro.services.storedprocess.StoredProcessServerInterface getServer() { return server(); }
		public com.ralnoro.services.storedprocess.ExecutionInterface execute(boolean synchronous, Object a, boolean b, Object c) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (com.ralnoro.entities.AttributeDescriptorInterface d : _values.getAttributeDescriptors()) {
				try { values.put(d.getName().toUpperCase(), _values.getAttribute(d.getName())); } catch (Exception e) { }
			}
			return new Run(values);
		}
	}

	/** Holds the prompt values (its parameters', and those given); runs with them. */
	private final class Service implements StoredProcess2Interface {
		private PromptValuesInterface _prompts = parameters();

		public void setParameterValue(String name, String value) throws ServiceException {
			PromptDefinitionInterface d = _prompts.getPromptDefinition(name, true);
			if (d == null) _prompts.getPromptGroup().addPromptDefinition(d = new TextDefinition(name));
			try { _prompts.setPromptValue(d, value); } catch (Exception e) { throw new ServiceException(e, e.getMessage()); }
		}
		public PromptValuesInterface getPromptValues() { return _prompts; }
		public void setPromptValues(PromptValuesInterface values) { _prompts = values; }
		/** Takes the values given (a value it already has is no change): of the prompts of the same name, and the prompts it lacks. */
		public void setParameterValues(PromptValuesInterface values) throws ServiceException {
			if (values == null || values == _prompts || values.getPromptGroup() == null) return;
			for (Object o : values.getPromptGroup().getPromptDefinitions(true)) {
				PromptDefinitionInterface given = (PromptDefinitionInterface) o, own = _prompts.getPromptDefinition(given.getPromptName(), true);
				if (own == null) _prompts.getPromptGroup().addPromptDefinition(own = given);
				try {
					if (values.isPromptValueSet(given) && !(_prompts.isPromptValueSet(own) && java.util.Objects.equals(_prompts.getPromptValue(own), values.getPromptValue(given))))
						_prompts.setPromptValue(own, values.getPromptValue(given));
				} catch (Exception e) { throw new ServiceException(e, e.getMessage()); }
			}
		}
		public boolean isPackageCapable() { return "true".equalsIgnoreCase(record().attr("PackageCapable")); }
		/** 1 stored process server, 2 workspace server, from the attribute ServerType. */
		public int getServerType() { String t = record().attr("ServerType"); return t == null ? 1 : Integer.parseInt(t); }
		public com.ralnoro.services.storedprocess.StoredProcessServerInterface getServer() { return server(); }
		public Execution2Interface execute(boolean synchronous, Object a, boolean b, Object c) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (Object o : _prompts.getPromptGroup().getPromptDefinitions(true)) {
				PromptDefinitionInterface d = (PromptDefinitionInterface) o;
				try { if (_prompts.isPromptValueAvailable(d)) values.put(d.getPromptName().toUpperCase(), _prompts.getPromptValue(d)); } catch (Exception e) { }
			}
			return new Run(values);
		}
	}

	/** A run of the source code with the values of the macro variables given: status, log, exceptions and result package. */
	private final class Run implements Execution2Interface {
		private final StringBuilder _log = new StringBuilder();
		private final List<ExecutionException> _exceptions = new ArrayList<>();
		private ResultPackage _package;

		Run(Map<String, Object> macros) {
			com.ralnoro.iom.SAS.LocalWorkspace ws = new com.ralnoro.iom.SAS.LocalWorkspace(new File(System.getProperty("java.io.tmpdir")));
			StringBuilder body = new StringBuilder();
			try {
				boolean sql = false;
				for (String st : com.ralnoro.iom.SAS.LocalWorkspace.statements(source())) {
					_log.append(st).append(";\n");
					if (st.matches("(?is)libname\\s.*")) ws.LanguageService().Submit(st + ";");
					else if (st.matches("(?is)proc\\s+sql")) sql = true;
					else if (sql && st.matches("(?is)quit")) sql = false;
					else if (sql && st.matches("(?is)select\\s.*")) select(ws, st, macros, body);
					else throw new ExecutionException("The statement is not available in this stand-in: " + st);
				}
				_package = new ResultPackage();
				_package.addEntry(new BinaryFileEntry(new ByteArrayInputStream(report(body).getBytes(StandardCharsets.UTF_8)), record().getName() + ".xml"));
			} catch (Exception e) {
				_exceptions.add(e instanceof ExecutionException ? (ExecutionException) e : new ExecutionException(e.getMessage()));
				_log.append("ERROR: ").append(e.getMessage()).append('\n');
			} finally {
				ws.close();
			}
		}

		/** The source code: the stored text of the stored process's SourceCode. */
		private String source() throws ExecutionException {
			for (Object o : record().assoc("SourceCode")) return com.ralnoro.metadata.remote.MdModel.record(o).attr("StoredText");
			throw new ExecutionException("The stored process " + record().getName() + " has no source code.");
		}

		/** The rows of the SELECT (its macro references bound as parameters) as text lines: the column names, then a line a row. */
		private void select(com.ralnoro.iom.SAS.LocalWorkspace ws, String st, Map<String, Object> macros, StringBuilder body) throws Exception {
			List<Object> bound = new ArrayList<>();
			Matcher m = MACRO.matcher(st);
			StringBuffer sas = new StringBuffer();
			while (m.find()) {
				String name = (m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3)).toUpperCase();
				if (!macros.containsKey(name)) throw new ExecutionException("Apparent symbolic reference " + name + " not resolved.");
				bound.add(macros.get(name) instanceof List ? ((List) macros.get(name)).get(0) : macros.get(name));
				m.appendReplacement(sas, "?");
			}
			m.appendTail(sas);
			try (PreparedStatement p = ws.sql().connection().prepareStatement(ws.sql().toSql(sas.toString()))) {
				for (int i = 0; i < bound.size(); i++) p.setObject(i + 1, bound.get(i) == null ? null : String.valueOf(bound.get(i)));
				try (ResultSet rs = p.executeQuery()) {
					int n = rs.getMetaData().getColumnCount(), rows = 0;
					List<String> line = new ArrayList<>();
					for (int c = 1; c <= n; c++) line.add(rs.getMetaData().getColumnLabel(c));
					line(body, line);
					while (rs.next()) {
						line.clear();
						for (int c = 1; c <= n; c++) line.add(cell(rs.getObject(c)));
						line(body, line);
						rows++;
					}
					_log.append("NOTE: ").append(rows).append(" rows were selected.\n");
				}
			}
		}

		private String cell(Object v) {
			if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
			return v == null ? "." : String.valueOf(v);
		}

		private void line(StringBuilder body, List<String> cells) {
			if (body.length() > 0) body.append("<Br/>");
			body.append("<Span>").append(esc(String.join("  ", cells))).append("</Span>");
		}

		/** The output as report XML: a section named after the stored process, whose body holds the text lines. */
		private String report(StringBuilder body) {
			String name = esc(record().getName());
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SASReport name=\"" + name + "\" version=\"1.2\" xmlns:style=\"http://www.ralnoro.com/sasreportmodel/styles\">"
				+ "<View><Section name=\"" + name + "\" label=\"" + name + "\"><Body><Text name=\"" + name + "Output\">" + body + "</Text></Body></Section></View></SASReport>";
		}

		public int getStatus() { return _exceptions.isEmpty() ? 3 : 4; }
		public ExecutionException[] getExceptions() { return _exceptions.toArray(new ExecutionException[0]); }
		public ResultPackageInterface getResultPackage() { return _package; }
		public int getSASConditionCode() { return _exceptions.isEmpty() ? 0 : 8; }
		public String readSASLog(int flag, int maxLines) { return _log.toString(); }
		public void destroy() { _package = null; }
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
