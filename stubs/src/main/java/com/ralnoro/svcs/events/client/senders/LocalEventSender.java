// Stand-in for the platform's svcs.events.client.senders: sends events to the listeners of this process.
package com.ralnoro.svcs.events.client.senders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LocalEventSender {
	private final List<Consumer<Object>> _listeners = new ArrayList<>();

	public LocalEventSender() { }
	public synchronized void addListener(Consumer<Object> l) { _listeners.add(l); }
	public void send(Object event) {
		List<Consumer<Object>> l;
		synchronized (this) { l = new ArrayList<>(_listeners); }
		for (Consumer<Object> c : l) c.accept(event);
	}
}
