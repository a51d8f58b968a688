/*
 * Receives market data events through processEvent, keeps the latest item's data, name, status and
 * service in fields, and forwards data and status messages to MATLAB by posting a CallbackData on
 * a Callback. kickOff starts a separate thread that dispatches an EventQueueImpl. processEvent
 * routes each event by its numeric type to a handler; only the market data item handler does work,
 * and the others are empty hooks. MATLAB then reads the stored fields through the return methods,
 * which show whatever the most recent event wrote.
 */
package com.mathworks.toolbox.datafeed;

import com.mathworks.jmi.Callback;
import com.reuters.rfa.common.Client;
import com.reuters.rfa.common.Event;
import com.reuters.rfa.internal.common.EventQueueImpl;
import com.reuters.rfa.session.event.ConnectionEvent;
import com.reuters.rfa.session.event.EntitlementsAuthenticationEvent;
import com.reuters.rfa.session.event.MarketDataItemEvent;
import com.reuters.rfa.session.event.MarketDataSvcEvent;

public class MatlabReutersClient implements Client{

	byte[] data;
	String requestStatus = new String();
	String  itemName = new String();
	String serviceName = new String();
	Boolean streamClosed;
	String matlabCommandStr = new String();
	Event mlEvent;
	private Callback eventCallback = new Callback();

	public MatlabReutersClient() {
		// Overrides the field initializer, so data messages post no callback until
		// setMatlabCommand supplies a command string.
		matlabCommandStr=null;
	}
	
	public void setMatlabCommand(String matlabCommandStr) {
		this.matlabCommandStr=matlabCommandStr;
	}

	public Callback getCallback() {
	return eventCallback;
	}
	
	/**
	 * Bundles one event's values with the client that produced them; runCallback wraps it in a
	 * one-element Object array for postCallback.
	 */
	public static class CallbackData {
		public MatlabReutersClient source;
		public String fcnstr;
		public byte[] inputdata;
		public String rStatus;
		public String iName;
		public String serviceName;
		public CallbackData(MatlabReutersClient source, String fcnstr, byte[] inputdata, String rStatus, String iName, String serviceName) {
			this.source=source;
			this.fcnstr=fcnstr;
			this.inputdata=inputdata;
			this.rStatus=rStatus;
			this.iName=iName;
			this.serviceName=serviceName;
		}
	}
	
	//Run the ML callback
	public void runCallback(String matFcn, byte[] data, String stat, String itemName, String serviceName) {
		eventCallback.postCallback(new Object []{new CallbackData(this, matFcn, data, stat, itemName, serviceName)});
	}

	//Fire up the thread
	public void kickOff(EventQueueImpl eventQ) {
		// Launch thread dispatching incoming events from the queue
	    mlrtRunnable mlrt = new mlrtRunnable(eventQ);
	    // Dispatching runs on this new thread, so the caller returns at once and event handling
	    // happens off the caller's thread.
	    Thread mlrtThread = new Thread(mlrt);
	    mlrtThread.start();	
	}

	//Methods for MATLAB to look up the information
	public byte[] returnData() {
		return (data);
	}
	public String returnStatus() {
		return (requestStatus);
	}
	public String returnItemName() {
		return (itemName);
	}
	public Boolean returnStreamClosed() {
		return (streamClosed);
	}
	public Event returnEvent() {
		return (mlEvent);
	}
	
	public void processEvent(Event event) {
		// Stored before dispatch, so returnEvent yields every event type, including kinds whose
		// handler does nothing.
		mlEvent = event;
		switch(event.getType()) {
			case 113:
				processConnectionEvent((ConnectionEvent) event);
				break;
			case 101:
				processMarketDataItemEvent((MarketDataItemEvent)event);
				break;
			case 2:
				processCompletionEvent(event);
				break;
			case 103:
				processMarketDataSvcEvent((MarketDataSvcEvent)event);
				break;
			case 112:
				processEntitlementsAuthenticationEvent((EntitlementsAuthenticationEvent)event);
				break;
			default:
				processOtherEvent(event);
		}
	}

	/**
	 * Empty hooks: events of these kinds are accepted and dropped unless a subclass overrides
	 * them.
	 */
	protected void processMarketDataSvcEvent(MarketDataSvcEvent event){
	}

	protected void processConnectionEvent(ConnectionEvent event) {
	}

	protected void processCompletionEvent(Event event) {
	}

	protected void processEntitlementsAuthenticationEvent(EntitlementsAuthenticationEvent event) {
	}

	protected void processOtherEvent(Event event) {
	}

	protected void processMarketDataItemEvent(MarketDataItemEvent event) {
			// These fields are overwritten on every item event before the message type is checked,
			// so even a RENAME event updates them.
			data = event.getData();
			itemName = event.getItemName();
			requestStatus = event.getStatus().toString();
			serviceName = event.getServiceName();
			if( (event.getMarketDataMsgType() == MarketDataItemEvent.IMAGE)
					|| (event.getMarketDataMsgType() == MarketDataItemEvent.UNSOLICITED_IMAGE) 
					|| (event.getMarketDataMsgType() == MarketDataItemEvent.UPDATE) 
					|| (event.getMarketDataMsgType() == MarketDataItemEvent.CORRECTION) 
					|| (event.getMarketDataMsgType() == MarketDataItemEvent.CLOSING_RUN))
			{
				try {
					if (matlabCommandStr!=null) {
						runCallback(matlabCommandStr,data,requestStatus,itemName, serviceName );
					} 
				}
				catch (Exception e) {
					// A failed post is only printed, and the fields keep this event's values.
					System.out.println("MATLAB callback failed.");
				}
	        }
			else if( event.getMarketDataMsgType() == MarketDataItemEvent.STATUS) {
				requestStatus = event.getStatus().toString();
				// Status messages also record whether the stream closed, and they post the
				// callback without the null check or try block of the data branch.
				streamClosed = event.isEventStreamClosed();
				runCallback(matlabCommandStr,data,requestStatus,itemName,serviceName);
			}
			else if( event.getMarketDataMsgType() == MarketDataItemEvent.RENAME) {
	        }
		}
}
