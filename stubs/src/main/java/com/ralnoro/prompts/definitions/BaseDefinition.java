// Stand-in for the platform's prompts part: the common part of the prompt definitions: identity, labels and
// descriptions by locale, flags, default value, value counts, value provider, user attributes; checking values
// against the data type and limits; writing to and reading from XML.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public abstract class BaseDefinition extends AbstractPersistence implements MutableSelectableDefinitionInterface, MutableValueProviderDefinitionInterface {
	private String promptID = "PromptDef_" + UUID.randomUUID();
	private String promptName;
	private LocalizableString label = new LocalizableString();
	private LocalizableString description = new LocalizableString();
	private boolean hidden, fixed, required;
	private Object defaultValue;
	private int minimumValueCount = 1, maximumValueCount = 1;
	private ValueProviderInterface valueProvider;
	private UserInfo userInfo = new UserInfo();

	protected BaseDefinition() {
	}

	protected BaseDefinition(String promptName) {
		this.promptName = promptName;
	}

	public String getPromptID() { return promptID; }

	public String getPromptName() { return promptName; }

	public void setPromptName(String name) { promptName = name; }

	/** The label in the locale; the prompt name when none is set. */
	public String getPromptLabel(Locale locale) {
		String l = label.getText(locale);
		return l != null ? l : promptName;
	}

	public void setPromptLabel(String text, Locale locale) { label.setText(text, locale); }

	public String getPromptDescription(Locale locale) { return description.getText(locale); }

	public void setPromptDescription(String text, Locale locale) { description.setText(text, locale); }

	public boolean isHidden() { return hidden; }

	public void setHidden(boolean hidden) { this.hidden = hidden; }

	public boolean isFixed() { return fixed; }

	public void setFixed(boolean fixed) { this.fixed = fixed; }

	public boolean isRequired() { return required; }

	public void setRequired(boolean required) { this.required = required; }

	public boolean isDefaultValueSet() { return defaultValue != null; }

	public Object getDefaultValue() { return defaultValue; }

	/** Sets the default value (text is coerced to the data type). */
	public void setDefaultValue(Object value) {
		defaultValue = value == null ? null : coerce(value, Locale.getDefault());
	}

	public int getMinimumValueCount() { return minimumValueCount; }

	public void setMinimumValueCount(int count) { minimumValueCount = count; }

	public int getMaximumValueCount() { return maximumValueCount; }

	public void setMaximumValueCount(int count) { maximumValueCount = count; }

	public ValueProviderInterface getValueProvider() { return valueProvider; }

	public void setValueProvider(ValueProviderInterface valueProvider) { this.valueProvider = valueProvider; }

	public UserInfoInterface getUserInfo() { return userInfo; }

	public MutableUserInfoInterface getMutableUserInfo() { return userInfo; }

	public abstract DataTypeInterface getPromptDataType();

	/** The dependencies of this prompt: none here (the prompts a dynamic value provider depends on are the provider's). */
	public Collection getDependentPrompts(Locale locale, DynamicPromptValueContextInterface context) {
		return Collections.EMPTY_LIST;
	}

	public Collection validateDefinition(Locale locale) {
		List<ValidationEntry> l = new ArrayList<>();
		if (promptName == null || promptName.trim().isEmpty()) l.add(new ValidationEntry(1, "The prompt has no name."));
		if (maximumValueCount != -1 && minimumValueCount > maximumValueCount) l.add(new ValidationEntry(2, "The minimum number of values is above the maximum."));
		if (defaultValue != null) l.addAll(getPromptValueValidationErrors(defaultValue, locale));
		return l;
	}

	/** The value, or each value of a collection, checked for the data type, the value counts and the limits. */
	public Collection getPromptValueValidationErrors(Object value, Locale locale) {
		List<ValidationEntry> l = new ArrayList<>();
		if (value == null || value instanceof Collection && ((Collection) value).isEmpty()) {
			if (required) l.add(new ValidationEntry(10, "A value is required for prompt " + getPromptLabel(locale) + "."));
			return l;
		}
		Collection values = value instanceof Collection ? (Collection) value : Collections.singletonList(value);
		if (values.size() < minimumValueCount && required) l.add(new ValidationEntry(11, "At least " + minimumValueCount + " values are required."));
		if (maximumValueCount != -1 && values.size() > maximumValueCount) l.add(new ValidationEntry(12, "At most " + maximumValueCount + " values are allowed."));
		for (Object v : values) {
			Object c;
			try {
				c = coerce(v, locale);
			} catch (IllegalArgumentException e) {
				l.add(new ValidationEntry(13, "The value " + v + " is not of the prompt's type: " + e.getMessage()));
				continue;
			}
			String why = checkValue(c, locale);
			if (why != null) l.add(new ValidationEntry(14, why));
		}
		return l;
	}

	/** Why the single value breaks this definition's limits, or null. */
	protected String checkValue(Object value, Locale locale) {
		return null;
	}

	private Object coerce(Object v, Locale locale) {
		DataTypeInterface t = getPromptDataType();
		if (v instanceof Collection) {
			List<Object> l = new ArrayList<>();
			for (Object o : (Collection) v) l.add(t == null ? o : t.coerceValue(o, locale));
			return l;
		}
		return t == null ? v : t.coerceValue(v, locale);
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		XmlUtil.setAttr(e, "promptID", promptID);
		XmlUtil.setAttr(e, "name", promptName);
		XmlUtil.setAttr(e, "label", label.getText(Locale.getDefault()));
		XmlUtil.setAttr(e, "description", description.getText(Locale.getDefault()));
		XmlUtil.setBooleanAttr(e, "hidden", hidden);
		XmlUtil.setBooleanAttr(e, "fixed", fixed);
		XmlUtil.setBooleanAttr(e, "required", required);
		XmlUtil.setIntAttr(e, "minimumValueCount", minimumValueCount);
		XmlUtil.setIntAttr(e, "maximumValueCount", maximumValueCount);
		if (defaultValue != null) {
			Element d = e.getOwnerDocument().createElement("DefaultValue");
			e.appendChild(d);
			writeChild(d, (AbstractPersistence) ValueUtil.getPersistableValue(defaultValue), context);
		}
		if (valueProvider instanceof AbstractPersistence) {
			Element d = e.getOwnerDocument().createElement("ValueProvider");
			e.appendChild(d);
			writeChild(d, (AbstractPersistence) valueProvider, context);
		}
	}

	public void consumeAttributes(AttributesProvider p) {
		String id = p.consumeAttr("promptID");
		if (id != null) promptID = id;
		promptName = p.consumeAttr("name");
		String s = p.consumeAttr("label");
		if (s != null) label.setText(s, Locale.getDefault());
		s = p.consumeAttr("description");
		if (s != null) description.setText(s, Locale.getDefault());
		hidden = p.consumeBooleanAttr("hidden", false);
		fixed = p.consumeBooleanAttr("fixed", false);
		required = p.consumeBooleanAttr("required", false);
		minimumValueCount = p.consumeIntAttr("minimumValueCount", 1);
		maximumValueCount = p.consumeIntAttr("maximumValueCount", 1);
	}

	protected void readDefinition(Element e, PromptsReadingContext context) throws BackingStoreException {
		super.readDefinition(e, context);
		for (Element c : childElements(e)) {
			List<Element> inner = childElements(c);
			if (inner.isEmpty()) continue;
			Object o = readObject(inner.get(0), context);
			if (c.getTagName().equals("DefaultValue") && o instanceof BasePersistedValue) defaultValue = ((BasePersistedValue) o).getValue();
			else if (c.getTagName().equals("ValueProvider") && o instanceof ValueProviderInterface) valueProvider = (ValueProviderInterface) o;
		}
	}

	public Object clone() throws CloneNotSupportedException {
		BaseDefinition d = (BaseDefinition) super.clone();
		d.userInfo = new UserInfo();
		return d;
	}

	public String toString() {
		return promptName;
	}
}
