// Stand-in for the platform's services.information.metadata: makes smart objects over the objects of the in-memory metadata server.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.RepositoryInterface;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class SmartObjects {
	private static final String[][] TYPES = {
		{ "Person", "PersonInterface" }, { "IdentityGroup", "IdentityGroupInterface" }, { "SoftwareComponent", "SoftwareComponentInterface" },
		{ "LogicalServer", "LogicalServerInterface" },
		{ "PropertySet", "PropertySetInterface" }, { "Document", "DocumentInterface" }, { "TextStore", "TextStoreInterface" },
		{ "Column", "ColumnInterface" }, { "PhysicalTable", "PhysicalTableInterface" }, { "SASLibrary", "SASLibraryInterface" },
		{ "Login", "LoginInterface" }, { "ContentSubscriber", "ChannelInterface" }, { "SASChannel", "ChannelInterface" } };

	/** The smart object of a record: a Folder for a Tree, else an object of the interface of its type. */
	public static MetadataInterface wrap(MdRecord r, RepositoryInterface repository) {
		if (r == null) return null;
		try {
			Object registered = registered(r);
			if (registered instanceof MetadataInterface) {
				if (registered instanceof Metadata) ((Metadata) registered).setRepository(repository);
				return (MetadataInterface) registered;
			}
			Metadata base = r.type.equals("Tree") ? new Folder(r) : r.type.equals("ServerComponent") ? new OMRServerComponent(r)
				: r.type.equals("ServerContext") ? new OMRServerContext(r) : r.type.equals("Property") ? new OMRProperty(r)
				: "StoredProcess".equals(r.attr("PublicType")) || r.type.equals("StoredProcess") ? new com.ralnoro.services.storedprocess.metadata.StoredProcess(r)
				: new Metadata(r);
			base.setRepository(repository);
			if (base.getClass() != Metadata.class) return base;
			Class<?> c = MetadataInterface.class;
			for (String[] t : TYPES) if (t[0].equals(r.type)) c = Class.forName("com.ralnoro.services.information.metadata." + t[1]);
			if (c == MetadataInterface.class) return base;
			return (MetadataInterface) Proxy.newProxyInstance(SmartObjects.class.getClassLoader(), new Class<?>[] { c }, new Handler(base, r));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The smart object class registered for the object's public type (attribute SmartObjectClass of the TypeDescriptor
	 * object whose TypeName is the PublicType, else its prefix before the last dot), made by its public constructor taking
	 * the metadata server object; else null.
	 */
	private static Object registered(MdRecord r) throws Exception {
		String type = r.attr("PublicType");
		if (type == null) return null;
		String cls = null;
		for (String t = type; cls == null && t != null; t = t.contains(".") ? t.substring(0, t.lastIndexOf('.')) : null) {
			java.util.Map<String, String> c = new java.util.HashMap<>();
			c.put("TypeName", t);
			List<MdRecord> l = MdModel.get().search(null, "TypeDescriptor", c);
			cls = l.isEmpty() ? null : l.get(0).attr("SmartObjectClass");
		}
		if (cls == null) return null;
		Object entity = MdModel.get().proxy(r);
		for (java.lang.reflect.Constructor<?> k : Class.forName(cls).getConstructors()) {
			Class<?>[] p = k.getParameterTypes();
			if (p.length == 1 && p[0].isInstance(entity)) return k.newInstance(entity);
		}
		throw new IllegalStateException("class " + cls + " has no public constructor taking " + r);
	}

	public static List wrapAll(List l, RepositoryInterface repository) {
		List out = new ArrayList();
		for (Object o : l) out.add(wrap(MdModel.record(o), repository));
		return out;
	}

	/** The record behind a smart object or a metadata.remote object. */
	public static MdRecord recordOf(Object o) {
		if (o instanceof Metadata) return ((Metadata) o).record();
		if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handler) return ((Handler) Proxy.getInvocationHandler(o)).r;
		MdRecord r = MdModel.record(o);
		if (r == null) throw new IllegalArgumentException("not an object of the metadata server: " + o);
		return r;
	}

	public static MdRecord recordOfOrNull(Object o) { return o == null ? null : recordOf(o); }

	/** Names of the folders from the root tree down to the object (the object's own name last). */
	static List<String> names(MdRecord r) {
		List<String> l = new ArrayList<>();
		java.util.Set<MdRecord> seen = new java.util.HashSet<>();
		for (MdRecord cur = r; cur != null && seen.add(cur); ) {
			if (!isServerRoot(cur)) l.add(0, cur.getName()); // the server's root folder has no name in paths
			List<Object> up = cur.assoc(cur.type.equals("Tree") ? "ParentTree" : "Trees");
			cur = up.isEmpty() ? null : MdModel.record(up.get(0));
		}
		return l;
	}
	/** The tree that stands for the server's root folder (TreeType "Root Folder"): its sub-trees are the top-level folders. */
	public static boolean isServerRoot(MdRecord r) { return r.type.equals("Tree") && "Root Folder".equals(r.attr("TreeType")); }
	static String path(Metadata m, String separator) {
		return separator + String.join(separator, names(m.record()));
	}
	static PathUrl pathOf(Metadata m) {
		List<String> n = names(m.record());
		// a burst definition's path names its metadata type, Transformation, as its callers type it (WRSBurstHelper, OMRPersistenceManager)
		String type = m.record().type.equals("Tree") ? "Folder" : "BurstDefinition".equals(m.typeOf()) ? m.record().type : m.typeOf();
		MdRecord repos = MdModel.get().repository(m.record().reposPart());
		String s = PathUrl.PREFIX + "METASERVER/" + String.join("/", n); // the server part names the server (OMIServer)
		PathUrl p = new PathUrl(m.record().attr("ContentFile") != null ? s : s + "(" + type + ")"); // a content file is named by its name alone
		if (repos != null) p.setRepository(repos.getName());
		return p;
	}

	/** MetadataInterface methods go to the smart object base; getX() reads association X (as smart objects) or attribute X. */
	private static final class Handler implements InvocationHandler {
		final Metadata base;
		final MdRecord r;

		Handler(Metadata base, MdRecord r) { this.base = base; this.r = r; }

		public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
			String n = m.getName();
			int argc = a == null ? 0 : a.length;
			if (n.equals("equals") && argc == 1) return a[0] == proxy || recordOf(a[0]) == r;
			try {
				Method bm = Metadata.class.getMethod(n, m.getParameterTypes());
				return bm.invoke(base, a);
			} catch (NoSuchMethodException e) {
				// a member of the type's own interface
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			Class<?> rt = m.getReturnType();
			if (n.startsWith("get") && argc == 0) {
				String key = n.substring(3);
				if (List.class.isAssignableFrom(rt)) return wrapAll(r.assoc(key), base.getRepository());
				if (MetadataInterface.class.isAssignableFrom(rt)) {
					List<Object> l = r.assoc(key);
					return l.isEmpty() ? null : wrap(MdModel.record(l.get(0)), base.getRepository());
				}
				if (rt == String.class) return r.attr(key);
				if (rt == PhysicalTableAttributes.class) return new PhysicalTableAttributes(r.attr("SASTableName"));
				if (rt == ColumnAttributes.class) return new ColumnAttributes(r.attr("SASFormat"));
				if (rt == boolean.class) return "true".equalsIgnoreCase(r.attr(key)) || "1".equals(r.attr(key));
				if (rt == int.class) return r.attr(key) == null ? 0 : Integer.parseInt(r.attr(key));
			}
			if (n.startsWith("set") && argc == 1 && (a[0] == null || a[0] instanceof String)) {
				if (a[0] == null) r.attrs.remove(n.substring(3)); else r.attrs.put(n.substring(3), (String) a[0]);
				return null;
			}
			throw new UnsupportedOperationException(n + " is not available on " + r);
		}
	}
}
