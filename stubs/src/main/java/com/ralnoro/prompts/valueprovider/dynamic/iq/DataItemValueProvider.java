// Stand-in for the platform's prompts part: base of the value providers that read a prompt's values from a data item
// of an information map: it holds the data item (or its map URL and ID), the threshold and the data type; the public
// getValues forms all come to the protected getValues that subclasses give.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProviderUtil;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public abstract class DataItemValueProvider extends AbstractPersistence implements DynamicValueProviderInterface {
	private transient DataItem dataItem;
	private String infoMapUrl;
	private String dataItemId;
	private int threshold = DataProviderUtil.DEFAULT_RELATIONAL_THRESHOLD;
	private boolean valueDisplayed = true;
	protected transient DataTypeInterface dataType;
	protected transient BusinessQuery businessQuery;

	protected DataItemValueProvider() {
	}

	public DataItem getDataItem() { return dataItem; }

	public void setDataItem(DataItem dataItem) {
		this.dataItem = dataItem;
		dataType = null;
	}

	/** The URL of the information map and the ID of the data item, as read from XML (the data item is found from them). */
	public String getInfoMapUrl() { return infoMapUrl; }

	public void setInfoMapUrl(String infoMapUrl) { this.infoMapUrl = infoMapUrl; }

	public String getDataItemId() { return dataItemId; }

	public void setDataItemId(String dataItemId) { this.dataItemId = dataItemId; }

	/** The largest number of values read. */
	public int getThreshold() { return threshold; }

	public void setThreshold(int threshold) { this.threshold = threshold; }

	public boolean isValueDisplayed() { return valueDisplayed; }

	/** The data type of the values: the one set, else text. */
	public DataTypeInterface getDataType() throws ValueProviderException {
		return dataType != null ? dataType : StringType.DEFAULT_INSTANCE;
	}

	/** The values as a list; a failure to read them is thrown as IllegalStateException. */
	public List getValues(Locale locale) {
		try {
			return (List) getValues(locale, ValueType.LIST);
		} catch (ValueProviderException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public Object getValues(Locale locale, ValueType returnType) throws ValueProviderException {
		return getValues(locale, null, null, returnType, null, 0, threshold);
	}

	public Object getValues(Locale locale, DynamicPromptValueContextInterface context, ValueType returnType) throws ValueProviderException {
		return getValues(locale, null, context, returnType, null, 0, threshold);
	}

	protected Object getValues(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface context, ValueType returnType, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {
		return getValues(locale, context, returnType, searchCriteria, index, count);
	}

	/** The values read from the data item's data. */
	protected abstract Object getValues(Locale locale, DynamicPromptValueContextInterface context, ValueType returnType, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException;

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		XmlUtil.setAttr(e, "infoMapUrl", infoMapUrl);
		XmlUtil.setAttr(e, "dataItemId", dataItemId);
		XmlUtil.setIntAttr(e, "threshold", threshold);
		XmlUtil.setBooleanAttr(e, "valueDisplayed", valueDisplayed);
	}

	public void consumeAttributes(AttributesProvider p) {
		infoMapUrl = p.consumeAttr("infoMapUrl");
		dataItemId = p.consumeAttr("dataItemId");
		threshold = p.consumeIntAttr("threshold", threshold);
		valueDisplayed = p.consumeBooleanAttr("valueDisplayed", true);
	}
}
