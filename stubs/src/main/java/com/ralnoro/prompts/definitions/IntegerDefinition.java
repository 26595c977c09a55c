// Stand-in for the platform's prompts part: an integer prompt definition with lower and upper limits.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.IntegerType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class IntegerDefinition extends BaseDefinition implements MutableIntegerDefinitionInterface {
	private int minimum = Integer.MIN_VALUE, maximum = Integer.MAX_VALUE;

	protected IntegerDefinition() {
	}

	public IntegerDefinition(String promptName) {
		super(promptName);
	}

	public DataTypeInterface getPromptDataType() {
		return IntegerType.DEFAULT_INSTANCE;
	}

	public int getMinimum() { return minimum; }

	public void setMinimum(int minimum) { this.minimum = minimum; }

	public int getMaximum() { return maximum; }

	public void setMaximum(int maximum) { this.maximum = maximum; }

	protected String checkValue(Object value, Locale locale) {
		int v = ((Number) value).intValue();
		if (v < minimum) return "The value is below " + minimum + ".";
		if (v > maximum) return "The value is above " + maximum + ".";
		return null;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		super.writeDefinition(e, context);
		XmlUtil.setIntAttr(e, "minimum", minimum);
		XmlUtil.setIntAttr(e, "maximum", maximum);
	}

	public void consumeAttributes(AttributesProvider p) {
		super.consumeAttributes(p);
		minimum = p.consumeIntAttr("minimum", Integer.MIN_VALUE);
		maximum = p.consumeIntAttr("maximum", Integer.MAX_VALUE);
	}
}
