// Stand-in for the platform's storage.editableproperties (query engine): the LocalizableProperties interface.
package com.ralnoro.storage.editableproperties;

public interface LocalizableProperties {
}
