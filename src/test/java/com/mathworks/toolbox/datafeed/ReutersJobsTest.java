/*
 * Captures every CallbackData that MatlabReutersClient posts, together with the thread that posted
 * it, through a listener on the client's callback. Tests drive the client either directly through
 * processEvent or through kickOff and a stub event queue. They check what reaches MATLAB, in which
 * order and on which thread, and what the return methods report afterwards.
 */
package com.mathworks.toolbox.datafeed;

import static com.reuters.rfa.session.event.MarketDataItemEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.reuters.rfa.common.Event;
import com.reuters.rfa.internal.common.EventQueueImpl;
import com.reuters.rfa.session.event.ConnectionEvent;
import com.reuters.rfa.session.event.EntitlementsAuthenticationEvent;
import com.reuters.rfa.session.event.MarketDataItemEvent;
import com.reuters.rfa.session.event.MarketDataSvcEvent;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ReutersJobsTest {

	final MatlabReutersClient client = new MatlabReutersClient();
	final LinkedBlockingQueue<MatlabReutersClient.CallbackData> posted = new LinkedBlockingQueue<MatlabReutersClient.CallbackData>();
	/**
	 * Written on the dispatch thread and read on the test thread, hence volatile.
	 */
	volatile Thread postingThread;

	public ReutersJobsTest() {
		client.getCallback().addListener(args -> {
			postingThread = Thread.currentThread();
			posted.add((MatlabReutersClient.CallbackData) args[0]);
		});
	}

	/**
	 * The message type goes into the status text, so each kind of event is told apart in the
	 * checks.
	 */
	static MarketDataItemEvent item(int msgType, String itemName) {
		return new MarketDataItemEvent(msgType, itemName, "IDN", ("data of " + itemName).getBytes(), "OK " + msgType, false);
	}

	@Test(timeout = 10000)
	public void kickOffDeliversQueuedEventsInOrderOnItsOwnThreadUntilDeactivated() throws Exception {
		client.setMatlabCommand("onData");
		EventQueueImpl queue = new EventQueueImpl();
		client.kickOff(queue);
		queue.put(client, item(IMAGE, "A"));
		queue.put(client, item(UPDATE, "B"));
		// take waits until the dispatch thread posts, which shows that A arrives before B.
		assertEquals("A", posted.take().iName);
		assertEquals("B", posted.take().iName);
		assertNotSame(Thread.currentThread(), postingThread);
		queue.deactivate();
		// Deactivating makes dispatch throw, and the test expects the dispatch thread to be gone
		// within 5 seconds.
		postingThread.join(5000);
		assertFalse(postingThread.isAlive());
	}

	@Test
	public void dataEventsPostCommandDataStatusItemAndServiceToMatlab() {
		client.setMatlabCommand("onData");
		for (int msgType : new int[] {IMAGE, UNSOLICITED_IMAGE, UPDATE, CORRECTION, CLOSING_RUN}) {
			MarketDataItemEvent event = item(msgType, "IBM.N" + msgType);
			client.processEvent(event);
			// Direct processEvent calls post on this thread, so poll finds the data at once. A
			// missing post gives null and fails on the next line.
			MatlabReutersClient.CallbackData data = posted.poll();
			assertSame(client, data.source);
			assertEquals(asList("onData", "OK " + msgType, "IBM.N" + msgType, "IDN"),
					asList(data.fcnstr, data.rStatus, data.iName, data.serviceName));
			assertArrayEquals(event.getData(), data.inputdata);
			assertArrayEquals(event.getData(), client.returnData());
			assertEquals(asList("OK " + msgType, "IBM.N" + msgType, event),
					asList(client.returnStatus(), client.returnItemName(), client.returnEvent()));
		}
		assertTrue(posted.isEmpty());
	}

	@Test
	public void withoutCommandOnlyStatusPostsAndRenameOrOtherEventsPostNothing() {
		// With no command set, an IMAGE posts nothing, while a STATUS still posts, with a null
		// command.
		client.processEvent(item(IMAGE, "IBM.N"));
		assertTrue(posted.isEmpty());
		client.processEvent(new MarketDataItemEvent(STATUS, "IBM.N", "IDN", null, "CLOSED", true));
		MatlabReutersClient.CallbackData data = posted.poll();
		assertEquals(asList(null, "CLOSED", "IBM.N"), asList(data.fcnstr, data.rStatus, data.iName));
		assertTrue(client.returnStreamClosed());

		client.setMatlabCommand("onData");
		// A RENAME updates the item name but posts nothing, even with a command set.
		client.processEvent(item(RENAME, "IBM.O"));
		assertEquals("IBM.O", client.returnItemName());
		for (Event event : Arrays.<Event>asList(new ConnectionEvent(), new MarketDataSvcEvent(),
				new EntitlementsAuthenticationEvent(), () -> 2, () -> 999)) {
			client.processEvent(event);
			assertSame(event, client.returnEvent());
		}
		assertTrue(posted.isEmpty());
	}
}
