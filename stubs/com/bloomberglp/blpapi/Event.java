/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: an event
 * of one type holding the messages that the server sent with it.
 */
package com.bloomberglp.blpapi;

import java.util.Arrays;
import java.util.List;

public class Event {

	public enum EventType { PARTIAL_RESPONSE, RESPONSE, SESSION_STATUS }

	private final EventType type;
	private final List<Message> messages;

	public Event(EventType type, Message... messages) {
		this.type = type;
		this.messages = Arrays.asList(messages);
	}

	public EventType eventType() {
		return type;
	}

	public MessageIterator messageIterator() {
		return new MessageIterator(messages.iterator());
	}
}
