// Stand-in for the platform's prompts part: holds the values of the prompts of a prompt group: each value set is
// checked against its definition; an unset prompt answers with its default; the listeners are told of each change.
// Written to and read from XML with its group, user info and values (an unset prompt's default as its value).
package com.ralnoro.prompts;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class PromptValues extends AbstractPersistence implements PromptValuesInterface {
	private PromptGroupInterface group;
	private Map<PromptDefinitionInterface, Object> values = new LinkedHashMap<>();
	private List<PromptValuesInterface> delegates = new ArrayList<>();
	private transient List<PromptValueChangeListener> listeners = new CopyOnWriteArrayList<>();
	private UserInfo userInfo = new UserInfo();

	public PromptValues() {
		this(new PromptGroup());
	}

	public PromptValues(PromptGroupInterface group) {
		this.group = group;
	}

	public PromptGroupInterface getPromptGroup() {
		return group;
	}

	/** Sets the group; values of prompts no longer in it are dropped; if applyDefaults, every prompt with a default gets it as its value. */
	public void setPromptGroup(PromptGroupInterface group, boolean applyDefaults) {
		this.group = group;
		List defs = group == null ? Collections.EMPTY_LIST : group.getPromptDefinitions(true);
		values.keySet().retainAll(defs);
		if (applyDefaults)
			for (Object d : defs)
				if (((PromptDefinitionInterface) d).isDefaultValueSet()) values.put((PromptDefinitionInterface) d, ((PromptDefinitionInterface) d).getDefaultValue());
	}

	public PromptDefinitionInterface getPromptDefinition(String name, boolean includeHiddenAndFixed) {
		if (group == null || name == null) return null;
		for (Object o : group.getPromptDefinitions(true)) {
			PromptDefinitionInterface d = (PromptDefinitionInterface) o;
			if (name.equals(d.getPromptName()) && (includeHiddenAndFixed || !d.isHidden() && !d.isFixed())) return d;
		}
		return null;
	}

	public boolean isPromptValueSet(PromptDefinitionInterface d) {
		return values.containsKey(d);
	}

	public boolean isPromptValueAvailable(PromptDefinitionInterface d) {
		return values.containsKey(d) || d != null && d.isDefaultValueSet();
	}

	public Object getPromptValue(PromptDefinitionInterface d) throws PromptValueNotFoundException {
		if (values.containsKey(d)) return values.get(d);
		if (d != null && d.isDefaultValueSet()) return d.getDefaultValue();
		throw new PromptValueNotFoundException("no value for prompt " + (d == null ? null : d.getPromptName()));
	}

	public List getPromptValueAsList(PromptDefinitionInterface d) throws PromptValueNotFoundException {
		Object v = getPromptValue(d);
		if (v == null) return new ArrayList();
		return v instanceof Collection ? new ArrayList((Collection) v) : new ArrayList(Collections.singletonList(v));
	}

	public void setPromptValue(PromptDefinitionInterface d, Object value) throws InvalidPromptValueException {
		setPromptValue(d, value, Locale.getDefault());
	}

	/** Sets the value (coerced to the definition's data type) after checking it; the listeners are told. */
	public void setPromptValue(PromptDefinitionInterface d, Object value, Locale locale) throws InvalidPromptValueException {
		Collection errors = d.getPromptValueValidationErrors(value, locale);
		if (!errors.isEmpty()) throw new InvalidPromptValueException(d, value, locale, errors);
		Object v = value;
		if (value != null && d.getPromptDataType() != null) {
			try {
				v = value instanceof Collection ? coerceAll((Collection) value, d, locale) : d.getPromptDataType().coerceValue(value, locale);
			} catch (IllegalArgumentException e) {
				throw new InvalidPromptValueException(d, value, locale, Collections.singletonList(new ValidationEntry(13, e.getMessage())));
			}
		}
		Object old = values.put(d, v);
		fire(d, old, v);
	}

	private static List coerceAll(Collection c, PromptDefinitionInterface d, Locale locale) {
		List l = new ArrayList();
		for (Object o : c) l.add(d.getPromptDataType().coerceValue(o, locale));
		return l;
	}

	public void clearPromptValue(PromptDefinitionInterface d) {
		if (values.containsKey(d)) fire(d, values.remove(d), null);
	}

	/** Moves the value of the definition with the same prompt ID to the given definition; returns whether there was one. */
	boolean replaceDefinition(PromptDefinitionInterface d) {
		for (PromptDefinitionInterface old : new ArrayList<>(values.keySet())) {
			if (old != d && old.getPromptID().equals(d.getPromptID())) {
				values.put(d, values.remove(old));
				return true;
			}
		}
		return false;
	}

	public Collection getPromptValuesDelegates() {
		return delegates;
	}

	public PromptValuesInterface findPromptValuesForPromptDefinition(PromptDefinitionInterface d) {
		if (group != null && group.getPromptDefinitions(true).contains(d)) return this;
		for (PromptValuesInterface p : delegates) {
			PromptValuesInterface f = p.findPromptValuesForPromptDefinition(d);
			if (f != null) return f;
		}
		return null;
	}

	public void addPromptValueChangeListener(PromptValueChangeListener l) {
		if (l != null && !listeners.contains(l)) listeners.add(l);
	}

	public void removePromptValueChangeListener(PromptValueChangeListener l) {
		listeners.remove(l);
	}

	public PromptValueChangeListener[] getPromptValueChangeListeners() {
		return listeners.toArray(new PromptValueChangeListener[0]);
	}

	public MutableUserInfoInterface getMutableUserInfo() {
		return userInfo;
	}

	private void fire(final PromptDefinitionInterface d, final Object old, final Object now) {
		PromptValueChangeEventInterface e = new PromptValueChangeEventInterface() {
			public PromptDefinitionInterface getPromptDefinition() { return d; }
			public Object getOldValue() { return old; }
			public Object getNewValue() { return now; }
		};
		for (PromptValueChangeListener l : listeners) l.promptValueChanged(e);
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		if (group instanceof AbstractPersistence) writeChild(e, (AbstractPersistence) group, context);
		for (String name : userInfo.names()) {
			Element u = e.getOwnerDocument().createElement("UserInfo");
			u.setAttribute("name", name);
			u.setAttribute("value", userInfo.get(name));
			e.appendChild(u);
		}
		Map<PromptDefinitionInterface, Object> written = new LinkedHashMap<>(); // a prompt's default is its value until one is set
		for (Object d : group == null ? Collections.EMPTY_LIST : group.getPromptDefinitions(true))
			if (((PromptDefinitionInterface) d).isDefaultValueSet()) written.put((PromptDefinitionInterface) d, ((PromptDefinitionInterface) d).getDefaultValue());
		written.putAll(values);
		for (Map.Entry<PromptDefinitionInterface, Object> v : written.entrySet()) {
			if (!(v.getKey() instanceof AbstractPersistence)) continue;
			Element pv = e.getOwnerDocument().createElement("PromptValue");
			e.appendChild(pv);
			writeChild(pv, (AbstractPersistence) v.getKey(), context);
			if (v.getValue() != null) writeChild(pv, (AbstractPersistence) ValueUtil.getPersistableValue(v.getValue()), context);
		}
	}

	protected void readDefinition(Element e, PromptsReadingContext context) throws BackingStoreException {
		super.readDefinition(e, context);
		for (Element c : childElements(e)) {
			if (c.getTagName().equals("UserInfo")) {
				userInfo.put(c.getAttribute("name"), c.getAttribute("value"));
				continue;
			}
			if (!c.getTagName().equals("PromptValue")) {
				Object o = readObject(c, context);
				if (o instanceof PromptGroupInterface) group = (PromptGroupInterface) o;
				continue;
			}
			List<Element> kv = childElements(c);
			PromptDefinitionInterface d = (PromptDefinitionInterface) readObject(kv.get(0), context);
			values.put(d, kv.size() > 1 ? ((BasePersistedValue) readObject(kv.get(1), context)).getValue() : null);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		PromptValues p = (PromptValues) super.clone();
		p.values = new LinkedHashMap<>(values);
		p.delegates = new ArrayList<>(delegates);
		p.listeners = new CopyOnWriteArrayList<>();
		p.userInfo = new UserInfo();
		return p;
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new CopyOnWriteArrayList<>();
	}
}
