/*
 * Builds stub sessions from pairs of event type and top element, then runs the three Bloomberg
 * jobs (blpHistory, blpTimeseries and blpBarTimeseries) on them. Each test checks the flat Vector
 * that comes back, its per-message counts, the error text left in tsError and the code flags. The
 * element helpers build the nesting that each job reads, and withText turns char-array entries
 * into Strings so lists compare with equals. The last test fixes the default time zone to check
 * convertBarDates on both sides of a daylight-saving change.
 */
package com.mathworks.toolbox.datafeed;

import static com.bloomberglp.blpapi.Event.EventType.PARTIAL_RESPONSE;
import static com.bloomberglp.blpapi.Event.EventType.RESPONSE;
import static com.bloomberglp.blpapi.Event.EventType.SESSION_STATUS;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.bloomberglp.blpapi.Datetime;
import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.Session;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

public class BloombergJobsTest {

	/**
	 * The order here sets the order of entries in each history row, whatever order the fields
	 * arrive in.
	 */
	static final Vector<String> FIELDS = new Vector<String>(asList("PX_LAST", "NAME"));
	/**
	 * Shared by the error tests, which compare its toString with tsError.
	 */
	static final Element RESPONSE_ERROR = new Element("responseError", new Element("message", "Unknown security"));
	static final Element TERMINATED = new Element("SessionTerminated");

	/**
	 * Arguments alternate type and element. An odd count ends in ArrayIndexOutOfBoundsException,
	 * and a swapped pair ends in ClassCastException.
	 */
	static Session session(Object... typesAndContents) {
		Session session = new Session();
		for (int i = 0; i < typesAndContents.length; i += 2) {
			session.push(new Event((Event.EventType) typesAndContents[i], new Message((Element) typesAndContents[i + 1])));
		}
		return session;
	}

	static Object[] concat(Object[] first, Object[] rest) {
		Object[] values = Arrays.copyOf(first, first.length + rest.length);
		System.arraycopy(rest, 0, values, first.length, rest.length);
		return values;
	}

	/**
	 * Extra arguments follow the security name inside securityData: a fieldData element, a
	 * securityError element, or both.
	 */
	static Element security(String name, Object... fieldDataAndError) {
		return new Element("HistoricalDataResponse", new Element("securityData",
				concat(new Object[] {new Element("security", name)}, fieldDataAndError)));
	}

	/**
	 * Each row is dated in January 2024, on the given day.
	 */
	static Element row(int day, Element... fields) {
		return new Element("fieldData", concat(new Object[] {new Element("date", new Datetime(2024, 1, day))}, fields));
	}

	/**
	 * Every tick has the same time, value 1.5 and size 100. Only the type and the optional code
	 * elements vary.
	 */
	static Element tick(String type, Element... codes) {
		Object[] values = concat(new Object[] {new Element("time", new Datetime(2024, 1, 2, 9, 30, 0, 0)),
				new Element("type", type), new Element("value", 1.5), new Element("size", 100)}, codes);
		return new Element("IntradayTickResponse", new Element("tickData", new Element("tickData", new Element("tickData", values))));
	}

	/**
	 * Arrays are equal only to themselves, so char arrays become Strings before the comparison.
	 * The job's own Vector is copied, not changed.
	 */
	static List<Object> withText(Object response) {
		Vector<Object> entries = new Vector<Object>((Vector<?>) response);
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i) instanceof char[]) entries.set(i, new String((char[]) entries.get(i)));
		}
		return entries;
	}

	@Test
	public void historyGivesEachSecurityItsRowCountThenDateAndFieldsPerRow() {
		Session session = session(
				PARTIAL_RESPONSE, security("IBM US Equity", new Element("fieldData",
						row(2, new Element("PX_LAST", 161.5), new Element("NAME", "IBM")))),
				RESPONSE, security("MSFT US Equity", new Element("fieldData",
						row(2, new Element("PX_LAST", 370.0), new Element("NAME", "MSFT")),
						row(3, new Element("NAME", "MSFT"), new Element("PX_LAST", 371)))));
		blpHistory history = new blpHistory();
		// IBM gives 1 row, then date, PX_LAST and NAME. MSFT gives 2 rows. In its second row, NAME
		// arrives before PX_LAST and PX_LAST is the int 371, yet the row reads 371.0 and then
		// MSFT, following FIELDS order as doubles.
		assertEquals(asList(1, "2024-01-02", 161.5, "IBM", 2, "2024-01-02", 370.0, "MSFT", "2024-01-03", 371.0, "MSFT"),
				history.processEvents(session, 2, FIELDS));
		assertEquals(asList("IBM US Equity", "MSFT US Equity"), history.returnSecList());
	}

	@Test
	public void historyMarksRefusedSecuritiesAndMissingFieldsAndSkipsOtherMessages() {
		// The SESSION_STATUS message is skipped. BAD1's error text replaces its row count, and
		// BAD2's empty fieldData gives a count of 0.
		Session session = session(
				SESSION_STATUS, new Element("SessionStarted"),
				PARTIAL_RESPONSE, security("BAD1", new Element("securityError", new Element("message", "Unknown security")),
						new Element("fieldData")),
				PARTIAL_RESPONSE, security("BAD2", new Element("fieldData")),
				RESPONSE, security("IBM US Equity", new Element("fieldData", row(2, new Element("NAME", "IBM")),
						row(3, new Element("PX_LAST", new Datetime(2024, 1, 3)), new Element("NAME", "IBM")))));
		blpHistory history = new blpHistory();
		assertEquals(asList("Unknown security", 0, 2, "2024-01-02", Double.NaN, "IBM", "2024-01-03", Double.NaN, "IBM"),
				history.processEvents(session, 2, FIELDS));
		assertEquals(asList("BAD1", "BAD2", "IBM US Equity"), history.returnSecList());
	}

	/**
	 * The tick and bar jobs wait on an empty stub session if they miss the end of a request, so a
	 * timeout turns a hang into a failure.
	 */
	@Test(timeout = 5000)
	public void ticksGiveEightEntriesEachWithEmptyMissingCodesAndFlagTheCodesSeen() {
		Session session = session(
				PARTIAL_RESPONSE, tick("TRADE", new Element("conditionCodes", "R6"), new Element("brokerSellCode", "GS")),
				RESPONSE, tick("BID"));
		blpTimeseries ticks = new blpTimeseries();
		Vector responses = ticks.processEvents(session);
		assertEquals(2, responses.size());
		// Entry order is type, time, value, size, then condition, exchange, broker-buy and
		// broker-sell codes. The missing exchange and broker-buy codes come back as empty text.
		assertEquals(asList("TRADE", "2024-01-02T09:30:00.000", 1.5, 100, "R6", "", "", "GS"), withText(responses.get(0)));
		assertEquals(asList("BID", "2024-01-02T09:30:00.000", 1.5, 100, "", "", "", ""), withText(responses.get(1)));
		assertEquals(asList(1, 1), ticks.getNumElements());
		assertEquals("", ticks.getTsError());
		assertTrue(ticks.includesCondCode());
		assertFalse(ticks.includesExchCode());
		assertFalse(ticks.includesBrokerBuyCode());
		assertTrue(ticks.includesBrokerSellCode());
	}

	@Test(timeout = 5000)
	public void barsGiveEightEntriesEach() {
		Element bar = new Element("barTickData", new Element("time", new Datetime(2024, 1, 2, 9, 30, 0, 0)),
				new Element("open", 1.0), new Element("high", 2.0), new Element("low", 0.5), new Element("close", 1.5),
				new Element("volume", 5000000000L), new Element("numEvents", 7), new Element("value", 7.5));
		blpBarTimeseries bars = new blpBarTimeseries();
		// One RESPONSE holding two bars gives one Vector of 16 entries. The volume 5000000000 is
		// past the int range and is expected back as a long.
		Vector responses = bars.processBarEvents(session(RESPONSE,
				new Element("IntradayBarResponse", new Element("barData", new Element("barTickData", bar, bar)))));
		List<Object> entries = asList("2024-01-02T09:30:00.000", 1.0, 2.0, 0.5, 1.5, 5000000000L, 7, 7.5);
		Vector<Object> both = new Vector<Object>(entries);
		both.addAll(entries);
		assertEquals(1, responses.size());
		assertEquals(both, withText(responses.get(0)));
		assertEquals(asList(2), bars.getNumElements());
		assertEquals("", bars.getTsError());
	}

	@Test(timeout = 5000)
	public void responseErrorsAndSessionTerminationEndTickAndBarRequests() {
		blpTimeseries ticks = new blpTimeseries();
		// SessionTerminated ends the request after the single partial response.
		Vector responses = ticks.processEvents(session(PARTIAL_RESPONSE, tick("TRADE"), SESSION_STATUS, TERMINATED));
		assertEquals(1, responses.size());
		// A responseError gives one empty Vector and keeps the error's text. Through the stub's
		// toString, that text is responseError = {, a newline, four spaces and message = Unknown
		// security, a newline, then }.
		responses = ticks.processEvents(session(RESPONSE, new Element("IntradayTickResponse", RESPONSE_ERROR)));
		assertEquals(asList(new Vector()), responses);
		assertEquals(RESPONSE_ERROR.toString(), ticks.getTsError());
		assertTrue(ticks.getTsError().contains("message = Unknown security"));
		assertEquals(asList(1), ticks.getNumElements());

		blpBarTimeseries bars = new blpBarTimeseries();
		assertEquals(asList(new Vector()), bars.processBarEvents(session(RESPONSE, new Element("IntradayBarResponse", RESPONSE_ERROR))));
		assertEquals(RESPONSE_ERROR.toString(), bars.getTsError());
		// Termination with no response before it gives an empty list and no counts.
		assertEquals(asList(), bars.processBarEvents(session(SESSION_STATUS, TERMINATED)));
		assertEquals(asList(), bars.getNumElements());

		// An unreadable final response, or an interrupted wait for the next event, ends the request
		// with the failure in tsError.
		ticks = new blpTimeseries();
		// The stub getElement throws on the missing tickData, with the text IntradayTickResponse
		// has no element tickData. The job is expected to return an empty list and keep that text.
		assertEquals(asList(), ticks.processEvents(session(RESPONSE, new Element("IntradayTickResponse"))));
		assertTrue(ticks.getTsError().contains("has no element tickData"));
		// With the flag set, the stub Session's take throws InterruptedException at once instead
		// of waiting on the empty session. Throwing clears the flag, so it is set again before the
		// bar check.
		Thread.currentThread().interrupt();
		assertEquals(asList(), ticks.processEvents(new Session()));
		// The exception has no message, so its text is just the class name.
		assertEquals(new InterruptedException().toString(), ticks.getTsError());
		bars = new blpBarTimeseries();
		assertEquals(asList(), bars.processBarEvents(session(RESPONSE, new Element("IntradayBarResponse"))));
		assertTrue(bars.getTsError().contains("has no element barData"));
		Thread.currentThread().interrupt();
		assertEquals(asList(), bars.processBarEvents(new Session()));
		assertEquals(new InterruptedException().toString(), bars.getTsError());
	}

	@Test
	public void barDatesBecomeLocalDatenumsOnEitherSideOfDaylightSaving() {
		TimeZone before = TimeZone.getDefault();
		// The default zone is global to the JVM and is put back in finally, so other tests are not
		// affected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// 2024-01-02 and 2024-07-01 at 14:30 UTC: 09:30 EST and 10:30 EDT.
			double[] datenums = new blpBarTimeseries().convertBarDates(new long[] {1704205800000L, 1719844200000L, 0L}, 2);
			// MATLAB's datenum for 2024-01-02 is 739253, and 2024-07-01 is 181 days later, at
			// 739434. The fraction of each day is the local time of day divided by 24.
			assertArrayEquals(new double[] {739253 + 9.5 / 24, 739434 + 10.5 / 24}, datenums, 1e-9);
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
