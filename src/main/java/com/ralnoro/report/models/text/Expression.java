package com.ralnoro.report.models.text;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.util.Util;

/**
 * A rich-text expression, with an item type that is one of the report item constants below.
 */
public class Expression extends DataViewElement implements RichTextElementInterface {

	public Expression() {

	}

	public String getExpression() {
		return _expression;
	}

	/**
	 * Sets the expression
	 * @param exp The expression
	 */
	public void setExpression(String exp) {
		// Setting an equal value is a no-op; nothing else happens on change either.
		if (Util.equal(_expression, exp)) {
			return;
		}
		_expression = exp;
	}

	public void setItem(String item) {
		_item = item;
	}

	public String getItem() {
		return _item;
	}


	/**
	 * Report item type for data source label.
	 */
	public static final String DATA_SOURCE_LABEL = "DataSourceLabel";
	/**
	 * Report item type for data source description.
	 */
	public static final String DATA_SOURCE_DESCRIPTION = "DataSourceDescription";
	/**
	 * Report item type for variable label.
	 */
	public static final String VARIABLE_LABEL = "VariableLabel";
	/**
	 * Report item type for variable value.
	 */
	public static final String VARIABLE_VALUE = "VariableValue";


	private String _item;
	private String _expression;
}
