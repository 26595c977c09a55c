// Stand-in for the platform's metadata.remote: copies attribute values between metadata objects.
package com.ralnoro.metadata.remote;

import java.util.Map;

public class MdStoreUtil {
	/** Sets the attributes of the map on dest (the source is not read: the map holds the values). */
	public static void setMetaObjectAttributes(CMetadata src, CMetadata dest, Map attrs, int flags) {
		MdRecord d = MdModel.record(dest);
		if (d == null) throw new IllegalArgumentException("not an object of the metadata server: " + dest);
		for (Object o : attrs.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (!"Id".equals(e.getKey())) d.attrs.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
	}
}
