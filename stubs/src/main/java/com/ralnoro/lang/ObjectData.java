// Stand-in for the platform's lang part: a distinct marker object that carries a description.
package com.ralnoro.lang;

public class ObjectData implements java.io.Serializable {
	private final String description;

	public ObjectData(String description) {
		this.description = description;
	}

	public String toString() {
		return description;
	}
}
