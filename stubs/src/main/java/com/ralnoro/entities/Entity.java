// Stand-in for the platform's entities: an entity holding attribute values in order, checked by its validators.
package com.ralnoro.entities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Entity implements EntityInterface, Serializable {
	private final Map _values = new LinkedHashMap();
	private final Map _validators = new LinkedHashMap();
	private AttributeGroup _group = new AttributeGroup();

	public Entity() { }


	public Object getAttribute(String name) { return _values.get(name); }
	public Object getAttribute(String name, Object defaultValue) { return _values.containsKey(name) ? _values.get(name) : defaultValue; }

	public void setAttribute(String name, Object value) throws AttributeSetException {
		List vs = (List) _validators.get(name);
		if (vs != null) {
			PropertyChangeEvent ev = new PropertyChangeEvent(this, name, _values.get(name), value);
			for (Object v : vs) {
				try { ((VetoableChangeListener) v).vetoableChange(ev); }
				catch (PropertyVetoException e) { throw new AttributeSetException(e.getMessage(), e); }
			}
		}
		_values.put(name, value);
	}
	public boolean isAttributeAssigned(String name) { return _values.containsKey(name); }
	public void clearAttribute(String name) { _values.remove(name); }
	private final String _key = GUID.newGUID();
	/** A key naming this entity, unique in the process. */
	public String getEntityKey() { return _key; }
	public void removeAttribute(String name) { _values.remove(name); _group.removeAttributeDescriptor(name); }
	public boolean containsAttributeNamed(String name) { return _values.containsKey(name) || getAttributeDescriptor(name) != null; }
	public String[] listAttributeNames() {
		List names = new ArrayList(_values.keySet());
		String[] ds = _group.getAttributeDescriptorNames(true);
		for (int i = 0; i < ds.length; i++) if (!names.contains(ds[i])) names.add(ds[i]);
		return (String[]) names.toArray(new String[0]);
	}
	public AttributeDescriptorInterface getAttributeDescriptor(String name) {
		AttributeDescriptorInterface[] ds = _group.getAttributeDescriptors(true);
		for (int i = 0; i < ds.length; i++) if (name.equals(ds[i].getName())) return ds[i];
		return null;
	}
	public AttributeDescriptorInterface[] getAttributeDescriptors() { return _group.getAttributeDescriptors(true); }
	public void addAttributeDescriptor(AttributeDescriptorInterface d) {
		_group.addAttributeDescriptor(d, -1);
		if (d.isDefaultValueHasBeenSet() && !_values.containsKey(d.getName())) _values.put(d.getName(), d.getDefault());
	}
	public AttributeGroupInterface getAttributeGroup() { return _group; }
	public void addAttributeValidator(String name, VetoableChangeListener validator) {
		List vs = (List) _validators.get(name);
		if (vs == null) _validators.put(name, vs = new ArrayList());
		vs.add(validator);
	}
}
