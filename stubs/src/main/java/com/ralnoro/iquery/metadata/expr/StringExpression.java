// Stand-in for the platform's iquery.metadata.expr (query expressions): an expression written as text.
package com.ralnoro.iquery.metadata.expr;

public class StringExpression extends BaseExpression {
	private String _text;

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}
}
