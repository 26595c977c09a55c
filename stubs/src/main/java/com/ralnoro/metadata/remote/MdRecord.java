// Stand-in for the platform's metadata.remote: the data of one metadata object (type, id, attributes, associations).
package com.ralnoro.metadata.remote;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MdRecord {
	public final String type;
	public final String id;
	public final Map<String, String> attrs = new LinkedHashMap<>();
	public final Map<String, AssociationList> assocs = new LinkedHashMap<>();
	boolean deleted;

	MdRecord(String type, String id) { this.type = type; this.id = id; }

	public String attr(String name) { return attrs.get(name); }
	public String getName() { return attrs.get("Name"); }
	/** The repository part of the id ("A5000001" of "A5000001.AB000002"). */
	public String reposPart() { return id.substring(0, id.indexOf('.')); }
	public AssociationList assoc(String name) {
		AssociationList l = assocs.get(name);
		if (l == null) assocs.put(name, l = new AssociationList(this, name));
		return l;
	}
	public boolean isDeleted() { return deleted; }
	public String toString() { return type + "[" + id + "," + getName() + "]"; }
}
