// Stand-in for the platform's prompts part: a prompt value written to XML with its type: text, number, boolean, date,
// timestamp, time, OLAP member name, missing value, or a list of these.
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.MissingValues;
import com.ralnoro.models.OLAPMemberName;
import com.ralnoro.models.OLAPMemberNameInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class BasePersistedValue extends AbstractPersistence {
	private Object value;
	private String type;
	private String text;

	protected BasePersistedValue() {
	}

	/** A persisted value of a String, Number, Boolean, java.util/java.sql date, OLAP member name, missing value or collection of these. */
	public BasePersistedValue(Object value) {
		this.value = value;
		if (value instanceof String) type = "String";
		else if (value instanceof Integer) type = "Integer";
		else if (value instanceof Long) type = "Long";
		else if (value instanceof Number) type = "Double";
		else if (value instanceof Boolean) type = "Boolean";
		else if (value instanceof java.sql.Time) type = "Time";
		else if (value instanceof java.sql.Timestamp) type = "Timestamp";
		else if (value instanceof java.util.Date) type = "Date";
		else if (value instanceof OLAPMemberNameInterface) type = "OLAPMember";
		else if (value instanceof MissingValues) type = "Missing";
		else if (value instanceof Collection) type = "List";
		else throw new IllegalArgumentException("value cannot be persisted: " + (value == null ? null : value.getClass().getName()));
		if (value instanceof java.util.Date) text = Long.toString(((java.util.Date) value).getTime());
		else if (value instanceof OLAPMemberNameInterface) text = ((OLAPMemberNameInterface) value).getUniqueName();
		else if (!(value instanceof Collection)) text = value.toString();
	}

	public Object getValue() {
		return value;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		XmlUtil.setAttr(e, "type", type);
		XmlUtil.setAttr(e, "value", text);
		if (value instanceof OLAPMemberNameInterface) XmlUtil.setAttr(e, "label", ((OLAPMemberNameInterface) value).getLabel());
		if (value instanceof Collection) for (Object o : (Collection) value) writeChild(e, new BasePersistedValue(o), context);
	}

	public void consumeAttributes(AttributesProvider p) {
		type = p.consumeAttr("type");
		text = p.consumeAttr("value");
		if (type == null) throw new IllegalArgumentException("persisted value without a type");
		switch (type) {
		case "String": value = text; break;
		case "Integer": value = Integer.valueOf(text); break;
		case "Long": value = Long.valueOf(text); break;
		case "Double": value = Double.valueOf(text); break;
		case "Boolean": value = Boolean.valueOf(text); break;
		case "Time": value = new java.sql.Time(Long.parseLong(text)); break;
		case "Timestamp": value = new java.sql.Timestamp(Long.parseLong(text)); break;
		case "Date": value = new java.util.Date(Long.parseLong(text)); break;
		case "Missing": value = MissingValues.Dot; break;
		case "OLAPMember": {
			OLAPMemberName m = new OLAPMemberName();
			m.setUniqueName(text);
			m.setLabel(p.consumeAttr("label"));
			value = m;
			break;
		}
		case "List": value = new ArrayList<>(); break;
		default: throw new IllegalArgumentException("unknown persisted value type: " + type);
		}
	}

	protected void readDefinition(Element e, PromptsReadingContext context) throws BackingStoreException {
		super.readDefinition(e, context);
		if (value instanceof List)
			for (Element c : childElements(e)) ((List) value).add(((BasePersistedValue) readObject(c, context)).getValue());
	}

	public String toString() {
		return String.valueOf(value);
	}
}
