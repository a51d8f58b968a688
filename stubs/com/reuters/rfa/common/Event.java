/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: an event
 * whose kind is its numeric type (2 a completion, 101 a market data item, 103 a market data
 * service, 112 an entitlements authentication, 113 a connection event).
 */
package com.reuters.rfa.common;

public interface Event {

	int getType();
}
