/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: a connection event.
 */
package com.reuters.rfa.session.event;

import com.reuters.rfa.common.Event;

public class ConnectionEvent implements Event {

	public int getType() {
		return 113;
	}
}
