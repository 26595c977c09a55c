// Stand-in for the platform's entities: the description of one entity attribute.
package com.ralnoro.entities;

import java.util.Locale;
import java.util.Map;

public interface AttributeDescriptorInterface {
	String getName();
	void setName(String name);
	AttributeTypeInterface getType();
	void setType(AttributeTypeInterface type);
	Object getDefault();
	void setDefault(Object value);
	boolean isDefaultValueHasBeenSet();
	String getStringDefault();
	String getConfigurationXML();
	void setConfigurationXML(String xml);
	String getLabel(Locale locale);
	void setLabel(Locale locale, String label);
	Map getLabels();
	String getDescription(Locale locale);
	void setDescription(Locale locale, String description);
	Map getDescriptions();
	Object getSupplementalProperty(String name);
	void setSupplementalProperty(String name, Object value);
	boolean isModifiable();
	void setModifiable(boolean b);
	boolean isVisible();
	void setVisible(boolean b);
	boolean isRequired();
	void setRequired(boolean b);
	boolean isExpert();
	void setExpert(boolean b);
	boolean isProperty();
	void setProperty(boolean b);
}
