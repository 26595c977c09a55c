// Stand-in for the platform's metadata.util: reads the configuration properties of a metadata object.
package com.ralnoro.metadata.util;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.util.Map;

public class ConfigurablePropertiesUtil {
	/**
	 * Puts the properties of the object and of its property sets into the maps (property name to default value):
	 * those with the attribute Private="true" into privateProps, the others into publicProps.
	 */
	public static void getObjectProperties(Object object, Map<String, String> publicProps, Map<String, String> privateProps) throws java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException {
		MdRecord r = MdModel.record(object);
		if (r == null) throw new IllegalArgumentException("not an object of the metadata server: " + object);
		add(r, publicProps, privateProps);
		for (Object s : r.assoc("PropertySets")) {
			MdRecord set = MdModel.record(s);
			for (Object p : set.assoc("SetProperties")) put(MdModel.record(p), publicProps, privateProps);
		}
	}
	private static void add(MdRecord r, Map<String, String> pub, Map<String, String> priv) {
		for (Object p : r.assoc("Properties")) put(MdModel.record(p), pub, priv);
	}
	private static void put(MdRecord p, Map<String, String> pub, Map<String, String> priv) {
		String name = p.attr("PropertyName") != null ? p.attr("PropertyName") : p.getName();
		("true".equalsIgnoreCase(p.attr("Private")) ? priv : pub).put(name, p.attr("DefaultValue"));
	}
}
