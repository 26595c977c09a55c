// Stand-in for the platform's storage.editableproperties (editable properties): an object whose localizable properties can be read and updated.
package com.ralnoro.storage.editableproperties;

public interface LocalizableProperties {
	PropertyList getLocalizableProperties();

	void setLocalizableProperties(PropertyMap properties);
}
