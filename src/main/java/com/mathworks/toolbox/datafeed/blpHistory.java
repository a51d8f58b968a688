/*
 * Reads a historical data response from a blpapi Session into one flat Vector and records each
 * security name in secList in the same order. processEvents takes the number of requested fields
 * and their names. For each security it appends either an error entry, or a row count followed by
 * rows that each hold a date string and one value per field.
 */
package com.mathworks.toolbox.datafeed;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Name;
import com.bloomberglp.blpapi.Session;

import java.util.Vector;

public class blpHistory {
		
    Vector<String> secList = new Vector<String>();
    
	public blpHistory() {};
 	
	public Vector returnSecList() {
		return secList;
	}

	public Vector processEvents(Session session, int fLen, Vector fields) {
		Vector secData = new Vector();
		int ii;
		int jj;
		int nItems;
		String  nextMsgDateString;
		Double nanData = Double.NaN;
		   
		 try{
			 for(;;) {
				 Event event = session.nextEvent();
			 	 MessageIterator msgIter = event.messageIterator();
			 	 while(msgIter.hasNext()){
			 		 Message msg = msgIter.next(); 
			 		 // Any exception while reading this message is caught below, so the message
			 		 // adds nothing more and the loop moves on.
			 		 try{
			 			 Element secDataElem = msg.getElement("securityData");
			 			 if(secDataElem.hasElement("fieldData")){
			 				 Element fieldDataElem = secDataElem.getElement("fieldData");
			 				 secList.addElement(secDataElem.getElementAsString("security"));
			 				 						 			
			 				 if(fieldDataElem.isNull()){
			 					 try{
			 						 Element e = secDataElem.getElement("securityError");
			 						 secData.addElement(e.getElementAsString("message"));
			 					 } catch (Exception e) {
			 						 // With no readable securityError message, a 0 takes the place
			 						 // of the row count.
			 						 secData.addElement(0);
			 					 }
			 				 } else{
			 					 nItems = fieldDataElem.numValues();
			 					 // Layout per security is the count, then for each row the date
			 					 // and fLen values; 3 rows and 2 fields give 1 + 3 * 3 = 10
			 					 // entries.
			 					 secData.addElement(nItems);
			 					 
			 					 //Add the date of each item, then each requested field
			 					 for(ii=0; ii<nItems; ii++){
			 						 Element rowElem = fieldDataElem.getValueAsElement(ii);
			 						 nextMsgDateString = rowElem.getElementAsDate("date").toString();
			 						 secData.addElement(nextMsgDateString);
			 						 for(jj=1; jj<fLen+1; jj++){
			 							 try{
			 								 Element fieldElem = rowElem.getElement(fields.elementAt(jj-1).toString());
			 								 Name fName = fieldElem.name();
			 								 // Type codes 4 to 7 (integers and floats) are read as
			 								 // float64 and 8 as a string; any other code stores NaN,
			 								 // so every row keeps one entry per field.
			 								 switch (fieldElem.datatype().intValue()) {
			 								 		case 4: case 5: case 6: case 7: 
			 								 			secData.addElement(rowElem.getElementAsFloat64(fName));
			 								 			break;
			 								 		case 8: 
			 								 			secData.addElement(rowElem.getElementAsString(fName));
			 								 			break;
			 								 		default:
			 								 			secData.addElement(nanData);
			 								 }
			 							 } catch (Exception e) {
			 								 //Missing or unreadable field: store NaN
			 								 secData.addElement(nanData);
			 							 }
			 						 }
			 					 }
			 				 }
			 			 } 
			 		 }catch(Exception e) {  
			 		 }
			 	 }
			 	 // Checked only after every message of the event is handled, so the final
			 	 // response's data is kept.
			 	 if (event.eventType() == Event.EventType.RESPONSE)  {         	  
			 		 break;
			 	 } 
			 }
		 } catch (Exception e) {}
		return secData;
	}
}
