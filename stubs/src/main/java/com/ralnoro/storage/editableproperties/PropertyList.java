// Stand-in for the platform's storage.editableproperties (query engine): PropertyList holds what it is given.
package com.ralnoro.storage.editableproperties;

public class PropertyList {
	public void addProperty(String text, String text2) {
		throw new UnsupportedOperationException("addProperty");
	}
}
