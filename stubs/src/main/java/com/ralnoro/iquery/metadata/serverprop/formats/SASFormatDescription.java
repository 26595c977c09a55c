// Stand-in for the platform's iquery.metadata.serverprop.formats (data formats): the description of a format and an example of its output.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescription {
	private final String _description;
	private final String _example;

	public SASFormatDescription(String description, String example) {
		_description = description;
		_example = example;
	}

	public String getDescription() {
		return _description;
	}

	public String getExample() {
		return _example;
	}
}
