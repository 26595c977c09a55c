// Stand-in for the platform's prompts part: a group of prompt definitions and subgroups, in order, with a label and
// description by locale; written to and read from XML with its members.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class PromptGroup extends AbstractPersistence implements PromptGroupInterface {
	private List<Object> members = new ArrayList<>();
	private LocalizableString label = new LocalizableString();
	private LocalizableString description = new LocalizableString();
	private boolean hidden;

	public PromptGroup() {
	}

	public String getPromptGroupLabel(Locale locale) { return label.getText(locale); }

	public void setPromptGroupLabel(String text, Locale locale) { label.setText(text, locale); }

	public String getPromptGroupDescription(Locale locale) { return description.getText(locale); }

	public void setPromptGroupDescription(String text, Locale locale) { description.setText(text, locale); }

	public boolean isPromptGroupHidden() { return hidden; }

	public void setPromptGroupHidden(boolean hidden) { this.hidden = hidden; }

	public void addPromptDefinition(PromptDefinitionInterface definition) {
		if (definition != null && !members.contains(definition)) members.add(definition);
	}

	public void addPromptDefinitions(List definitions) {
		for (Object d : definitions) addPromptDefinition((PromptDefinitionInterface) d);
	}

	public void addPromptSubgroup(PromptGroupInterface group) {
		if (group != null && group != this && !members.contains(group)) members.add(group);
	}

	public void removePromptSubgroup(PromptGroupInterface group) {
		members.remove(group);
	}

	public void removeAll() {
		members.clear();
	}

	public List getPromptDefinitions(boolean recursive) {
		return getPromptDefinitionsAndSubgroups(new ArrayList(), recursive, true, false);
	}

	public List getPromptSubgroups(boolean recursive) {
		return getPromptDefinitionsAndSubgroups(new ArrayList(), recursive, false, true);
	}

	public List getPromptDefinitionsAndSubgroups() {
		return new ArrayList(members);
	}

	public List getPromptDefinitionsAndSubgroups(List out, boolean recursive, boolean withDefinitions, boolean withSubgroups) {
		for (Object m : members) {
			if (m instanceof PromptGroupInterface) {
				if (withSubgroups) out.add(m);
				if (recursive) ((PromptGroupInterface) m).getPromptDefinitionsAndSubgroups(out, true, withDefinitions, withSubgroups);
			} else if (withDefinitions) {
				out.add(m);
			}
		}
		return out;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		XmlUtil.setAttr(e, "label", label.getText(Locale.getDefault()));
		XmlUtil.setAttr(e, "description", description.getText(Locale.getDefault()));
		XmlUtil.setBooleanAttr(e, "hidden", hidden);
		for (Object m : members) {
			if (!(m instanceof AbstractPersistence)) throw new BackingStoreException("member cannot be written: " + m);
			writeChild(e, (AbstractPersistence) m, context);
		}
	}

	public void consumeAttributes(AttributesProvider p) {
		String s = p.consumeAttr("label");
		if (s != null) label.setText(s, Locale.getDefault());
		s = p.consumeAttr("description");
		if (s != null) description.setText(s, Locale.getDefault());
		hidden = p.consumeBooleanAttr("hidden", false);
	}

	protected void readDefinition(Element e, PromptsReadingContext context) throws BackingStoreException {
		super.readDefinition(e, context);
		for (Element c : childElements(e)) members.add(readObject(c, context));
	}

	public Object clone() throws CloneNotSupportedException {
		PromptGroup g = (PromptGroup) super.clone();
		g.members = new ArrayList<>(members);
		return g;
	}

	public String toString() {
		String l = label.getText(Locale.getDefault());
		return l != null ? l : "PromptGroup" + members;
	}
}
