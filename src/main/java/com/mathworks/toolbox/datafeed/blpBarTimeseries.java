/*
 * Collects intraday bar data from a blpapi Session into nested Vectors for MATLAB.
 * processBarEvents pulls events until a final response or session termination and adds one Vector
 * per response event, built by processBarMessage, which flattens each bar into eight values.
 * Per-message bar counts accumulate in numElements and any response error or failure in tsError,
 * and callers read both through the getters afterwards. convertBarDates turns epoch-millisecond
 * bar times into local-time datenums.
 */
package com.mathworks.toolbox.datafeed;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Name;
import com.bloomberglp.blpapi.Session;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class blpBarTimeseries {
	
    private static final Name BAR_DATA = new Name("barData");
    private static final Name BAR_TICK_DATA = new Name("barTickData");
    private static final Name OPEN = new Name("open");
    private static final Name HIGH = new Name("high");
    private static final Name LOW = new Name("low");
    private static final Name CLOSE = new Name("close");
    private static final Name VOLUME = new Name("volume");
    private static final Name NUM_EVENTS = new Name("numEvents");
    private static final Name TIME = new Name("time");
    private static final Name TVALUE = new Name("value");
    private static final Name    RESPONSE_ERROR  = new Name("responseError");

    /**
     * Grows by one count per message without an error and is never cleared, so reusing an instance
     * keeps counts from earlier requests at the front.
     */
    Vector numElements = new Vector();
    String tsError = new String();
    
    public blpBarTimeseries() {}
 	
 	public Vector processBarEvents(Session session) {	
 		Vector barData = new Vector();
 		boolean exitNow = false;
       
 		// A failure's text goes to tsError; the loop ends on a RESPONSE event, even one that fails,
 		// a SessionTerminated status message or an interrupted wait for the next event.
 		while(!exitNow) {
 			try {
 				Event event = session.nextEvent();      
 				if(event.eventType() == Event.EventType.PARTIAL_RESPONSE) {barData.addElement(processBarMessage(event));
                } else if(event.eventType() == Event.EventType.RESPONSE) {
                    exitNow = true;
                    barData.addElement(processBarMessage(event));
                } else {
                    // Other event types add no data, and their messages are scanned only for
                    // session termination.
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
 		return(barData); 
 	}
 	
 	public Vector getNumElements(){
 		return numElements;
 	}
 	
 	public String getTsError(){
 		return tsError;
 	}
 	
 	// Converts epoch milliseconds to MATLAB datenums in the local time zone
 	public double[] convertBarDates(long[] date, int len){
 		
 		double[] returnArray = new double[len];
 		Calendar cal = Calendar.getInstance();
 		Date date2 = new Date();
 		for (int i = 0; i < len; i++){
 			
 			int offset;
 			cal.setTimeInMillis(date[i]);
 			date2.setTime(date[i]);
 			
 			// The offset is taken for each sample's own instant, so times on either side of a
 			// daylight saving change get different offsets.
 			if(cal.getTimeZone().inDaylightTime(date2)){
 				offset = cal.getTimeZone().getRawOffset() + cal.getTimeZone().getDSTSavings();
 			}
 			else{
 				offset = cal.getTimeZone().getRawOffset();
 			}
 			// Days since epoch plus 719529 plus the offset in days; for example, 43200000 ms with
 			// a one-hour offset gives 719529 + 0.5 + 1/24, about 719529.5417.
 			returnArray[i] = date[i]/86400000.0+719529 + offset/3600000.0/24;
 		}
 			return returnArray;
 	}
 	

    private Vector processBarMessage(Event event) {
        Vector timeSeriesData = new Vector();
        MessageIterator msgIter = event.messageIterator();
        while(msgIter.hasNext()) {
            Message msg = msgIter.next();
            if(msg.hasElement(RESPONSE_ERROR)){
            	// An error message adds nothing to the returned Vector and replaces any earlier
            	// error text.
            	this.tsError = msg.getElement(RESPONSE_ERROR).toString();
            } else {   
            	Element barData = msg.getElement(BAR_DATA);
            	Element barTickData = barData.getElement(BAR_TICK_DATA);
            	int nItems = barTickData.numValues();
            	numElements.addElement(nItems);	
            	for (int ii=0; ii<nItems; ++ii) {
            		Element bar = barTickData.getValueAsElement(ii);
            		// Each bar appends eight entries in this fixed order: time as a char array,
            		// open, high, low, close, volume, event count and value, so n bars give 8n
            		// entries.
            		timeSeriesData.addElement(bar.getElementAsDate(TIME).toString().toCharArray());
            		timeSeriesData.addElement(bar.getElementAsFloat64(OPEN));
            		timeSeriesData.addElement(bar.getElementAsFloat64(HIGH));
            		timeSeriesData.addElement(bar.getElementAsFloat64(LOW));
            		timeSeriesData.addElement(bar.getElementAsFloat64(CLOSE));
            		timeSeriesData.addElement(bar.getElementAsInt64(VOLUME));
            		timeSeriesData.addElement(bar.getElementAsInt32(NUM_EVENTS));
            		timeSeriesData.addElement(bar.getElementAsFloat64(TVALUE));
            	}
            }    
        }
        return timeSeriesData;

    }
}
