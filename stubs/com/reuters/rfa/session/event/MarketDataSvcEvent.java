/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: a market data service event.
 */
package com.reuters.rfa.session.event;

import com.reuters.rfa.common.Event;

public class MarketDataSvcEvent implements Event {

	public int getType() {
		return 103;
	}
}
