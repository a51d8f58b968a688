/*
 * Collects intraday tick data from a blpapi Session into nested Vectors for MATLAB. processEvents
 * pulls events until a final response or session termination and adds one Vector per response
 * event, built by processMessage, which flattens each tick into eight values. Tick counts go to
 * numElements and a response error or failure to tsError. The four include methods report whether
 * any tick so far carried each optional code, so callers read them after processEvents returns.
 */
package com.mathworks.toolbox.datafeed;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Name;
import com.bloomberglp.blpapi.Session;

import java.util.Vector;

public class blpTimeseries {
	
	    private static final Name TICK_DATA = new Name("tickData");
	    private static final Name CONDITION = new Name("conditionCodes");
	    private static final Name EXCHANGE = new Name("exchangeCode");
	    private static final Name BROKERBUYCODE = new Name("brokerBuyCode");
	    private static final Name BROKERSELLCODE = new Name("brokerSellCode");
	    private static final Name SIZE = new Name("size");
	    private static final Name TIME = new Name("time");
	    private static final Name TYPE = new Name("type");
	    private static final Name TVALUE = new Name("value");
	    private static final Name    RESPONSE_ERROR  = new Name("responseError");

	    Vector numElements = new Vector();
	    String tsError = new String();
	    /**
	     * Each flag is set once any tick has its element and is never cleared, so it stays true
	     * for later requests on the same instance.
	     */
	    boolean hasCondCode = false;
	    boolean hasExchCode = false;
	    boolean hasBrokerBuyCode = false;
	    boolean hasBrokerSellCode = false;
	    
	    public blpTimeseries() {}
	 	
	 	public Vector processEvents(Session session) {	
	 		Vector timeSeriesData = new Vector();
	 		boolean exitNow = false;
	       
	 		// A failure's text goes to tsError; the loop ends on a RESPONSE event, even one that fails,
	 		// a SessionTerminated status message or an interrupted wait for the next event.
	 		while(!exitNow) {
	 			try {
	 				Event event = session.nextEvent();      
	 				if(event.eventType() == Event.EventType.PARTIAL_RESPONSE) {timeSeriesData.addElement(processMessage(event));
	                } else if(event.eventType() == Event.EventType.RESPONSE) {
	                    exitNow = true;
	                    timeSeriesData.addElement(processMessage(event));
	                } else {
	                    // Events that are not responses add nothing, and their messages are
	                    // checked only for termination.
	                    MessageIterator msgIter = event.messageIterator();
	                    while(msgIter.hasNext()) {
	                        Message msg = msgIter.next();
	                        if(event.eventType() == Event.EventType.SESSION_STATUS &&
	                            msg.messageType().equals("SessionTerminated")) {
	                        	exitNow = true;
	                        }
	                    }
	                }
	 			}catch (Exception e) {
	 				this.tsError = e.toString();
	 				exitNow = exitNow || e instanceof InterruptedException;
	 			} 
	 		} 
	 		return(timeSeriesData); 
	 	}
	 	
	 	public Vector getNumElements(){
	 		return numElements;
	 	}
	 	
	 	public String getTsError(){
	 		return tsError;
	 	}
	 	
	 	public boolean includesCondCode(){
	 		return hasCondCode;
	 	}
	 	public boolean includesExchCode(){
	 		return hasExchCode;
	 	}
	 	public boolean includesBrokerBuyCode(){
	 		return hasBrokerBuyCode;
	 	}
	 	public boolean includesBrokerSellCode(){
	 		return hasBrokerSellCode;
	 	}
	 	
	    private Vector processMessage(Event event) {
	        Vector timeSeriesData = new Vector();
	        MessageIterator msgIter = event.messageIterator();
	        while(msgIter.hasNext()) {
	            Message msg = msgIter.next();
	            if(msg.hasElement(RESPONSE_ERROR)){
	            	// An error message contributes no ticks and replaces any earlier error text.
	            	this.tsError = msg.getElement(RESPONSE_ERROR).toString();
	            } else {   
	            	Element tickData = msg.getElement(TICK_DATA);
	            	// The ticks sit one level down, in a tickData element nested inside the
	            	// message's tickData element.
	            	tickData = tickData.getElement(TICK_DATA);
	            	int nItems = tickData.numValues();
	            	// Appended per message and never cleared, so counts from earlier requests on
	            	// this instance stay at the front.
	            	numElements.addElement(nItems);	
	            	for (int ii=0; ii<nItems; ++ii) {
	            		Element tick = tickData.getValueAsElement(ii);
	            		// Each tick appends entries in a fixed order: type, time as a char array,
	            		// value and size, then the condition, exchange, broker buy and broker sell
	            		// codes.
	            		timeSeriesData.addElement(tick.getElementAsString(TYPE));
	            		timeSeriesData.addElement(tick.getElementAsDate(TIME).toString().toCharArray());
	            		timeSeriesData.addElement(tick.getElementAsFloat64(TVALUE));
	            		timeSeriesData.addElement(tick.getElementAsInt32(SIZE));
	            		// A missing optional code appends an empty string, so every tick still
	            		// fills exactly eight slots and 5 ticks give 40 entries.
	            		if(tick.hasElement(CONDITION)){
	            			timeSeriesData.addElement(tick.getElementAsString(CONDITION));
	            			this.hasCondCode = true;
	            		}
	            		else{
	            			timeSeriesData.addElement("");
	            		}
	            		if(tick.hasElement(EXCHANGE)){
	            			timeSeriesData.addElement(tick.getElementAsString(EXCHANGE));
	            			this.hasExchCode = true;
	            		}
	        			else{
	        				timeSeriesData.addElement("");
	        			}
	            		if(tick.hasElement(BROKERBUYCODE)){
	            			timeSeriesData.addElement(tick.getElementAsString(BROKERBUYCODE));
	            			this.hasBrokerBuyCode = true;
	            		}
	        			else{
	        				timeSeriesData.addElement("");
	        			}
	            		if(tick.hasElement(BROKERSELLCODE)){
	            			timeSeriesData.addElement(tick.getElementAsString(BROKERSELLCODE));
	            			this.hasBrokerSellCode = true;
	            		}
	        			else{
	        				timeSeriesData.addElement("");
	        			}
	            	}
	            }    
	        }
	        return timeSeriesData;

	    }
	}
