// Stand-in for the platform's services.information.browse: a browse entry over an object of the in-memory metadata server.
package com.ralnoro.services.information.browse;

import com.ralnoro.metadata.remote.MdRecord;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowseMetadata implements BrowseMetadataInterface, Serializable {
	private final transient MdRecord _r;
	private final Map _raw;
	private final transient com.ralnoro.services.information.FilterInterface _filter;
	private boolean _withContents = true;

	public BrowseMetadata(MdRecord r) { this(r, null); }
	/** An entry whose sub-folders and members are not fetched (withContents false: as a folder's browse lists its entries). */
	public BrowseMetadata(MdRecord r, boolean withContents) {
		this(r, null);
		_withContents = withContents;
	}
	public BrowseMetadata(MdRecord r, com.ralnoro.services.information.FilterInterface filter) {
		_filter = filter;
		_r = r;
		_raw = new LinkedHashMap(r.attrs);
		_raw.put("Id", r.id);
		_raw.put("Type", r.type);
		if (isAFolder() && !_raw.containsKey("PublicType")) _raw.put("PublicType", "Folder"); // a tree is a folder
	}
	public MdRecord record() { return _r; }
	/** A raw value ("Id", "Type" and the attributes of the object), else the entries of its association of that name (its Properties, ...). */
	public Object get(String key) {
		if (_raw.containsKey(key) || _r.assocs.get(key) == null || _r.assocs.get(key).isEmpty()) return _raw.get(key);
		List l = new ArrayList();
		for (Object o : _r.assoc(key)) l.add(new BrowseMetadata(com.ralnoro.metadata.remote.MdModel.record(o), false));
		return l;
	}
	public String getName() { return (String) _raw.get("Name"); }
	public String getDescription() { return (String) _raw.get("Desc"); }
	public String getISEntityKey() { return "omi://" + _r.type + "/" + _r.id; }
	public List getKeywords() { return new ArrayList(); }
	public long getModifyDate() { String s = (String) _raw.get("MetadataUpdated"); return s == null ? 0 : Long.parseLong(s); }
	public Map getRawData() { return _raw; }
	/** The public type (Folder for trees); a public subtype (Report.Component, Report.Image) has the smart type of its base type (Report). */
	public String getSmartType() { return isAFolder() ? "Folder" : _raw.get("PublicType") != null ? ((String) _raw.get("PublicType")).replaceFirst("\\..*", "") : _r.type; }
	public boolean isAFolder() { return _r.type.equals("Tree"); }
	public long getCreateDate() { String s = (String) _raw.get("MetadataCreated"); return s == null ? 0 : Long.parseLong(s); }
	/** The type of the object in the metadata server. */
	public String getNativeType() { return _r.type; }
	public List getSubfolders() { return browse("SubTrees"); }
	public List getMembers() { return browse("Members"); }
	private List browse(String assoc) {
		List l = new ArrayList();
		if (!_withContents) return l;
		for (Object o : _r.assoc(assoc)) {
			MdRecord r = com.ralnoro.metadata.remote.MdModel.record(o);
			try { if (_filter == null || _filter.matches(r)) l.add(new BrowseMetadata(r, _filter)); } catch (java.rmi.RemoteException e) { throw new IllegalStateException(e); }
		}
		return l;
	}
	public boolean equals(Object o) { return o instanceof BrowseMetadata && ((BrowseMetadata) o)._r == _r; }
	public int hashCode() { return _r.hashCode(); }
}
