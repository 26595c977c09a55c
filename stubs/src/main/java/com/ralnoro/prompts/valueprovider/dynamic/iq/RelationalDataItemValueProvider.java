// Stand-in for the platform's prompts part: provides a prompt's values from a relational data item (and optionally the
// labels from a second data item), distinct or not, formatted or not. No query is run here: reading the values needs the
// information map's data, which this stand-in does not reach.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class RelationalDataItemValueProvider extends DataItemValueProvider {
	private transient DataItem labelDataItem;
	private boolean distinct = true, useValueAsLabel = true, formattedValues, formattedLabels;

	protected RelationalDataItemValueProvider() {
	}

	public RelationalDataItemValueProvider(DataItem dataItem) {
		setDataItem(dataItem);
	}

	public DataItem getLabelDataItem() { return labelDataItem; }

	public void setLabelDataItem(DataItem labelDataItem) { this.labelDataItem = labelDataItem; }

	public boolean isDistinct() { return distinct; }

	public void setDistinct(boolean distinct) { this.distinct = distinct; }

	public boolean useValueAsLabel() { return useValueAsLabel; }

	public void setUseValueAsLabel(boolean useValueAsLabel) { this.useValueAsLabel = useValueAsLabel; }

	public boolean isFormattedValues() { return formattedValues; }

	public void setFormattedValues(boolean formattedValues) { this.formattedValues = formattedValues; }

	public boolean isFormattedLabels() { return formattedLabels; }

	public void setFormattedLabels(boolean formattedLabels) { this.formattedLabels = formattedLabels; }

	protected Object getValues(Locale locale, DynamicPromptValueContextInterface context, ValueType returnType, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {
		throw new ValueProviderException("the values of data item " + getDataItemId() + " cannot be read here: no query engine runs");
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		super.writeDefinition(e, context);
		XmlUtil.setBooleanAttr(e, "distinct", distinct);
		XmlUtil.setBooleanAttr(e, "useValueAsLabel", useValueAsLabel);
		XmlUtil.setBooleanAttr(e, "formattedValues", formattedValues);
		XmlUtil.setBooleanAttr(e, "formattedLabels", formattedLabels);
	}

	public void consumeAttributes(AttributesProvider p) {
		super.consumeAttributes(p);
		distinct = p.consumeBooleanAttr("distinct", true);
		useValueAsLabel = p.consumeBooleanAttr("useValueAsLabel", true);
		formattedValues = p.consumeBooleanAttr("formattedValues", false);
		formattedLabels = p.consumeBooleanAttr("formattedLabels", false);
	}
}
