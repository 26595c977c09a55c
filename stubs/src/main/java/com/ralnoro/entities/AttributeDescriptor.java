// Stand-in for the platform's entities: an attribute description holding what it is given.
package com.ralnoro.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AttributeDescriptor implements AttributeDescriptorInterface, Serializable {
	private String _name;
	private AttributeTypeInterface _type = AttributeTypeFactory.STRING_ATTRIBUTE_TYPE;
	private Object _default;
	private boolean _defaultSet, _modifiable = true, _visible = true, _required, _expert, _property;
	private String _configurationXML;
	private final Map _labels = new LinkedHashMap(), _descriptions = new LinkedHashMap(), _supplemental = new HashMap();

	public AttributeDescriptor() { }


	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public AttributeTypeInterface getType() { return _type; }
	public void setType(AttributeTypeInterface type) { _type = type; }
	public Object getDefault() { return _default; }
	public void setDefault(Object value) { _default = value; _defaultSet = true; }
	public boolean isDefaultValueHasBeenSet() { return _defaultSet; }
	public String getStringDefault() { return _default == null ? null : _default.toString(); }
	public String getConfigurationXML() { return _configurationXML; }
	public void setConfigurationXML(String xml) { _configurationXML = xml; }
	public String getLabel(Locale locale) { return (String) localized(_labels, locale, _name); }
	public void setLabel(Locale locale, String label) { _labels.put(locale, label); }
	public Map getLabels() { return _labels; }
	public String getDescription(Locale locale) { return (String) localized(_descriptions, locale, null); }
	public void setDescription(Locale locale, String description) { _descriptions.put(locale, description); }
	public Map getDescriptions() { return _descriptions; }
	public Object getSupplementalProperty(String name) { return _supplemental.get(name); }
	public void setSupplementalProperty(String name, Object value) { _supplemental.put(name, value); }
	public boolean isModifiable() { return _modifiable; }
	public void setModifiable(boolean b) { _modifiable = b; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean b) { _visible = b; }
	public boolean isRequired() { return _required; }
	public void setRequired(boolean b) { _required = b; }
	public boolean isExpert() { return _expert; }
	public void setExpert(boolean b) { _expert = b; }
	public boolean isProperty() { return _property; }
	public void setProperty(boolean b) { _property = b; }

	/** The text for the locale, its language, the unlocalized (null) entry, else the fallback. */
	public static Object localized(Map m, Locale locale, Object fallback) {
		if (locale != null) {
			if (m.containsKey(locale)) return m.get(locale);
			Locale lang = new Locale(locale.getLanguage());
			if (m.containsKey(lang)) return m.get(lang);
		}
		return m.containsKey(null) ? m.get(null) : fallback;
	}
}
