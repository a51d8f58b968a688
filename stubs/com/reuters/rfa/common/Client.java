/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: receives the
 * events that an event queue dispatches to it.
 */
package com.reuters.rfa.common;

public interface Client {

	void processEvent(Event event);
}
