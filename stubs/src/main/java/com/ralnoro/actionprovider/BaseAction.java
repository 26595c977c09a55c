// Stand-in for the platform's actionprovider (action providers): an action, its named values, attributes and command.
package com.ralnoro.actionprovider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;

public class BaseAction implements Cloneable {
	private String _actionType;
	private boolean _active = true;
	private boolean _enabled = true;
	private HashMap _values = new HashMap();
	private LinkedHashMap _attributes = new LinkedHashMap();
	private LinkedHashMap _descriptors = new LinkedHashMap();
	private DynamicAttributeCommandInterface _command;
	private ActionStrategyInterface _actionStrategy;
	private Object _actionProvider;

	public String getActionType() { return _actionType; }
	public void setActionType(String actionType) { _actionType = actionType; }
	public boolean isActive() { return _active; }
	public void setActive(boolean active) { _active = active; }
	public boolean isEnabled() { return _enabled; }
	public void setEnabled(boolean enabled) { _enabled = enabled; }
	/** Display values by key ("Name", "ShortDescription", "Target", "StyleMap", ...). */
	public Object getValue(String key) { return _values.get(key); }
	/** Creates the value (a null one too), so that its descriptor can be marked after. */
	public void putValue(String key, Object value) {
		_values.put(key, value);
	}
	/** Attributes are the parameters the command is run with. */
	public Object getAttribute(String name) { return _attributes.get(name); }
	public void setAttribute(String name, Object value) throws AttributeSetException {
		_attributes.put(name, value);
		getOrAddDescriptor(name);
	}
	public void removeAttribute(String name) {
		_attributes.remove(name);
		_descriptors.remove(name);
	}
	public boolean containsAttributeNamed(String name) { return _attributes.containsKey(name) || _descriptors.containsKey(name); }
	public Map getAttributes() { return _attributes; }
	public AttributeDescriptorInterface getAttributeDescriptor(String name) {
		// In this stub, asking for the descriptor of a name that is only a value creates and keeps
		// one, so the name then shows in getAttributeDescriptors.
		if (_descriptors.containsKey(name) || _attributes.containsKey(name) || _values.containsKey(name)) return getOrAddDescriptor(name);
		return null;
	}
	public AttributeDescriptorInterface[] getAttributeDescriptors() { return (AttributeDescriptorInterface[]) _descriptors.values().toArray(new AttributeDescriptorInterface[0]); }
	private AttributeDescriptorInterface getOrAddDescriptor(String name) {
		AttributeDescriptorInterface d = (AttributeDescriptorInterface) _descriptors.get(name);
		if (d == null) {
			d = new AttributeDescriptor();
			d.setName(name);
			_descriptors.put(name, d);
		}
		return d;
	}
	public DynamicAttributeCommandInterface getCommand() { return _command; }
	public void setCommand(DynamicAttributeCommandInterface command) { _command = command; }
	public ActionStrategyInterface getActionStrategy() { return _actionStrategy; }
	public void setActionStrategy(ActionStrategyInterface strategy) { _actionStrategy = strategy; }
	public Object getActionProvider() { return _actionProvider; }
	public void setActionProvider(Object actionProvider) { _actionProvider = actionProvider; }

	/**
	 * The clone gets its own copies of the three maps, but the entries in them, the command and
	 * the strategy are shared with the original.
	 */
	public Object clone() {
		try {
			BaseAction a = (BaseAction) super.clone();
			a._values = new HashMap(_values);
			a._attributes = new LinkedHashMap(_attributes);
			a._descriptors = new LinkedHashMap(_descriptors);
			return a;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
