// Stand-in for the platform's services.information.browse: a browse entry over an object of the in-memory metadata server.
package com.ralnoro.services.information.browse;

import com.ralnoro.metadata.remote.MdRecord;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowseMetadata implements BrowseMetadataInterface, Serializable {
	private final transient MdRecord _r;
	private final Map _raw;

	public BrowseMetadata(MdRecord r) {
		_r = r;
		_raw = new LinkedHashMap(r.attrs);
		_raw.put("Id", r.id);
		_raw.put("Type", r.type);
	}
	public MdRecord record() { return _r; }
	/** A raw value; "Id", "Type" and the attributes of the object. */
	public Object get(String key) { return _raw.get(key); }
	public String getName() { return (String) _raw.get("Name"); }
	public String getDescription() { return (String) _raw.get("Desc"); }
	public String getISEntityKey() { return "OMSOBJ:" + _r.type + "/" + _r.id; }
	public List getKeywords() { return new ArrayList(); }
	public Date getModifyDate() { String s = (String) _raw.get("MetadataUpdated"); return s == null ? null : new Date(Long.parseLong(s)); }
	public Map getRawData() { return _raw; }
	/** The public type (Folder for trees). */
	public String getSmartType() { return isAFolder() ? "Folder" : _raw.get("PublicType") != null ? (String) _raw.get("PublicType") : _r.type; }
	public boolean isAFolder() { return _r.type.equals("Tree"); }
	public boolean equals(Object o) { return o instanceof BrowseMetadata && ((BrowseMetadata) o)._r == _r; }
	public int hashCode() { return _r.hashCode(); }
}
