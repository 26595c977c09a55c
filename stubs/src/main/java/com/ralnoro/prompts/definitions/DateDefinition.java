// Stand-in for the platform's prompts part: a prompt definition for dates, times or timestamps (by java.sql.Types code).
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import java.sql.Types;
import java.util.prefs.BackingStoreException;
import org.w3c.dom.Element;

public class DateDefinition extends BaseDefinition implements DateDefinitionInterface {
	private DateType dataType;

	public DateDefinition() {
		this(Types.DATE);
	}

	/** sqlType: Types.DATE, Types.TIME or Types.TIMESTAMP. */
	public DateDefinition(int sqlType) {
		setSQLType(sqlType);
	}

	public DateDefinition(String promptName, int sqlType) {
		super(promptName);
		setSQLType(sqlType);
	}

	private void setSQLType(int sqlType) {
		if (sqlType != Types.DATE && sqlType != Types.TIME && sqlType != Types.TIMESTAMP) throw new IllegalArgumentException("not a date, time or timestamp SQL type: " + sqlType);
		dataType = new DateType(null, sqlType);
	}

	public DataTypeInterface getPromptDataType() {
		return dataType;
	}

	protected void writeDefinition(Element e, PromptsWritingContext context) throws BackingStoreException {
		super.writeDefinition(e, context);
		XmlUtil.setIntAttr(e, "sqlType", dataType.getSQLType());
	}

	public void consumeAttributes(AttributesProvider p) {
		super.consumeAttributes(p);
		setSQLType(p.consumeIntAttr("sqlType", Types.DATE));
	}
}
