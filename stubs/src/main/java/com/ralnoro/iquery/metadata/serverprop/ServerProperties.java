// Stand-in for the platform's iquery.metadata.serverprop (server properties): the functions the query server offers, by ID or name ID.
package com.ralnoro.iquery.metadata.serverprop;

import java.util.EnumMap;
import java.util.Map;

public class ServerProperties {
	private final String _name;

	private final Map<FunctionNameID, Function> _functions = new EnumMap<FunctionNameID, Function>(FunctionNameID.class);

	// The local table server offers every function it knows by name.
	public ServerProperties(String name) {
		_name = name;
		for (FunctionNameID id : FunctionNameID.values()) {
			_functions.put(id, new Function(id));
		}
	}

	public String getName() {
		return _name;
	}

	public Function getFunctionByNameID(FunctionNameID id) {
		return _functions.get(id);
	}

	public Function getFunctionByID(String id) {
		for (Function f : _functions.values()) {
			if (f.getNameID().equals(id)) {
				return f;
			}
		}
		return null;
	}
}
