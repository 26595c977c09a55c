package com.ralnoro.report.repository;

import com.ralnoro.svcs.events.client.senders.LocalEventSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Content events of the report repository (created, changed, deleted...), sent to the listeners
 * of this process through one shared event sender. An event is a map holding the event name
 * under "eventName" and the event details.
 */
final class Alert {

	/**
	 * One sender for the whole process, created when the class loads.
	 */
	private static final LocalEventSender SENDER = new LocalEventSender();

	private Alert() {
	}

	static LocalEventSender getEventSender() {
		return SENDER;
	}

	static void generateEvent(String eventName, Map<String, Object> eventInfo) {
		// The caller's map is copied and left unchanged. An "eventName" key in it is overwritten,
		// and a null map throws NullPointerException.
		Map<String, Object> event = new HashMap<String, Object>(eventInfo);
		event.put("eventName", eventName);
		SENDER.send(event);
	}
}
