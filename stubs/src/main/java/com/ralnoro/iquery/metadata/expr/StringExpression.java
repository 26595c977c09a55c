// Stand-in for the platform's iquery.metadata.expr (query expressions): an expression written as text.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
public class StringExpression extends BaseExpression {
	private String _text;

	public String getText() throws MetadataException {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}
}
