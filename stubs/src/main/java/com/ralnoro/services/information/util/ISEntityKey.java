// Stand-in for the platform's services.information.util: an entity key omi://Type/Id taken apart (the project knows a
// metadata key by its omi:// prefix; the older form OMSOBJ:Type/Id is read too).
package com.ralnoro.services.information.util;

public class ISEntityKey {
	private final String _key, _type, _id;

	public ISEntityKey(String key) {
		_key = key;
		String s = key.startsWith("omi://") ? key.substring(6) : key.startsWith("OMSOBJ:") ? key.substring(7) : key;
		int slash = s.indexOf('/');
		_type = slash < 0 ? null : s.substring(0, slash);
		_id = slash < 0 ? s : s.substring(slash + 1);
	}
	public String getType() { return _type; }
	public String getId() { return _id; }
	/** The smart type: Folder for trees, else the object's public (base) type or type. */
	public String getSmartType() {
		com.ralnoro.metadata.remote.MdRecord r = com.ralnoro.metadata.remote.MdModel.get().find(_id);
		if (r == null) return _type;
		// A public subtype (Report.Component, Report.Image) has the smart type of its base type (Report).
		return r.type.equals("Tree") ? "Folder" : r.attr("PublicType") != null ? r.attr("PublicType").replaceFirst("\\..*", "") : r.type;
	}
	/** The name of the repository of the object, else null. */
	public String getRepository() {
		int dot = _id.indexOf('.');
		com.ralnoro.metadata.remote.MdRecord r = dot < 0 ? null : com.ralnoro.metadata.remote.MdModel.get().repository(_id.substring(0, dot));
		return r == null ? null : r.getName();
	}
	public String toString() { return _key; }
}
