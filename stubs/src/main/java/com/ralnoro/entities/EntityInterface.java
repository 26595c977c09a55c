// Stand-in for the platform's entities: an object holding named attribute values with their descriptors.
package com.ralnoro.entities;

import java.beans.VetoableChangeListener;

public interface EntityInterface {
	Object getAttribute(String name);
	Object getAttribute(String name, Object defaultValue);
	void setAttribute(String name, Object value) throws AttributeSetException;
	void removeAttribute(String name);
	boolean containsAttributeNamed(String name);
	String[] listAttributeNames();
	AttributeDescriptorInterface getAttributeDescriptor(String name);
	AttributeDescriptorInterface[] getAttributeDescriptors();
	void addAttributeDescriptor(AttributeDescriptorInterface descriptor);
	AttributeGroupInterface getAttributeGroup();
	void addAttributeValidator(String name, VetoableChangeListener validator);
}
