// Stand-in for the platform's prompts part: provides a prompt's values from a relational data item (and optionally the
// labels from a second data item), distinct or not, read from the local table that serves the data item's information map.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.ValueItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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

	/** The values of the data item in the rows of its information map's table (distinct if set), those that match the
	 * search, from index, at most count (all if count < 0), as ValueItem objects labelled by the label data item (or the
	 * value itself). */
	protected Object getValues(Locale locale, DynamicPromptValueContextInterface context, ValueType returnType, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {
		DataItem item = getDataItem();
		if (item == null) throw new ValueProviderException("no data item is set");
		LocalTable table;
		try {
			table = LocalTable.forModel(item.getBusinessModel());
		} catch (IOException e) {
			throw new ValueProviderException(e, e.getMessage());
		}
		int col = table.columnOf(item);
		if (col < 0) throw new ValueProviderException("the table has no column for data item " + item.getLabel());
		int labelCol = labelDataItem == null || useValueAsLabel ? col : table.columnOf(labelDataItem);
		if (labelCol < 0) throw new ValueProviderException("the table has no column for data item " + labelDataItem.getLabel());
		boolean numeric = table.isNumeric(col);
		List<ValueItem> out = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		int skipped = 0;
		for (String[] row : table.getRows()) {
			String v = col < row.length ? row[col] : null;
			if (v == null || v.isEmpty() || distinct && !seen.add(v) || !matches(v, searchCriteria)) continue;
			if (skipped++ < index) continue;
			if (count >= 0 && out.size() >= count) break;
			String label = labelCol < row.length && row[labelCol] != null ? row[labelCol] : v;
			out.add(new ValueItem(label, numeric ? (Object) Double.valueOf(v) : v));
		}
		return out;
	}

	private static boolean matches(String v, SearchCriteria c) {
		if (c == null || c.getTextToMatch() == null) return true;
		String a = c.isCaseSensitiveSearch() ? v : v.toLowerCase(), t = c.isCaseSensitiveSearch() ? c.getTextToMatch() : c.getTextToMatch().toLowerCase();
		switch (String.valueOf(c.getOperator())) {
		case SearchCriteria.OPERATOR_EQUAL: return a.equals(t);
		case SearchCriteria.OPERATOR_NOT_EQUAL: return !a.equals(t);
		case SearchCriteria.OPERATOR_NOT_CONTAINS: return !a.contains(t);
		case SearchCriteria.OPERATOR_STARTS_WITH: return a.startsWith(t);
		case SearchCriteria.OPERATOR_ENDS_WITH: return a.endsWith(t);
		case SearchCriteria.OPERATOR_MATCH_PATTERN: return a.matches(t.replace(".", "\\.").replace("*", ".*").replace("?", "."));
		default: return a.contains(t);
		}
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
