// Stand-in for the platform's services.information.publicobject: a type description read from a TypeDescriptor object of the metadata server.
package com.ralnoro.services.information.publicobject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TypeDescriptor implements TypeDescriptorInterface, java.io.Serializable {
	private final Map<String, String> _attrs;

	/** Attributes: TypeName, Label (or Label_<locale>), and any properties. */
	public TypeDescriptor(Map<String, String> attrs) { _attrs = new LinkedHashMap<>(attrs); }
	public String getTypeName() { return _attrs.get("TypeName"); }
	public String getType(Locale locale) {
		String l = locale == null ? null : _attrs.get("Label_" + locale);
		return l != null ? l : _attrs.getOrDefault("Label", getTypeName());
	}
	public String getPropertyValue(String name) { return _attrs.get(name); }
}
