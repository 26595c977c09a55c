// Stand-in for the platform's prompts part: a choice group of a modal group, shown when the choice prompt has its value.
package com.ralnoro.prompts.groups;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class ModalChoiceGroup extends PromptGroup {
	private String value;

	public ModalChoiceGroup() {
	}

	public ModalChoiceGroup(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		XmlUtil.setAttr(e, "value", value);
		super.writeDefinition(e, context);
	}

	public void consumeAttributes(AttributesProvider p) {
		super.consumeAttributes(p);
		value = p.consumeAttr("value");
	}
}
