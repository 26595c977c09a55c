// Stand-in for the platform's entities: an attribute group holding its descriptors and sub-groups.
package com.ralnoro.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributeGroup implements AttributeGroupInterface, Serializable {
	private String _name;
	private final List _descriptors = new ArrayList(), _groups = new ArrayList();
	private final Map _labels = new LinkedHashMap(), _descriptions = new LinkedHashMap();

	public AttributeGroup() { }
	public AttributeGroup(String name) { _name = name; }

	public String getName() { return _name; }
	/** Adds at the position given; -1 adds last. */
	public void addAttributeDescriptor(AttributeDescriptorInterface d, int position) {
		if (position < 0 || position > _descriptors.size()) _descriptors.add(d); else _descriptors.add(position, d);
	}
	public AttributeDescriptorInterface getAttributeDescriptor(String name, boolean inherit) {
		for (AttributeDescriptorInterface d : getAttributeDescriptors(inherit)) if (name.equals(d.getName())) return d;
		return null;
	}
	public void removeAttributeDescriptor(String name, boolean inherit) {
		_descriptors.removeIf(d -> name.equals(((AttributeDescriptorInterface) d).getName()));
		if (inherit) for (Object g : _groups) if (g instanceof AttributeGroupInterface) ((AttributeGroupInterface) g).removeAttributeDescriptor(name, true);
	}
	void removeAttributeDescriptor(String name) {
		_descriptors.removeIf(d -> name.equals(((AttributeDescriptorInterface) d).getName()));
		for (Object g : _groups) if (g instanceof AttributeGroup) ((AttributeGroup) g).removeAttributeDescriptor(name);
	}
	/** The descriptors of this group; with inherit, those of the sub-groups too. */
	public AttributeDescriptorInterface[] getAttributeDescriptors(boolean inherit) {
		List all = new ArrayList(_descriptors);
		if (inherit) for (Object g : _groups) all.addAll(java.util.Arrays.asList(((AttributeGroupInterface) g).getAttributeDescriptors(true)));
		return (AttributeDescriptorInterface[]) all.toArray(new AttributeDescriptorInterface[0]);
	}
	public String[] getAttributeDescriptorNames(boolean inherit) {
		AttributeDescriptorInterface[] ds = getAttributeDescriptors(inherit);
		String[] names = new String[ds.length];
		for (int i = 0; i < ds.length; i++) names[i] = ds[i].getName();
		return names;
	}
	public void addAttributeGroup(AttributeGroupInterface group) { _groups.add(group); }
	public AttributeGroupInterface[] getAttributeGroups() { return (AttributeGroupInterface[]) _groups.toArray(new AttributeGroupInterface[0]); }
	public Map getLabels() { return _labels; }
	public Map getDescriptions() { return _descriptions; }
}
