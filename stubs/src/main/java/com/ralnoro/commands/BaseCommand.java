// Stand-in for the platform's commands (viewer commands): a named command holding its attributes and the target it last ran on.
package com.ralnoro.commands;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.entities.AttributeSetException;
import java.util.HashMap;
import java.util.Map;

public class BaseCommand implements DynamicAttributeCommandInterface {
	private String _name;
	private Object _target;

	private boolean _swing = true;
	private final Map<String, Object> _attributes = new HashMap<String, Object>();

	public BaseCommand() {
	}

	public BaseCommand(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isSwing() {
		return _swing;
	}

	public void setSwing(boolean swing) {
		_swing = swing;
	}

	public void setAttribute(String name, Object value) throws AttributeSetException {
		_attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	public boolean containsAttributeNamed(String name) {
		return _attributes.containsKey(name);
	}

	// An attribute read as a whole number (a number or its text); the default when it is absent.
	protected int getIntAttribute(String name, int defaultValue) {
		Object v = _attributes.get(name);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		return v == null ? defaultValue : Integer.parseInt(v.toString().trim());
	}

	// The target the command runs on (here it only records it; subclasses do the work).
	public void execute(Object target) {
		_target = target;
	}

	public Object getTarget() {
		return _target;
	}

	public void setModel(Object model) {
		set("model", model);
	}

	// setAttribute for the attributes the commands set themselves (the attributes here take any value).
	protected void set(String name, Object value) {
		try {
			setAttribute(name, value);
		} catch (AttributeSetException e) {
			throw new IllegalStateException(e);
		}
	}

	// The data model the command works on: the "model" attribute, else the target.
	public Object getModel() {
		Object model = _attributes.get("model");
		return model != null ? model : _target;
	}

	// 0: the command is available.
	public int getCommandStatus(ActionSupportFilter filter) {
		return 0;
	}

	public boolean isSupported(ActionSupportFilter filter) {
		return true;
	}
}
