// Stand-in for the platform's svcs.events.client.senders: TODO.
package com.ralnoro.svcs.events.client.senders;

public class LocalEventSender {
}
