// Stand-in for the platform's prompts part: a text prompt definition with a hint and length limits (-1: no limit).
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class TextDefinition extends BaseDefinition implements MutableTextDefinitionInterface {
	private LocalizableString hints = new LocalizableString();
	private int minimumLength = -1, maximumLength = -1;

	public TextDefinition() {
	}

	public TextDefinition(String promptName) {
		super(promptName);
	}

	public DataTypeInterface getPromptDataType() {
		return StringType.DEFAULT_INSTANCE;
	}

	public String getHint(Locale locale) { return hints.getText(locale); }

	public void setHints(LocalizableString hints) { this.hints = hints == null ? new LocalizableString() : hints; }

	public int getMinimumLength() { return minimumLength; }

	public void setMinimumLength(int length) { minimumLength = length; }

	public int getMaximumLength() { return maximumLength; }

	public void setMaximumLength(int length) { maximumLength = length; }

	protected String checkValue(Object value, Locale locale) {
		int n = value.toString().length();
		if (minimumLength != -1 && n < minimumLength) return "The value is shorter than " + minimumLength + " characters.";
		if (maximumLength != -1 && n > maximumLength) return "The value is longer than " + maximumLength + " characters.";
		return null;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		super.writeDefinition(e, context);
		XmlUtil.setIntAttr(e, "minimumLength", minimumLength);
		XmlUtil.setIntAttr(e, "maximumLength", maximumLength);
		XmlUtil.setAttr(e, "hint", hints.getText(Locale.getDefault()));
	}

	public void consumeAttributes(AttributesProvider p) {
		super.consumeAttributes(p);
		minimumLength = p.consumeIntAttr("minimumLength", -1);
		maximumLength = p.consumeIntAttr("maximumLength", -1);
		String h = p.consumeAttr("hint");
		if (h != null) hints.setText(h, Locale.getDefault());
	}
}
