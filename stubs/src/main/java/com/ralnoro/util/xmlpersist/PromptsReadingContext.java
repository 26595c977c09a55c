// Stand-in for the platform's util part: the state of reading prompt objects from XML: the objects read by persistence ID.
package com.ralnoro.util.xmlpersist;

import com.ralnoro.util.log.LoggerFactoryInterface;
import java.util.HashMap;
import java.util.Map;

public class PromptsReadingContext {
	private final LoggerFactoryInterface loggerFactory;
	private final Map<String, Object> objects = new HashMap<>();

	public PromptsReadingContext(LoggerFactoryInterface loggerFactory) {
		this.loggerFactory = loggerFactory;
	}

	public LoggerFactoryInterface getLoggerFactory() {
		return loggerFactory;
	}

	public void putObject(String id, Object o) {
		if (id != null) objects.put(id, o);
	}

	public Object getObject(String id) {
		return objects.get(id);
	}
}
