// Stand-in for the platform's iquery.strategies.sas.report.xml (query engine): a column of embedded data: name, label, type, format and encoding.
package com.ralnoro.iquery.strategies.sas.report.xml;

public class EmbeddedDataColumn {
	private String _name;
	private String _label;
	private String _type;
	private String _sasFormat;
	private String _encoding;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getSASFormat() {
		return _sasFormat;
	}

	public void setSASFormat(String format) {
		_sasFormat = format;
	}

	public String getEncoding() {
		return _encoding;
	}

	public void setEncoding(String encoding) {
		_encoding = encoding;
	}
}
