// Stand-in for the platform's iquery.metadata.serverprop.formats (data formats): the parts of a format name such as COMMA12.2 or $CHAR8.: base name, width, decimals and kind.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
	private final String _baseFormatName;
	private final int _width;
	private final int _decimals;
	private final SASFormatCategory _type;

	public SASFormatAttributes(String baseFormatName, int width, int decimals, SASFormatCategory type) {
		_baseFormatName = baseFormatName;
		_width = width;
		_decimals = decimals;
		_type = type;
	}

	public String getBaseFormatName() {
		return _baseFormatName;
	}

	public int getWidth() {
		return _width;
	}

	public int getDecimals() {
		return _decimals;
	}

	public SASFormatCategory getType() {
		return _type;
	}
}
