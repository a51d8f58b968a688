/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: walks
 * the messages of one event.
 */
package com.bloomberglp.blpapi;

import java.util.Iterator;

public class MessageIterator {

	private final Iterator<Message> messages;

	MessageIterator(Iterator<Message> messages) {
		this.messages = messages;
	}

	public boolean hasNext() {
		return messages.hasNext();
	}

	public Message next() {
		return messages.next();
	}
}
