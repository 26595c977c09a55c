// Stand-in for the platform's storage.editableproperties (query engine): the PropertyMap interface.
package com.ralnoro.storage.editableproperties;

public interface PropertyMap {
	boolean containsProperty(String text);
	String getProperty(String text);
}
