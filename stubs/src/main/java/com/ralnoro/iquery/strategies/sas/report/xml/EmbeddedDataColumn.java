// Stand-in for the platform's iquery.strategies.sas.report.xml (query engine): EmbeddedDataColumn holds what it is given.
package com.ralnoro.iquery.strategies.sas.report.xml;

public class EmbeddedDataColumn {
	private String _encoding;
	private String _label;
	private String _name;

	public String getEncoding() {
		return _encoding;
	}

	public String getLabel() {
		return _label;
	}

	public String getName() {
		return _name;
	}

	public String getSASFormat() {
		throw new UnsupportedOperationException("getSASFormat");
	}

	public String getType() {
		throw new UnsupportedOperationException("getType");
	}

	public void setEncoding(String text) {
		_encoding = text;
	}

	public void setLabel(String text) {
		_label = text;
	}

	public void setName(String text) {
		_name = text;
	}

	public Object setType(String text) {
		throw new UnsupportedOperationException("setType");
	}
}
