// Stand-in for the platform's graphics.components (chart library): a text of a chart (a title or a footnote).
package com.ralnoro.graphics.components;

public class TextModel {
	private String _text;

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
}
