/*
 * Plays MATLAB's part and the data servers': feeds the stand-ins in stubs/ a small answer for each
 * kind of request, runs every job of the back end on it and prints what each returns.
 */
import com.bloomberglp.blpapi.Datetime;
import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.Session;
import com.mathworks.toolbox.datafeed.MatlabReutersClient;
import com.mathworks.toolbox.datafeed.blpBarTimeseries;
import com.mathworks.toolbox.datafeed.blpHistory;
import com.mathworks.toolbox.datafeed.blpTimeseries;
import com.reuters.rfa.internal.common.EventQueueImpl;
import com.reuters.rfa.session.event.MarketDataItemEvent;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each numbered step pushes its canned answers before the job reads them. The stub Session waits
 * on an empty queue, so every job call below returns only if that job stops at the answers pushed
 * for it.
 */
public class DatafeedExample {

	public static void main(String[] args) throws Exception {
		// 1. History: two securities and two fields; the second security is refused.
		Session session = new Session();
		// The RESPONSE event comes last. In BloombergJobsTest the history job reads up to the
		// RESPONSE and skips other events, so nothing more is read from this session here.
		session.push(
				new Event(Event.EventType.PARTIAL_RESPONSE, new Message(new Element("HistoricalDataResponse",
						new Element("securityData", new Element("security", "IBM US Equity"), new Element("fieldData",
								new Element("fieldData", new Element("date", new Datetime(2024, 1, 2)),
										new Element("PX_LAST", 161.5), new Element("VOLUME", 4052000L)),
								new Element("fieldData", new Element("date", new Datetime(2024, 1, 3)),
										new Element("PX_LAST", 160.1))))))),
				new Event(Event.EventType.RESPONSE, new Message(new Element("HistoricalDataResponse",
						new Element("securityData", new Element("security", "NOSUCH US Equity"),
								new Element("securityError", new Element("message", "Unknown/Invalid security")),
								new Element("fieldData"))))));
		blpHistory history = new blpHistory();
		// The count and the names go together. Judging by BloombergJobsTest, each row gives its
		// date and then one entry per field, in this order and not the order in the message.
		Vector<String> fields = new Vector<String>(Arrays.asList("PX_LAST", "VOLUME"));
		// Going by BloombergJobsTest, the list should start with IBM's row count 2. Then come each
		// row's date and fields, with NaN for the second row's missing VOLUME. Last is the refused
		// security's error text, which stands in place of a row count.
		System.out.println("History: " + show(history.processEvents(session, fields.size(), fields)));
		// Refused securities stay in this list; BloombergJobsTest expects them in request order.
		System.out.println("History securities: " + history.returnSecList());

		// 2. Intraday ticks: one tick with the optional codes, one without.
		session.push(
				new Event(Event.EventType.PARTIAL_RESPONSE, tickResponse(new Element("tickData",
						new Element("time", new Datetime(2024, 1, 2, 14, 30, 0, 0)), new Element("type", "TRADE"),
						new Element("value", 161.25), new Element("size", 300),
						new Element("conditionCodes", "R6"), new Element("exchangeCode", "N")))),
				new Event(Event.EventType.RESPONSE, tickResponse(new Element("tickData",
						new Element("time", new Datetime(2024, 1, 2, 14, 30, 1, 250)), new Element("type", "BID"),
						new Element("value", 161.2), new Element("size", 500)))));
		blpTimeseries ticks = new blpTimeseries();
		// Each message gives one inner Vector, with eight entries per tick. These are type, time,
		// value and size, then the condition, exchange, broker-buy and broker-sell codes, with
		// empty text for codes a tick lacks.
		System.out.println("Ticks: " + show(ticks.processEvents(session)));
		// Both messages hold one tick each, so the counts should read [1, 1]. The error text stays
		// empty when no response error arrived.
		System.out.println("Ticks per message: " + ticks.getNumElements() + ", error: '" + ticks.getTsError() + "'");
		// Each flag tells whether any tick carried that code. Here that gives condition and
		// exchange true, and both broker codes false.
		System.out.println("Codes: condition " + ticks.includesCondCode() + ", exchange " + ticks.includesExchCode()
				+ ", broker buy " + ticks.includesBrokerBuyCode() + ", broker sell " + ticks.includesBrokerSellCode());

		// 3. Intraday bars: two one-minute bars.
		session.push(new Event(Event.EventType.RESPONSE, new Message(new Element("IntradayBarResponse",
				new Element("barData", new Element("barTickData",
						bar(new Datetime(2024, 1, 2, 14, 30, 0, 0), 161.0, 161.4, 160.9, 161.3, 12000L, 42),
						bar(new Datetime(2024, 1, 2, 14, 31, 0, 0), 161.3, 161.6, 161.2, 161.5, 9000L, 37)))))));
		blpBarTimeseries bars = new blpBarTimeseries();
		// One Vector per response message, with eight entries per bar: time, open, high, low,
		// close, volume, numEvents, value. The single RESPONSE here gives one Vector of 16
		// entries.
		Vector barData = bars.processBarEvents(session);
		System.out.println("Bars: " + show(barData));
		System.out.println("Bars per message: " + bars.getNumElements() + ", error: '" + bars.getTsError() + "'");

		// 4. Bar dates: the bars' times (UTC) as epoch milliseconds, to local-time datenums.
		Vector firstResponse = (Vector) barData.get(0);
		// Two bars of eight entries each make 16 entries, so the array holds 2 times.
		long[] times = new long[firstResponse.size() / 8];
		for (int i = 0; i < times.length; i++) {
			// Entry 0 of each group of eight is the bar's time, as a char array such as
			// 2024-01-02T14:30:00.000. LocalDateTime.parse accepts that ISO form, milliseconds
			// included.
			String time = new String((char[]) firstResponse.get(8 * i));
			// The text has no zone and is read as UTC. For example, 2024-01-02T14:30 gives
			// 1704205800000, the value BloombergJobsTest also uses.
			times[i] = LocalDateTime.parse(time).toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		// Only the first times.length values are converted, into the JVM's default zone. The
		// printed numbers therefore differ from one machine's zone to another.
		System.out.println("Bar datenums (" + java.util.TimeZone.getDefault().getID() + "): "
				+ Arrays.toString(bars.convertBarDates(times, times.length)));

		// 5 and 6. Streaming: the Reuters server queues an image, an update and a status event;
		// MATLAB receives a CallbackData for each on the dispatch thread.
		MatlabReutersClient client = new MatlabReutersClient();
		// Per ReutersJobsTest, with no command set only STATUS events reach MATLAB. With a command
		// set, the image, the update and the status all post.
		client.setMatlabCommand("rtCallback");
		// One count for each of the three queued events.
		CountDownLatch received = new CountDownLatch(3);
		// The listener runs on the thread that kickOff started, not on main. The printed thread
		// name shows which thread it is.
		client.getCallback().addListener(posted -> {
			MatlabReutersClient.CallbackData data = (MatlabReutersClient.CallbackData) posted[0];
			System.out.println("MATLAB receives on " + Thread.currentThread().getName() + ": " + data.fcnstr + "('"
					+ new String(data.inputdata) + "', '" + data.rStatus + "', '" + data.iName + "', '" + data.serviceName + "')");
			received.countDown();
		});
		EventQueueImpl queue = new EventQueueImpl();
		// Starts the thread that dispatches this queue. Events put afterwards are still delivered,
		// because dispatch waits for them.
		client.kickOff(queue);
		queue.put(client, new MarketDataItemEvent(MarketDataItemEvent.IMAGE, "IBM.N", "IDN_RDF",
				"BID=161.20 ASK=161.25".getBytes(), "OK", false));
		queue.put(client, new MarketDataItemEvent(MarketDataItemEvent.UPDATE, "IBM.N", "IDN_RDF",
				"BID=161.22".getBytes(), "OK", false));
		queue.put(client, new MarketDataItemEvent(MarketDataItemEvent.STATUS, "IBM.N", "IDN_RDF",
				"BID=161.22".getBytes(), "CLOSED: item not found", true));
		// If fewer than three arrive within 10 seconds, the program goes on anyway and prints
		// whatever state the client holds.
		received.await(10, TimeUnit.SECONDS);
		// These report the last event processed, the STATUS one. So the status should be the
		// CLOSED text, stream closed true, and data BID=161.22.
		System.out.println("Latest: item " + client.returnItemName() + ", status '" + client.returnStatus()
				+ "', stream closed " + client.returnStreamClosed() + ", data '" + new String(client.returnData()) + "'");
		// Ends the dispatch thread that kickOff started, as ReutersJobsTest checks.
		queue.deactivate();
	}

	/**
	 * The tick passed in is itself a tickData element. This gives the response three nested
	 * tickData levels, the same shape as BloombergJobsTest's tick helper.
	 */
	static Message tickResponse(Element tick) {
		return new Message(new Element("IntradayTickResponse",
				new Element("tickData", new Element("tickData", tick))));
	}

	/**
	 * value is close times volume rounded to a whole number. For example, 161.3 × 12000 gives
	 * 1935600.
	 */
	static Element bar(Datetime time, double open, double high, double low, double close, long volume, int numEvents) {
		return new Element("barTickData", new Element("time", time), new Element("open", open),
				new Element("high", high), new Element("low", low), new Element("close", close),
				new Element("volume", volume), new Element("numEvents", numEvents), new Element("value", Math.rint(close * volume)));
	}

	// Vectors as MATLAB would see them, char arrays as text.
	static String show(Object value) {
		// Text entries come back as char arrays, which String.valueOf would print as an array
		// reference, so they are converted here.
		if (value instanceof char[]) return "'" + new String((char[]) value) + "'";
		if (!(value instanceof Vector)) return String.valueOf(value);
		StringBuilder text = new StringBuilder("[");
		for (Object entry : (Vector<?>) value) {
			// The length check is true once anything follows the opening bracket, so a separator
			// goes before every entry but the first. Nested Vectors print through the same
			// recursion.
			text.append(text.length() > 1 ? ", " : "").append(show(entry));
		}
		return text.append(']').toString();
	}
}
