/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: a queue of
 * events, each for one client, that dispatch delivers one at a time until the queue is deactivated.
 */
package com.reuters.rfa.internal.common;

import com.reuters.rfa.common.Client;
import com.reuters.rfa.common.Event;

import java.util.ArrayDeque;

public class EventQueueImpl {

	private final ArrayDeque<Object[]> queued = new ArrayDeque<Object[]>();
	private boolean active = true;

	/** The server's side: queues an event for a client. */
	public synchronized void put(Client client, Event event) {
		queued.add(new Object[] {client, event});
		notifyAll();
	}

	public synchronized void deactivate() {
		active = false;
		notifyAll();
	}

	/**
	 * Delivers the next queued event to its client, waiting up to timeout milliseconds while none
	 * is queued, and returns how many are left. Throws once the queue is deactivated.
	 */
	public int dispatch(long timeout) throws InterruptedException {
		Object[] next;
		synchronized (this) {
			long end = System.currentTimeMillis() + timeout;
			while (active && queued.isEmpty() && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			if (!active) throw new IllegalStateException("event queue deactivated");
			next = queued.poll();
		}
		if (next != null) ((Client) next[0]).processEvent((Event) next[1]);
		synchronized (this) {
			return queued.size();
		}
	}
}
