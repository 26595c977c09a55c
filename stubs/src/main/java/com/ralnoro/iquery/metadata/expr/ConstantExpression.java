// Stand-in for the platform's iquery.metadata.expr (query expressions): a constant value, kept as text.
package com.ralnoro.iquery.metadata.expr;

public class ConstantExpression extends BaseExpression implements ConstantExpressionInterface {
	private String _value;

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
}
