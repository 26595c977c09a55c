// Stand-in for the platform's iquery.dataservices (query data services): one possible value of a data item, as stored and as shown.
package com.ralnoro.iquery.dataservices;

public class PossibleFilterValue {
	private final Object _unformatted;
	private final String _formatted;

	public PossibleFilterValue(Object unformatted, String formatted) {
		_unformatted = unformatted;
		_formatted = formatted;
	}

	public Object getUnformatted() throws DataServicesException {
		return _unformatted;
	}

	public String getFormatted() {
		return _formatted;
	}
}
