// Stand-in for the platform's util part: named text attributes kept in a map.
package com.ralnoro.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo implements MutableUserInfoInterface, java.io.Serializable {
	private final Map<String, String> map = new LinkedHashMap<>();

	public boolean contains(String name) {
		return map.containsKey(name);
	}

	public String get(String name) {
		return map.get(name);
	}

	public void put(String name, String value) {
		map.put(name, value);
	}

	public java.util.Set<String> names() {
		return map.keySet();
	}

	public void remove(String name) {
		map.remove(name);
	}
}
