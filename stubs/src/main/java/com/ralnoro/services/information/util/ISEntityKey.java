// Stand-in for the platform's services.information.util: an entity key OMSOBJ:Type/Id taken apart.
package com.ralnoro.services.information.util;

public class ISEntityKey {
	private final String _key, _type, _id;

	public ISEntityKey(String key) {
		_key = key;
		String s = key.startsWith("OMSOBJ:") ? key.substring(7) : key;
		int slash = s.indexOf('/');
		_type = slash < 0 ? null : s.substring(0, slash);
		_id = slash < 0 ? s : s.substring(slash + 1);
	}
	public String getType() { return _type; }
	public String getId() { return _id; }
	public String toString() { return _key; }
}
