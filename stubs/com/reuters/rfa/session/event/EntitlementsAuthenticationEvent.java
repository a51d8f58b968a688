/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: an entitlements authentication event.
 */
package com.reuters.rfa.session.event;

import com.reuters.rfa.common.Event;

public class EntitlementsAuthenticationEvent implements Event {

	public int getType() {
		return 112;
	}
}
