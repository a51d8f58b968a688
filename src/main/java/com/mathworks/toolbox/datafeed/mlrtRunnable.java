/*
 * Calls dispatch(5000L) on the event queue repeatedly until any exception is thrown, which ends
 * the loop and the thread.
 */
package com.mathworks.toolbox.datafeed;

import com.reuters.rfa.internal.common.EventQueueImpl;

class mlrtRunnable implements Runnable {

	EventQueueImpl eq = null;

	mlrtRunnable(EventQueueImpl eventQueue) {
		eq = eventQueue; 
	}

	public void run() {
    	boolean	run=true;
		while (run) {
           	try {
           		eq.dispatch(5000L);
            }
            catch(Exception e) {	
            	run=false;
            }
        }

	}

}
