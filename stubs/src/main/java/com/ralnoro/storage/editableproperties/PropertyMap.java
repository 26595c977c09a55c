// Stand-in for the platform's storage.editableproperties (editable properties): property values by name.
package com.ralnoro.storage.editableproperties;

public interface PropertyMap {
	boolean containsProperty(String name);

	String getProperty(String name);
}
