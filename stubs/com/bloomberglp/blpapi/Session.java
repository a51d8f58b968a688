/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: a
 * session that hands out the events its server side pushed, in order, waiting while none is queued.
 */
package com.bloomberglp.blpapi;

import java.util.concurrent.LinkedBlockingQueue;

public class Session {

	private final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

	/** The server's side: queues answers for nextEvent. */
	public void push(Event... answers) {
		for (Event event : answers) {
			events.add(event);
		}
	}

	public Event nextEvent() throws InterruptedException {
		return events.take();
	}
}
