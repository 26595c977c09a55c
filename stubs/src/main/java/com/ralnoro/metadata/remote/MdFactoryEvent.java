// Stand-in for the platform's metadata.remote: the objects (id to type) a change event is about.
package com.ralnoro.metadata.remote;

import java.util.EventObject;
import java.util.Map;

public class MdFactoryEvent extends EventObject {
	private final Map _objects;

	public MdFactoryEvent(MdFactory source, Map objects) { super(source); _objects = objects; }
	public Map getObjects() { return _objects; }
}
