// Stand-in for the platform's graphics.components (chart library): a chart variable (a model column with its format and label).
package com.ralnoro.graphics.components;

public class Variable {
	private final int _column;
	private final String _format;
	private final String _informat;
	private final String _label;
	private String _name;

	public Variable() { this(-1, null, null, null); }

	public Variable(String name) {
		this(-1, null, null, name);
		_name = name;
	}

	/** The variable of the model column, with its format, input format and label. */
	public Variable(int column, String format, String informat, String label) {
		_column = column;
		_format = format;
		_informat = informat;
		_label = label;
	}

	public int getColumn() { return _column; }
	public String getFormat() { return _format; }
	public String getInformat() { return _informat; }
	public String getLabel() { return _label; }
	/** The name: the one given, else the label. */
	public String getName() { return _name != null ? _name : _label; }
	public void setName(String name) { _name = name; }
	/** Whether the values are shown with the variable's format. */
	public boolean isFormatted() { return _format != null; }
}
