// Stand-in for the platform's entities: a named group of attribute descriptors, possibly nested.
package com.ralnoro.entities;

import java.util.Map;

public interface AttributeGroupInterface {
	String getName();
	void addAttributeDescriptor(AttributeDescriptorInterface descriptor, int position);
	AttributeDescriptorInterface[] getAttributeDescriptors(boolean inherit);
	String[] getAttributeDescriptorNames(boolean inherit);
	AttributeDescriptorInterface getAttributeDescriptor(String name, boolean inherit);
	void removeAttributeDescriptor(String name, boolean inherit);
	AttributeGroupInterface[] getAttributeGroups();
	Map getLabels();
	Map getDescriptions();
}
