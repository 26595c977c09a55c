// Stand-in for the platform's metadata.remote: the in-memory metadata server: all repositories and their objects, loaded from a local XML file.
package com.ralnoro.metadata.remote;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The file is named by the system property {@code ralnoro.metadata.file}. Its root holds
 * {@code <RepositoryBase Id="A0000001.A5000001" Name="Foundation" Path="content folder">} elements; inside, an element
 * with attributes is an object (tag = type, XML attributes = metadata attributes); an element without attributes
 * inside an object is an association (tag = association name) whose children are objects or references
 * ({@code <Person ObjRef="id or name"/>}). Associations are kept both ways for the pairs in INVERSE.
 */
public final class MdModel {
	/* Association lists hold the objects as made by proxy(). */
	public static final String FILE_PROPERTY = "ralnoro.metadata.file";
	private static final String[][] INVERSE = {
		{ "Members", "Trees" }, { "SubTrees", "ParentTree" }, { "MemberIdentities", "IdentityGroups" },
		{ "Logins", "AssociatedIdentity" }, { "Properties", "AssociatedObject" }, { "PropertySets", "OwningObject" },
		{ "SetProperties", "PropertySets" }, { "ResponsibleParties", "Objects" }, { "Persons", "Responsibilities" },
		{ "Notes", "Objects" }, { "Timestamps", "Objects" }, { "TransformationSources", "SourceTransformations" },
		{ "TransformationTargets", "TargetTransformations" }, { "Documents", "Objects" }, { "SourceConnections", "Source" },
		{ "UsedByComponents", "UsingComponents" }, { "Steps", "Flows" }, { "TimeEvents", "TimeEventFlows" }, { "DependsOnComponents", "DependentComponents" } };
	private static MdModel instance;

	private final Map<String, MdRecord> objects = new LinkedHashMap<>();
	private final Map<String, Integer> counters = new LinkedHashMap<>();
	private final Map<MdRecord, Object> proxies = new java.util.IdentityHashMap<>();

	private String loadedFrom;

	/**
	 * Where the server keeps its objects between runs: read instead of the file when it exists, written by keep(); a
	 * relative name is taken in the folder of the metadata file.
	 */
	public static final String STORE_PROPERTY = "ralnoro.metadata.store";

	/** The server; its objects are read from the file the system property names (or its store), once the property is set. */
	public static synchronized MdModel get() {
		if (instance == null) instance = new MdModel();
		String f = System.getProperty(FILE_PROPERTY), store = store();
		if (instance.loadedFrom == null && f != null && new File(f).isFile()) {
			instance.loadedFrom = store != null && new File(store).isFile() ? store : f;
			instance.load(new File(instance.loadedFrom));
			if (store != null) Runtime.getRuntime().addShutdownHook(new Thread(MdModel::keep));
		}
		return instance;
	}

	private static String store() {
		String f = System.getProperty(FILE_PROPERTY), named = System.getProperty(STORE_PROPERTY);
		return f != null && named != null && !new File(named).isAbsolute() ? new File(new File(f).getAbsoluteFile().getParentFile(), named).getPath() : named;
	}

	/**
	 * Writes the objects of the server, once loaded, to its store: at exit, and when the services that reach it end
	 * (DiscoveryService.destroy, at the end of the web application, after its sessions have ended and written to it).
	 */
	public static synchronized void keep() {
		String store = store();
		if (instance == null || instance.loadedFrom == null || store == null) return;
		try { instance.save(new File(store)); } catch (java.io.IOException e) { System.err.println("cannot keep the metadata in " + store + ": " + e); }
	}

	public synchronized void load(File file) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			List<Object[]> refs = new ArrayList<>();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) readObject((Element) n, null, refs);
			for (Object[] r : refs) {
				MdRecord target = find((String) r[2]);
				if (target == null) throw new IllegalArgumentException("unknown ObjRef " + r[2] + " in " + file);
				link((MdRecord) r[0], (String) r[1], target);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read metadata file " + file + ": " + e.getMessage(), e);
		}
	}

	/** Writes all objects in the form load reads (objects with their ids; associations as ObjRef references). */
	public synchronized void save(File file) throws java.io.IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Metadata>\n");
		List<MdRecord> repos = repositories();
		for (MdRecord r : repos) {
			b.append(' ');
			open(b, r);
			b.append(">");
			odd(b, r);
			b.append("\n");
			for (MdRecord o : objects.values()) {
				if (o == r || o.type.equals("RepositoryBase") || !o.reposPart().equals(r.id.substring(r.id.indexOf('.') + 1))) continue;
				b.append("  ");
				open(b, o);
				b.append(">");
				odd(b, o);
				assocs(b, o);
				b.append("</").append(o.type).append(">\n");
			}
			assocs(b, r);
			b.append(" </RepositoryBase>\n");
		}
		b.append("</Metadata>\n");
		java.nio.file.Files.write(file.toPath(), b.toString().getBytes("UTF-8"));
	}
	private static void open(StringBuilder b, MdRecord r) {
		b.append('<').append(r.type).append(" Id=\"").append(esc(r.id)).append('"');
		for (Map.Entry<String, String> a : r.attrs.entrySet())
			if (a.getValue() != null && a.getKey().matches("[A-Za-z_][\\w.-]*")) b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
	}
	/** Attributes whose names are not XML names, as {@code <_Attr Name=".." Value=".."/>} children. */
	private static void odd(StringBuilder b, MdRecord r) {
		for (Map.Entry<String, String> a : r.attrs.entrySet())
			if (a.getValue() != null && !a.getKey().matches("[A-Za-z_][\\w.-]*")) b.append("<_Attr Name=\"").append(esc(a.getKey())).append("\" Value=\"").append(esc(a.getValue())).append("\"/>");
	}
	private static void assocs(StringBuilder b, MdRecord r) {
		for (Map.Entry<String, AssociationList> a : r.assocs.entrySet()) {
			if (a.getValue().isEmpty()) continue;
			b.append('<').append(a.getKey()).append('>');
			for (Object o : a.getValue()) { MdRecord t = record(o); b.append('<').append(t.type).append(" ObjRef=\"").append(esc(t.id)).append("\"/>"); }
			b.append("</").append(a.getKey()).append('>');
		}
	}
	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace(">", "&gt;"); }

	/** Replaces all objects by those of the file. */
	public synchronized void replaceWith(File file) {
		objects.clear();
		counters.clear();
		proxies.clear();
		load(file);
	}

	private MdRecord readObject(Element e, String repos, List<Object[]> refs) {
		String type = e.getTagName();
		String id = e.getAttribute("Id");
		if (type.equals("RepositoryBase")) {
			if (id.length() == 0) id = "A0000001.A5" + String.format("%06d", counters.size() + 1);
			repos = id.substring(id.indexOf('.') + 1);
		}
		MdRecord r = create(type, id.length() > 0 ? id : null, repos);
		NamedNodeMap as = e.getAttributes();
		for (int i = 0; i < as.getLength(); i++) if (!as.item(i).getNodeName().equals("Id")) r.attrs.put(as.item(i).getNodeName(), as.item(i).getNodeValue());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element c = (Element) n;
			if (c.getTagName().equals("_Attr")) { r.attrs.put(c.getAttribute("Name"), c.getAttribute("Value")); continue; }
			if (c.hasAttributes() || r.type.equals("RepositoryBase") && !c.hasChildNodes()) { // an object directly inside a repository
				readObject(c, repos, refs);
				continue;
			}
			for (Node m = c.getFirstChild(); m != null; m = m.getNextSibling()) {
				if (!(m instanceof Element)) continue;
				Element o = (Element) m;
				if (o.hasAttribute("ObjRef")) refs.add(new Object[] { r, c.getTagName(), o.getAttribute("ObjRef") });
				else link(r, c.getTagName(), readObject(o, repos, refs));
			}
		}
		return r;
	}

	/** A new object of the type in the repository (its id part, e.g. "A5000001"); a null id gets the next free one. */
	public synchronized MdRecord create(String type, String id, String repos) {
		if (id == null) {
			if (repos == null) repos = foundationRepos();
			int n = counters.merge(repos, 1, Integer::sum);
			id = repos + ".B" + String.format("%07d", n);
			while (objects.containsKey(id)) id = repos + ".B" + String.format("%07d", n = counters.merge(repos, 1, Integer::sum));
		}
		MdRecord r = new MdRecord(type, id);
		// the server stamps each object with both dates (an object read from a file keeps the dates it holds)
		r.attrs.put("MetadataCreated", String.valueOf(System.currentTimeMillis()));
		r.attrs.put("MetadataUpdated", r.attr("MetadataCreated"));
		objects.put(id, r);
		return r;
	}

	/** Adds target to the association of owner, and owner to the inverse association of target. */
	public synchronized void link(MdRecord owner, String assoc, MdRecord target) {
		Object t = proxy(target), o = proxy(owner);
		if (!owner.assoc(assoc).contains(t)) owner.assoc(assoc).addOnly(t);
		inverse(owner, assoc, target, true);
	}
	public synchronized void unlink(MdRecord owner, String assoc, MdRecord target) {
		owner.assoc(assoc).removeOnly(proxy(target));
		inverse(owner, assoc, target, false);
	}
	/** Adds owner to (or removes it from) the inverse association of target, if the association has one. */
	synchronized void inverse(MdRecord owner, String assoc, MdRecord target, boolean add) {
		String inv = inverse(assoc);
		Object o = proxy(owner);
		if (inv == null) return;
		if (!add) target.assoc(inv).removeOnly(o);
		else if (!target.assoc(inv).contains(o)) target.assoc(inv).addOnly(o);
	}
	private static String inverse(String assoc) {
		for (String[] p : INVERSE) { if (p[0].equals(assoc)) return p[1]; if (p[1].equals(assoc)) return p[0]; }
		return null;
	}

	public synchronized void delete(MdRecord r) {
		r.deleted = true;
		objects.remove(r.id);
		Object p = proxy(r);
		for (MdRecord o : objects.values()) for (AssociationList l : o.assocs.values()) l.removeOnly(p);
	}

	/** The object with this id (full or the part after the dot), else the first whose name is this. */
	public synchronized MdRecord find(String idOrName) {
		if (idOrName == null) return null;
		MdRecord r = objects.get(idOrName);
		if (r != null) return r;
		for (MdRecord o : objects.values()) if (o.id.endsWith("." + idOrName)) return o;
		for (MdRecord o : objects.values()) if (idOrName.equals(o.getName())) return o;
		return null;
	}

	/** The objects of the type (any type when null) whose attributes have the values given (null map: all). */
	public synchronized List<MdRecord> search(String repos, String type, Map<String, String> attrs) {
		List<MdRecord> l = new ArrayList<>();
		for (MdRecord o : objects.values()) {
			if (repos != null && !o.reposPart().equals(repos) && !o.id.equals(repos)) continue;
			if (type != null && !type.equals(o.type)) continue;
			if (meets(o, attrs)) l.add(o);
		}
		return l;
	}

	/**
	 * Whether the object's attributes have the values given (names in any case; "Id" is the object's id); a name
	 * "Assoc/Type@Attr" is met by an object of that type in the association.
	 */
	public static boolean meets(MdRecord o, Map<String, String> attrs) {
		if (attrs != null) for (Map.Entry<String, String> a : attrs.entrySet()) {
			String[] path = a.getKey().split("[/@]");
			if (path.length == 3) {
				boolean found = false;
				for (Object t : o.assoc(path[0]))
					found |= record(t).type.equals(path[1]) && meets(record(t), java.util.Collections.singletonMap(path[2], a.getValue()));
				if (!found) return false;
				continue;
			}
			String v = null;
			for (Map.Entry<String, String> e : o.attrs.entrySet()) if (e.getKey().equalsIgnoreCase(a.getKey())) v = e.getValue();
			if (!(a.getKey().equalsIgnoreCase("Id") ? o.id.equals(a.getValue()) || o.id.endsWith("." + a.getValue()) : a.getValue().equalsIgnoreCase(String.valueOf(v)))) return false;
		}
		return true;
	}

	private static final java.util.regex.Pattern CONDITION = java.util.regex.Pattern.compile("(?:(\\w+/\\w+)\\[)?@(\\w+)\\s*=\\s*'([^']*)'");

	/** The {@code @Attr='value'} and {@code Assoc/Type[@Attr='value']} conditions of an XMLSELECT search. */
	public static Map<String, String> conditions(String xmlSelect) {
		Map<String, String> conds = new LinkedHashMap<>();
		java.util.regex.Matcher m = CONDITION.matcher(xmlSelect == null ? "" : xmlSelect);
		while (m.find()) conds.put(m.group(1) == null ? m.group(2) : m.group(1) + "@" + m.group(2), m.group(3));
		return conds;
	}

	public synchronized List<MdRecord> repositories() { return search(null, "RepositoryBase", null); }

	/** The id part of the first repository (the foundation repository), or "A5000001" when none is defined. */
	public synchronized String foundationRepos() {
		List<MdRecord> r = repositories();
		return r.isEmpty() ? "A5000001" : r.get(0).id.substring(r.get(0).id.indexOf('.') + 1);
	}
	public synchronized MdRecord repository(String nameOrId) {
		for (MdRecord r : repositories())
			if (r.id.equals(nameOrId) || r.id.endsWith("." + nameOrId) || nameOrId.equalsIgnoreCase(r.getName())) return r;
		return null;
	}

	/** The object as an instance of the metadata.remote interface named by its type (Root when there is none). */
	public synchronized Object proxy(MdRecord r) {
		Object p = proxies.get(r);
		if (p == null) {
			Class<?> c;
			try { c = Class.forName("com.ralnoro.metadata.remote." + r.type); if (!c.isInterface()) c = Root.class; }
			catch (ClassNotFoundException e) { c = Root.class; }
			p = Proxy.newProxyInstance(MdModel.class.getClassLoader(), new Class<?>[] { c, MdProxy.class }, new MdObjectHandler(r));
			proxies.put(r, p);
		}
		return p;
	}

	/** The record behind an object made by proxy(), else null. */
	public static MdRecord record(Object o) {
		if (o instanceof MdRecord) return (MdRecord) o;
		if (o instanceof MdProxy) return ((MdProxy) o).record();
		return null;
	}
	public List<Object> proxies(List<MdRecord> l) {
		List<Object> out = new ArrayList<>();
		for (MdRecord r : l) out.add(proxy(r));
		return out;
	}
}
