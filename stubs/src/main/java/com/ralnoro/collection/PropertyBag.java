// Stand-in for the platform's collection part: a bag of named properties (kept in java.util.Properties).
package com.ralnoro.collection;

import java.util.Properties;

public class PropertyBag implements Cloneable, java.io.Serializable {
	private Properties properties = new Properties();

	public PropertyBag() {
	}

	public PropertyBag(Properties props) {
		if (props != null) properties.putAll(props);
	}

	/** Adds the properties, replacing the values of keys already held. */
	public PropertyBag addItems(Properties props) {
		if (props != null) properties.putAll(props);
		return this;
	}

	public Object get(String key) {
		return properties.get(key);
	}

	/** The value of the key, or def when there is none. */
	public Object get(String key, Object def) {
		Object v = properties.get(key);
		return v == null ? def : v;
	}

	public void set(String key, Object value) {
		if (value == null) properties.remove(key); else properties.put(key, value);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	public int count() {
		return properties.size();
	}

	/** The keys held, in no set order. */
	public String[] listKeys() {
		return properties.keySet().toArray(new String[0]);
	}

	/** The properties added to filter (a new Properties when null), which is returned. */
	public Properties toProperties(Properties filter) {
		if (filter == null) filter = new Properties();
		filter.putAll(properties);
		return filter;
	}

	public Object clone() {
		try {
			PropertyBag b = (PropertyBag) super.clone();
			b.properties = (Properties) properties.clone();
			return b;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
