// Stand-in for the platform's metadata.remote: answers the getters and setters of a metadata object from its record.
package com.ralnoro.metadata.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getX()/getX(boolean): an association X when the method returns a list, the first object of association X when it
 * returns a metadata object, else attribute X converted to the return type; setX(v) sets the attribute or association;
 * isX() reads a boolean attribute. Other methods are refused.
 */
final class MdObjectHandler implements InvocationHandler {
	private final MdRecord r;

	MdObjectHandler(MdRecord r) { this.r = r; }

	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		int argc = a == null ? 0 : a.length;
		Class<?> rt = m.getReturnType();
		MdModel model = MdModel.get();
		switch (n) {
			case "equals": return argc == 1 && MdModel.record(a[0]) == r;
			case "hashCode": return r.id.hashCode();
			case "toString": return r.toString();
			case "record": return r;
			case "getFQID": case "getId": return r.id;
			case "getRepositoryID": return "A0000001." + r.reposPart();
			case "getCMetadataType": return r.type;
			// A new empty store on each call, not the store the object was read into, so two calls
			// never return the same store.
			case "getObjectStore": case "getStore": return new MdObjectStoreImpl();
			case "getAttrs": return new LinkedHashMap<>(r.attrs);
			case "getAssocs": return new LinkedHashMap<>(r.assocs); // a copy: callers give it back to MapPool, which clears it
			case "delete": model.delete(r); return rt == boolean.class ? Boolean.TRUE : null;
			case "updateMetadataAll": return null; // the object is held in memory: its changes are already in place
			case "touch": r.attrs.put("MetadataUpdated", String.valueOf(System.currentTimeMillis())); return null;
			case "getAssociatedObjects": return r.assoc((String) a[0]);
		}
		if (n.startsWith("get") && (argc == 0 || argc == 1 && a[0] instanceof Boolean)) {
			String key = n.substring(3);
			if (List.class.isAssignableFrom(rt)) return r.assoc(key.equals("TablePackages") ? "TablePackage" : key); // a table's one package
			if (rt.isInterface() && rt.getName().startsWith("com.ralnoro.metadata.remote.")) {
				List<Object> l = r.assoc(key);
				return l.isEmpty() ? null : l.get(0);
			}
			return convert(r.attr(key), rt);
		}
		if (n.startsWith("is") && argc == 0) return convert(r.attr(n.substring(2)), rt);
		if (n.startsWith("set") && argc == 1) {
			String key = n.substring(3);
			Object v = a[0];
			if (v instanceof List) {
				v = new java.util.ArrayList<Object>((List<?>) v); // it may be the association list itself
				AssociationList l = r.assoc(key);
				for (Object o : l.toArray()) model.unlink(r, key, MdModel.record(o));
				for (Object o : (List<?>) v) model.link(r, key, MdModel.record(o));
			} else if (MdModel.record(v) != null) {
				for (Object o : r.assoc(key).toArray()) model.unlink(r, key, MdModel.record(o));
				model.link(r, key, MdModel.record(v));
			} else if (v == null) r.attrs.remove(key);
			else r.attrs.put(key, String.valueOf(v));
			r.attrs.put("MetadataUpdated", String.valueOf(System.currentTimeMillis()));
			return null;
		}
		throw new UnsupportedOperationException(m.getName() + " is not available on " + r);
	}

	static Object convert(String s, Class<?> t) {
		if (t == String.class || t == Object.class) return s;
		if (t == int.class || t == Integer.class) return s == null || s.isEmpty() ? 0 : Integer.valueOf(s.trim());
		if (t == long.class || t == Long.class) return s == null || s.isEmpty() ? 0L : Long.valueOf(s.trim());
		if (t == double.class || t == Double.class) return s == null || s.isEmpty() ? 0d : Double.valueOf(s.trim());
		if (t == boolean.class || t == Boolean.class) return s != null && (s.equals("1") || Boolean.parseBoolean(s));
		if (t == Map.class) return new LinkedHashMap<>();
		throw new UnsupportedOperationException("cannot read attribute as " + t.getName());
	}
}
