// Stand-in for the platform's svcs.cluster: a distributed cache client (host and port); this stand-in holds the entries in this process.
package com.ralnoro.svcs.cluster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleCache {
	private final String _host, _port;
	private final Map<String, Object> _entries = new ConcurrentHashMap<>();

	/**
	 * Host and port are ignored in this stub, so entries stay in this process and are not shared
	 * through a distributed cache.
	 */
	public SimpleCache(String host, String port) { _host = host; _port = port; }
	public Object get(String key) { return _entries.get(key); }
	public void put(String key, Object value) { _entries.put(key, value); }
}
