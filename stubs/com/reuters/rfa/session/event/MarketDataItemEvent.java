/*
 * Stand-in for the Reuters RFA API (com.reuters.rfa), which no registry here serves: one message
 * of a market data item's stream, of the kind that getMarketDataMsgType gives.
 */
package com.reuters.rfa.session.event;

import com.reuters.rfa.common.Event;

public class MarketDataItemEvent implements Event {

	// Read, not inlined, by the classes compiled against this stand-in, as the real values may differ.
	public static final int IMAGE = Integer.valueOf(1), UNSOLICITED_IMAGE = Integer.valueOf(2),
			UPDATE = Integer.valueOf(3), CORRECTION = Integer.valueOf(4), CLOSING_RUN = Integer.valueOf(5),
			STATUS = Integer.valueOf(6), RENAME = Integer.valueOf(7);

	private final int msgType;
	private final String itemName;
	private final String serviceName;
	private final byte[] data;
	private final String status;
	private final boolean streamClosed;

	public MarketDataItemEvent(int msgType, String itemName, String serviceName, byte[] data, String status, boolean streamClosed) {
		this.msgType = msgType;
		this.itemName = itemName;
		this.serviceName = serviceName;
		this.data = data;
		this.status = status;
		this.streamClosed = streamClosed;
	}

	public int getType() {
		return 101;
	}

	public int getMarketDataMsgType() {
		return msgType;
	}

	public String getItemName() {
		return itemName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public byte[] getData() {
		return data;
	}

	public String getStatus() {
		return status;
	}

	public boolean isEventStreamClosed() {
		return streamClosed;
	}
}
